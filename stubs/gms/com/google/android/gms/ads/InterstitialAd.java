// Stand-in for Google Mobile Ads (not served here): a full-screen ad that loads only when a test turns fill on and counts its shows.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;
    private int showCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = MobileAds.testFill;
    }

    public boolean isLoaded() {
        return loaded;
    }

    // Shows the ad if loaded and counts it; it must be loaded again after it closes.
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showCount++;
        adListener.onAdClosed();
    }

    // Stand-in's own: how many times the ad was shown.
    public int getShowCount() {
        return showCount;
    }
}
