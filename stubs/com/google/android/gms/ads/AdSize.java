package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize (an ad service is not rebuilt here).
 */
public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
