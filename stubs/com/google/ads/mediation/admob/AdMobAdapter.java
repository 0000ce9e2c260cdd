package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob mediation adapter class (no registry serves the SDK); only its class
 * object is used, to key network extras.
 */
public class AdMobAdapter {
}
