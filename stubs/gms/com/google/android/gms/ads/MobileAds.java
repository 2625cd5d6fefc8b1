// Stand-in for Google Mobile Ads (not served here): start-up, the rewarded video ad, and the test switch that lets ads fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Hands out one shared rewarded ad whose load and show run synchronously on the calling thread;
 * initialize does nothing here, unlike the real SDK, which starts its ad services.
 */
public final class MobileAds {

    static boolean testFill;
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new LocalRewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    // Stand-in's own: whether ads fill; off by default, so every load fails with no fill.
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    private static final class LocalRewardedVideoAd implements RewardedVideoAd {

        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            // The listener is answered at once rather than later after a network load as in the
            // real SDK, so it must be set before loadAd.
            loaded = testFill;
            if (loaded) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        // Plays the whole ad at once and grants one "coins" reward.
        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new Reward());
            listener.onRewardedVideoAdClosed();
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void destroy(Context context) {
            loaded = false;
            listener = null;
        }
    }

    private static final class Reward implements RewardItem {

        @Override
        public String getType() {
            return "coins";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    }
}
