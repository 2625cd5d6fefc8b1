package com.tallalin.promap.app;

/**
 * Application configs for admob ads.
 */
public final class AdConfig {

    /**
     * Stays false, and the ids below stay null, until AppController's database callback assigns
     * them.
     */
    public static boolean isAdsEnabled;
    public static String interstitialId;
    public static String exitBannerId;
    public static String listBannerId;
}
