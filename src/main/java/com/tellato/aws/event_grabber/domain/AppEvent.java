package com.tellato.aws.event_grabber.domain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One app event for the events API: who sent it from which app, the user's state and the event's
 * own parameters. builder takes the fields every event needs.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(builderMethodName = "hiddenBuilder")
public class AppEvent {
    private String appPackage;
    private String appEventName;
    private String uid;
    private boolean premiumUser;
    private String appVersion;
    private String gcmId;
    private long lastTimeLaunch;
    private String predictionChurn;
    private String predictionSpend;
    private boolean testUser;
    private String locale;
    private int stars;
    private String starsComment;
    private long wallet;
    private String bigWallet;
    private long vipCash;
    private long efficiency;
    private String bigEfficiency;
    private Integer appEventIntegerParam;
    private Double appEventDoubleParam;
    private Long appEventLongParam;
    private String appEventStringParame;

    public static AppEventBuilder builder(String appPackage, String appEventName, String uid, boolean premiumUser, String appVersion) {
        return hiddenBuilder()
                .appPackage(appPackage)
                .appEventName(appEventName)
                .uid(uid)
                .premiumUser(premiumUser)
                .appVersion(appVersion);
    }
}
