/*
 * Sends named events to Firebase Analytics, each with at most one string parameter, through one
 * private log method. The FirebaseAnalytics instance is cached in a static field and refreshed
 * from every non-null context. A call with a null context uses the last instance seen; for
 * example, logGdprConsent does this before CMTools.init has run. If no instance has been seen, the
 * event is dropped.
 */
package com.tellato.android.common.tools;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics events of the ads, consent and cross-promo screens, sent through FirebaseAnalytics.
 * logGdprConsent has no context: it uses the one kept by CMTools.init, else the last one seen.
 */
public class Anayltics {

    private static FirebaseAnalytics firebaseAnalytics;

    public static void logEnterGDPRView(Context context) {
        log(context, "enter_gdpr_view", null, null);
    }

    public static void logGdprConsent(String consent) {
        log(CMTools.appContext, "gdpr_consent", "consent", consent);
    }

    public static void logError(Context context, String message) {
        log(context, "cm_error", "message", message);
    }

    public static void logCrossPromoViewShow(Context context) {
        log(context, "cross_promo_view_show", null, null);
    }

    public static void logCrossPromoViewClick(Context context) {
        log(context, "cross_promo_view_click", null, null);
    }

    public static void logCrossPromoSendReward(Context context) {
        log(context, "cross_promo_send_reward", null, null);
    }

    public static void logCrossPromoGetReward(Context context) {
        log(context, "cross_promo_get_reward", null, null);
    }

    private static void log(Context context, String event, String param, String value) {
        if (context != null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        }
        // With no context ever seen there is no instance, so the event is lost without any error.
        if (firebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        // A null param sends the event with an empty bundle.
        if (param != null) {
            bundle.putString(param, value);
        }
        CMLog.d("Analytics", event + " " + bundle);
        firebaseAnalytics.logEvent(event, bundle);
    }
}
