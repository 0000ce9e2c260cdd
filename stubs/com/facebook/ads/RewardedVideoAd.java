package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's RewardedVideoAd (an ad service is not rebuilt here): no
 * ad ever loads, so isAdLoaded() stays false; a load tells the listener it failed (no fill).
 */
public class RewardedVideoAd implements Ad {

    private RewardedVideoAdListener listener;
    private final String placementId;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.postNoFill(this, listener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
