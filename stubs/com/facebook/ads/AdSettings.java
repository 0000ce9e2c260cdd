package com.facebook.ads;

import java.util.Collection;

/**
 * Stand-in for Facebook Audience Network's AdSettings (no registry serves the SDK).
 */
public class AdSettings {

    public static void addTestDevices(Collection<String> deviceIdHashes) {
    }
}
