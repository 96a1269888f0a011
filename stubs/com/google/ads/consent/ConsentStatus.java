package com.google.ads.consent;

/** Stand-in for Google's consent SDK (not served, an ad service): the user's ad consent. */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
