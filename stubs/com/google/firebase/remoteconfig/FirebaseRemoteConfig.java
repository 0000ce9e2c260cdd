package com.google.firebase.remoteconfig;

// Settings (Java system properties): firebase.remoteconfig.<key> = the value of <key>.

/**
 * Stand-in for Firebase Remote Config (no registry serves it): each key's value is the system
 * property "firebase.remoteconfig." + key; without one, the SDK's defaults ("" / false / 0).
 */
public class FirebaseRemoteConfig {

    private static final String PREFIX = "firebase.remoteconfig.";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return System.getProperty(PREFIX + key, "");
    }

    /**
     * True for the values the SDK takes as true: 1, true, t, yes, y, on (any case).
     */
    public boolean getBoolean(String key) {
        return getString(key).toLowerCase().matches("1|true|t|yes|y|on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
