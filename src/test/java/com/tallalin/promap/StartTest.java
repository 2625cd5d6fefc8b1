/*
 * Checks SplashActivity's two start paths. Online, it fills the ad settings in AdConfig, opens
 * MainActivity and finishes. Offline, it opens MainActivity only after one second of main-looper
 * time.
 */
package com.tallalin.promap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tallalin.promap.activity.MainActivity;
import com.tallalin.promap.activity.SplashActivity;
import com.tallalin.promap.app.AdConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartTest extends AppTestBase {

    @Test
    public void onlineSplashReadsTheAdSettingsThenOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The next started activity is polled, since it starts only after the ad settings are in
        // place.
        waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(AdConfig.isAdsEnabled);
        assertEquals("local-interstitial-unit", AdConfig.interstitialId);
        assertEquals("local-list-banner-unit", AdConfig.listBannerId);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineSplashSkipsTheInitTaskAndOpensMainAfterOneSecond() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // Only create is run here. Nothing may start and no dialog may show before the delay.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        // Advancing the main looper clock by 1000 ms runs the delayed start of MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
