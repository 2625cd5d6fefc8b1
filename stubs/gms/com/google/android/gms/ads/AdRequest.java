// Stand-in for Google Mobile Ads (not served here): an ad request (carries nothing here).
package com.google.android.gms.ads;

public final class AdRequest {

    // The error code a load reports when no ad fills.
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
