package com.tellato.android.ads;

/**
 * Result of a rewarded ad: success with the reward type and amount, or failure.
 */
public interface ActionAdRewardListener {
    void startActionSuccess(String type, int amount);

    void startActionFailed();
}
