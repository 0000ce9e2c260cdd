package com.tellato.android.messaging;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Messaging token access. The token is kept under "userToken" in the default preferences, where
 * EventGrabber reads it too.
 */
public class CMMessaging {

    private static final String PREFS_TOKEN_KEY = "userToken";

    /**
     * The stored token, or null when none has been stored.
     */
    public static String getGCMToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREFS_TOKEN_KEY, null);
    }
}
