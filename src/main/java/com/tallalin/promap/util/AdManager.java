/*
 * Keeps one interstitial and the most recently loaded banner in a process-wide instance. initAds
 * must run before showInterstitial can show anything. loadBanner replaces the banner and returns
 * the instance, so attachBanner can follow in the same chain.
 */
package com.tallalin.promap.util;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the interstitial ad and the latest banner.
 */
public class AdManager {

    private static AdManager instance;
    private InterstitialAd interstitial;
    private AdView banner;

    public static AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    /**
     * Sets up the interstitial and loads it; a closed one is loaded again.
     */
    public void initAds(Activity activity, String interstitialId) {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(interstitialId);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // An interstitial that has been shown cannot be shown again, so a new request
                // starts each time one closes.
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitial() {
        // Before initAds, or while the ad is still loading, this call does nothing.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public AdManager loadBanner(Activity activity, String bannerId, AdSize size) {
        banner = new AdView(activity);
        banner.setAdSize(size);
        banner.setAdUnitId(bannerId);
        banner.loadAd(new AdRequest.Builder().build());
        return this;
    }

    /**
     * Moves the latest banner into the container; without one the container stays as it is.
     */
    public void attachBanner(ViewGroup container) {
        if (banner == null) return;
        // A view can have only one parent, so the banner leaves its old container before it is
        // added to this one.
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        // Whatever the container held before is dropped, so it shows only the banner.
        container.removeAllViews();
        container.addView(banner);
    }
}
