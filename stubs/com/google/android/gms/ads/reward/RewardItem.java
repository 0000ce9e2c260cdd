package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' RewardItem (an ad service is not rebuilt here); no reward is ever
 * given.
 */
public interface RewardItem {
}
