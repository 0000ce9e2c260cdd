package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook Audience Network's AdError (an ad service is not rebuilt here). NO_FILL is
 * what the stand-in ads report to their listeners.
 */
public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Tells the listener, if any, on the main looper that the ad failed to load (no fill). */
    static void postNoFill(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, NO_FILL);
                }
            }
        });
    }
}
