/*
 * Base for Robolectric tests that run the whole app against a local server. setUpHost points the
 * API at the server, clears the app's static state through reflection, installs Picasso's
 * provider, grants location permission and plants a GPS fix. startMain then builds MainActivity
 * and drives the main looper with waitUntil until the dashboard grid has rows. grid, findText and
 * the reflection helpers let subclasses inspect the screen and the app's state.
 */
package com.tallalin.promap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.PicassoProvider;
import com.tallalin.promap.activity.MainActivity;
import com.tallalin.promap.app.AdConfig;
import com.tallalin.promap.app.AppData;
import com.tallalin.promap.app.AppPrefs;
import com.tallalin.promap.host.MapsServer;
import com.tallalin.promap.util.AdManager;
import com.tallalin.promap.util.ConnectivityUtils;
import com.tallalin.promap.util.LocationProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its host would: the Maps replacement server on loopback, Picasso's provider,
 * the location permission and a device location near the server's places. The app's singletons
 * and shared fields are emptied before each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * This is the planted device location, which subclasses can compare against.
     */
    public static final double LAT = 51.5007;
    public static final double LNG = -0.1246;

    protected Context app;
    protected Location location;
    /**
     * Set by startMain and kept so that a test can move the activity through later lifecycle
     * steps.
     */
    protected ActivityController<MainActivity> controller;

    @Before
    public void setUpHost() throws Exception {
        // The property is set once per JVM and the server is kept for later tests; ApiClient reads
        // it only when it first builds its service, so it must be set before any request.
        if (System.getProperty("promap.api.url") == null) {
            System.setProperty("promap.api.url", MapsServer.start(new File("stubs/host/places.json")).baseUrl());
        }
        // Each class's getInstance builds a new object when instance is null, so nulling it gives
        // every test a fresh singleton bound to its own context.
        for (Class<?> c : new Class<?>[]{AppPrefs.class, LocationProvider.class, AdManager.class}) {
            setStatic(c, "instance", null);
        }
        // Nulling receiver makes the next addListener register a new receiver on this test's
        // application; the listener list is emptied along with it.
        setStatic(ConnectivityUtils.class, "receiver", null);
        ((ArrayList<?>) getStatic(ConnectivityUtils.class, "listeners")).clear();
        AppData.latitude = AppData.longitude = AppData.deviceLatitude = AppData.deviceLongitude = null;
        AppData.keyword = null;
        AppData.selectedPosition = 0;
        AppData.places = new ArrayList<>();
        AdConfig.isAdsEnabled = false;
        AdConfig.interstitialId = AdConfig.exitBannerId = AdConfig.listBannerId = null;
        MobileAds.setTestFill(false);
        setStatic(MobileAds.class, "rewardedVideoAd", null);

        app = RuntimeEnvironment.getApplication();
        // Picasso is reached through its content provider, registered here under the app's
        // authority.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tallalin.promap.com.squareup.picasso");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(LNG);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is on and this fix is its last known location, so LocationProvider.requestLocation
        // delivers it at once instead of opening settings or waiting for an update.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Starts MainActivity and waits for the dashboard grid. */
    protected MainActivity startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Rows exist only after layout, so grid measures and lays out the RecyclerView on every
        // check.
        waitUntil(() -> grid(controller.get()) != null && grid(controller.get()).getChildCount() > 0);
        return controller.get();
    }

    protected static RecyclerView grid(MainActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        if (grid != null) {
            // The grid gets an exact width of 1080 pixels and at most 4000 pixels of height;
            // layout then binds the rows that fit.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        }
        return grid;
    }

    /** Runs the main looper, with real time passing for the network, until done holds. */
    protected static void waitUntil(BooleanSupplier done) {
        // Up to 1500 rounds run, each advancing the main looper by 10 ms and sleeping 5 ms for the
        // network threads: about 15 s of looper time and at least 7.5 s of real time before the
        // test fails.
        for (int i = 0; i < 1500; i++) {
            if (done.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The first visible TextView under root whose text contains text, or null. */
    protected static TextView findText(View root, String text) {
        // isShown skips hidden views and views under hidden parents. The search is depth first, so
        // the first match in child order wins.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField finds only fields that the class itself declares, not inherited ones;
        // setAccessible lets private fields be read and set.
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object getStatic(Class<?> c, String name) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
