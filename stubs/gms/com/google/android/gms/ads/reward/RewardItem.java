// Stand-in for Google Mobile Ads (not served here): what a rewarded video ad grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
