package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' RewardItem (no registry serves the SDK); no reward is ever given.
 */
public interface RewardItem {
}
