package com.google.ads.consent;

/** Stand-in for Google's consent SDK (not served, an ad service): answers a consent info update. */
public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
