package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (an ad service is not rebuilt here): no ad ever
 * loads, so isLoaded() stays false; a load tells the listener it failed (no fill).
 */
public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.postNoFill(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public String getMediationAdapterClassName() {
        return null;
    }
}
