/*
 * Opens InfoActivity for a place id and checks its header, its Map and Reviews tabs, the route
 * drawn on the map and the review list, plus the empty-reviews text and leaving the screen before
 * the route arrives. The open helper puts the same coordinates into both the map and device fields
 * of AppData and waits for the ViewPager adapter, which appears only after the details load. The
 * page helper then finds a tab's fragment by class. AppData.placeDetails and AppData.routes,
 * filled by the activity, are read back to compare with what the views show.
 */
package com.tallalin.promap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.tallalin.promap.activity.InfoActivity;
import com.tallalin.promap.app.AppData;
import com.tallalin.promap.fragment.MapInfoFragment;
import com.tallalin.promap.fragment.ReviewsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class InfoActivityTest extends AppTestBase {

    /**
     * Returns once the pager has an adapter, so callers can look up tab fragments and header views
     * straight away.
     */
    private InfoActivity open(String placeId) {
        AppData.latitude = AppData.deviceLatitude = LAT;
        AppData.longitude = AppData.deviceLongitude = LNG;
        Intent intent = new Intent(app, InfoActivity.class).putExtra("placeId", placeId);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        waitUntil(() -> ((ViewPager) info.findViewById(R.id.viewPager)).getAdapter() != null);
        return info;
    }

    /**
     * Scans the activity's fragment manager and returns the first fragment of the given class, or
     * null while that tab has not been created.
     */
    private <T> T page(InfoActivity info, Class<T> type) {
        for (Object f : info.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    @Test
    public void detailsShowTheHeaderTheRouteAndTheReviews() {
        InfoActivity info = open("PM001RC");
        assertEquals("Riverside Cafe", ((TextView) info.findViewById(R.id.infoName)).getText().toString());
        assertEquals("8 Bridge Street, London SW1A 2JR, UK", ((TextView) info.findViewById(R.id.infoAddress)).getText().toString());
        TabLayout tabs = info.findViewById(R.id.tabs);
        assertEquals("Map", tabs.getTabAt(0).getText());
        assertEquals("Reviews", tabs.getTabAt(1).getText());

        GoogleMap[] map = new GoogleMap[1];
        MapInfoFragment mapPage = page(info, MapInfoFragment.class);
        ((SupportMapFragment) mapPage.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null && !map[0].getPolylines().isEmpty());
        // Two markers are expected, and the route runs from the device location (LAT, LNG) at its
        // first point to the place location from the loaded details at its last.
        assertEquals(2, map[0].getMarkers().size());
        List<LatLng> points = map[0].getPolylines().get(0).getPoints();
        assertEquals(LAT, points.get(0).latitude, 1e-5);
        assertEquals(LNG, points.get(0).longitude, 1e-5);
        assertEquals(AppData.placeDetails.getGeometry().getLocation().getLat(), points.get(points.size() - 1).latitude, 1e-5);
        String window = ((TextView) map[0].getShownInfoWindow().findViewById(R.id.date)).getText().toString();
        // The shown info window carries the distance and time, for example "Distance: 1.2 km (5
        // mins)". The text passed as the message prints the actual value on failure.
        assertTrue(window, window.matches("Distance: [0-9.]+ km \\(\\d+ mins?\\)"));

        RecyclerView reviews = page(info, ReviewsFragment.class).getView().findViewById(R.id.rView);
        // Measuring and laying out the list makes the RecyclerView create its row views, so
        // findText can see them.
        reviews.measure(0, 0);
        reviews.layout(0, 0, 1080, 2000);
        assertEquals(AppData.placeDetails.getReviews().size(), reviews.getAdapter().getItemCount());
        assertNotNull(findText(reviews, "N/A"));
        assertNotNull(findText(reviews, "Lovely view of the river and the flat white was spot on."));
    }

    @Test
    public void leavingBeforeTheRouteArrivesIsNoCrash() throws Exception {
        // Routes start as null so the test can tell whether the route request has finished.
        AppData.routes = null;
        AppData.deviceLatitude = LAT;
        AppData.deviceLongitude = LNG;
        Intent intent = new Intent(app, InfoActivity.class).putExtra("placeId", "PM001RC");
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class, intent).setup();
        // One task at a time, so the screen is left once the route is asked for and before it comes.
        for (int i = 0; i < 2000 && (page(controller.get(), MapInfoFragment.class) == null
                || page(controller.get(), MapInfoFragment.class).getView() == null); i++) {
            // When the looper is idle, the test sleeps 5 ms so background work can post. The loop
            // is capped at 2000 rounds.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Routes are still null here, so the route has been requested but not yet delivered.
        assertNull(AppData.routes);
        // The activity is destroyed before the reply comes. The reply must then still be stored
        // without a crash.
        controller.pause().stop().destroy();
        waitUntil(() -> AppData.routes != null);
    }

    @Test
    public void placeWithoutReviewsSaysSo() {
        InfoActivity info = open("PM009LTR");
        ((ViewPager) info.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitUntil(() -> page(info, ReviewsFragment.class) != null && page(info, ReviewsFragment.class).getView() != null);
        TextView notifier = page(info, ReviewsFragment.class).getView().findViewById(R.id.notifier);
        assertEquals(View.VISIBLE, notifier.getVisibility());
        assertEquals("No Reviews Found", notifier.getText().toString());
    }
}
