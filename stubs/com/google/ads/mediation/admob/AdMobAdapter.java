package com.google.ads.mediation.admob;

/**
 * Stand-in for the ads SDK's AdMob adapter (an ad service, not rebuilt): only the key under which
 * an ad request keeps its AdMob extras.
 */
public class AdMobAdapter {
}
