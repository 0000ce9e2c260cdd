package com.facebook.ads;

import java.util.Collection;

/**
 * Stand-in for Facebook Audience Network's AdSettings (an ad service is not rebuilt here).
 */
public class AdSettings {

    public static void addTestDevices(Collection<String> deviceIdHashes) {
    }
}
