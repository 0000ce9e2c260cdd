package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's RewardedVideoAdListener (no registry serves the SDK).
 */
public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
