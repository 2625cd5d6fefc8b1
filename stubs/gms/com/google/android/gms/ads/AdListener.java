// Stand-in for Google Mobile Ads (not served here): receives an ad's events; every method does nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
