// Stand-in for Google Mobile Ads (not served here): a full-screen ad that loads only when a test turns fill on and counts its shows.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private int showCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("InterstitialAd needs an ad unit id before loadAd");
        }
        if (MobileAds.isTestFill()) {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        } else {
            loaded = false;
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return false;
    }

    // Shows the ad if loaded: opened, then counted, then closed; it must be loaded again afterwards.
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
        }
        showCount++;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    // Stand-in's own: how many times the ad was shown.
    public int getShowCount() {
        return showCount;
    }
}
