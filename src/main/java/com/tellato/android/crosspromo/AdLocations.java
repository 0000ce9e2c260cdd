package com.tellato.android.crosspromo;

/**
 * Where cross-promo ads are shown; the value names the location to the server and keys its cache.
 */
public enum AdLocations {
    launcher("launcher"),
    wallapaper_settings("wallapaper_settings");

    private final String value;

    AdLocations(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
