/*
 * Events and screens only reach Logcat; the real Firebase Analytics uploads them.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics (no registry serves it): logs what it is given.
 */
public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalyticsStandIn";

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + ": " + params);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.i(TAG, "screen " + screenName + " (" + screenClassOverride + ")");
    }
}
