package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's RewardedVideoAdListener (an ad service is not rebuilt
 * here).
 */
public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
