package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad (no registry serves the SDK).
 */
public interface Ad {
}
