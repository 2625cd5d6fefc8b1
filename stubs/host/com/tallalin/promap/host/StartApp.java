/*
 * The app's start: does the host's part under Robolectric and nothing more. It runs the Maps
 * replacement server on loopback, points the app's settings at it and at the shipped database
 * file, creates Picasso's provider, grants the location permission, gives the device a location,
 * launches SplashActivity, lets the app reach the dashboard, prints what the screen shows and
 * writes a PNG of it (target/start.png).
 */
package com.tallalin.promap.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.tallalin.promap.R;
import com.tallalin.promap.activity.MainActivity;
import com.tallalin.promap.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * JUnit runs start() under Robolectric, and NATIVE graphics mode makes screen.draw() put real
 * pixels into the bitmap written at the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The system properties are set before JUnitCore.runClasses, which runs the test in this same
     * JVM, so the app can read them when it starts. The process exits 0 only if every test passed,
     * and prints each failure's stack trace first.
     */
    public static void main(String[] args) throws Exception {
        // The path is relative to the working directory, so this has to be run from the project
        // root.
        MapsServer server = MapsServer.start(new File("stubs/host/places.json"));
        System.setProperty("promap.api.url", server.baseUrl());
        System.setProperty("promap.database.file", new File("stubs/database.json").getAbsolutePath());
        org.junit.runner.Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Registers Picasso's provider under this authority so Picasso has the application context
        // before any activity loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tallalin.promap.com.squareup.picasso");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5007);
        location.setLongitude(-0.1246);
        location.setTime(System.currentTimeMillis());
        // The provider is enabled and given a last known location, so a getLastKnownLocation call
        // for GPS returns this point instead of null.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        // setup() takes SplashActivity through create, start and resume before the clock is
        // advanced.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Advances the main looper by up to 600 steps of 20 ms (12 simulated seconds) and stops as
        // soon as the splash screen has started its next activity.
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Passing the splash's intent hands MainActivity the same extras it would get on a device.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = null;
        // Polls the same way until the grid exists and has child views. Measuring it each round
        // lets it lay out rows, because getChildCount counts only views that are laid out.
        for (int i = 0; i < 600 && (grid == null || grid.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            grid = main.findViewById(R.id.recyclerView);
            if (grid != null) grid.measure(1080, 1920);
        }

        View screen = main.getWindow().getDecorView();
        // EXACTLY specs fix the window at 1080 by 1920, and layout() must follow before anything
        // is drawn.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        System.out.println("Screen: " + toolbar.getTitle() + " / " + toolbar.getSubtitle());
        System.out.println("Address: " + ((TextView) main.findViewById(R.id.currentLocation)).getText());
        // getItemCount counts every item in the adapter, including ones that are not on screen.
        System.out.println("Kinds in the grid: " + grid.getAdapter().getItemCount());
        StringBuilder shown = new StringBuilder();
        collectTexts(grid, shown);
        System.out.println("Shown: " + shown);

        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the views depth first and appends the text of each TextView (subclasses too) followed
     * by " | ". For example, rows "Cafe" and "Bar" give "Cafe | Bar | ".
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(" | ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
