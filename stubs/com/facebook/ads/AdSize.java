package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdSize (no registry serves the SDK).
 */
public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
