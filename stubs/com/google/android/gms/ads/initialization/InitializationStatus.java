package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads' InitializationStatus (an ad service is not rebuilt here).
 */
public interface InitializationStatus {
}
