package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads' InitializationStatus (no registry serves the SDK).
 */
public interface InitializationStatus {
}
