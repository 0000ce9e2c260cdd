package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad (an ad service is not rebuilt here).
 */
public interface Ad {
}
