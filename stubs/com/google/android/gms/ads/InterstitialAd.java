// Stand-in for the Google Mobile Ads SDK, which is not served here: an interstitial that is never
// filled, so it never shows.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // Accepts repeated calls, while the SDK's InterstitialAd throws IllegalStateException when
        // its ad unit id is set again.
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Works without an ad unit id, unlike the SDK, whose loadAd throws IllegalStateException when
     * the id has not been set.
     */
    public void loadAd(AdRequest request) {
        // No ad server is reached: no ad loads and adListener is not called.
    }

    public void show() {
        // Never loaded, so there is nothing to show.
    }
}
