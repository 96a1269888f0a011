package com.google.android.gms.ads;

/** Stand-in for the ads SDK (an ad service, not rebuilt): a full-width banner's height in dp. */
public class AdSize {
    /**
     * Fixed at 50 dp here, while the real smart banner's height depends on the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
