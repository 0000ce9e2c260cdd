package com.tellato.android.ads;

import lombok.Data;

/**
 * Ad unit ids of the networks, filled by Gson from the "ads" JSON of Remote Config.
 */
@Data
public class AdsManagerConfig {
    private String admobAppId;
    private String admobBannerId;
    private String admobInterstitialId;
    private String admobAdRewardId;
    private String fbBannerId;
    private String fbInterstitialId;
    private String fbAdRewardId;
}
