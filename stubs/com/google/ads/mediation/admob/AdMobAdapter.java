package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob mediation adapter class (an ad service is not rebuilt here); only its
 * class object is used, to key network extras.
 */
public class AdMobAdapter {
}
