package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' AdRequest (an ad service is not rebuilt here). No request is ever
 * served; ERROR_CODE_NO_FILL is what the stand-in ads report to their listeners.
 */
public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private final Bundle networkExtras;

    private AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    /** The extras the builder was given (one adapter is enough here), or null. */
    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras;
    }

    /** Tells the listener, if any, on the main looper that the ad failed to load (no fill). */
    static void postNoFill(final AdListener adListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {

        private Bundle networkExtras;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.networkExtras = networkExtras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}
