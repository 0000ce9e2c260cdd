package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize (no registry serves the SDK).
 */
public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
