package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google's consent SDK (not served, and its server can't be reached): one per app,
 * holding the consent status, which starts UNKNOWN. It can't locate the device, so the location
 * counts as in the EEA or unknown unless a test sets it. Answers are posted to the main thread.
 */
public class ConsentInformation {
    private static ConsentInformation instance;

    private final Context app;
    /**
     * Kept only in memory here; the real SDK stores the status in shared preferences.
     */
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private boolean inEeaOrUnknown = true;

    private ConsentInformation(Context app) {
        this.app = app;
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) instance = new ConsentInformation(app);
        return instance;
    }

    /**
     * Decided from the id prefix alone, while the real SDK asks Google's server.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        boolean usable = false;
        for (String id : publisherIds) usable |= id != null && id.startsWith("pub-");
        final ConsentStatus status = consentStatus;
        if (usable) post(() -> listener.onConsentInfoUpdated(status));
        else post(() -> listener.onFailedToUpdateConsentInfo("No usable publisher id"));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    /** The stand-in serves no ads, so the tag changes nothing. */
    public void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEeaOrUnknown;
    }

    /** Sets where the device counts as being, as the real SDK's debug geography does. */
    public void setRequestLocationInEeaOrUnknown(boolean inEeaOrUnknown) {
        this.inEeaOrUnknown = inEeaOrUnknown;
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
