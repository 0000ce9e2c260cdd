package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads' OnInitializationCompleteListener (no registry serves the SDK).
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
