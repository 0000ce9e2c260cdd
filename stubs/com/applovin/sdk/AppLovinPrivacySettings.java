package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for AppLovin's AppLovinPrivacySettings (an ad service is not rebuilt here): logs the
 * consent.
 */
public class AppLovinPrivacySettings {

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.d("AppLovinStandIn", "has user consent: " + hasUserConsent);
    }
}
