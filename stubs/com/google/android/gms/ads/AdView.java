/*
 * Unlike the real banner, which fetches ads, this is a grey label naming its ad unit.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ads SDK's banner (an ad service, not rebuilt): a plain grey placeholder of the
 * banner's height that names its ad unit. It fetches nothing.
 */
public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
    }

    public void setAdSize(AdSize adSize) {
        setHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        setText("Ad: " + adUnitId);
    }

    /** Fetches nothing: the placeholder stays. */
    public void loadAd(AdRequest adRequest) {
    }

    /** Holds nothing to release: the placeholder fetched nothing. */
    public void destroy() {
    }
}
