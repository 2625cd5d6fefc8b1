/*
 * Exercises the place list of a kind: loading, the empty view, the rating and name filters, the
 * offline cache, opening details directly or after a rewarded ad, the map tab, and the loader's
 * handling of two overlapping searches. openKind taps a drawer row and waits for the result. The
 * places, list and rows helpers then reach the container fragment, its child list fragment tagged
 * "RESULT", and that fragment's laid-out RecyclerView. names reads place names from the laid-out
 * rows, and placeName maps a place id back to a name through AppData.places, which the list code
 * fills.
 */
package com.tallalin.promap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallalin.promap.activity.InfoActivity;
import com.tallalin.promap.activity.MainActivity;
import com.tallalin.promap.app.AppData;
import com.tallalin.promap.fragment.MapFragment;
import com.tallalin.promap.adapter.PlaceListAdapter;
import com.tallalin.promap.fragment.PlaceListFragment;
import com.tallalin.promap.loader.PlaceLoadListener;
import com.tallalin.promap.loader.PlaceLoader;
import com.tallalin.promap.model.Place;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class PlacesTest extends AppTestBase {

    /**
     * Drawer positions of the Cafe kind and of a kind that returns no places.
     */
    private static final int CAFE = 8;
    private static final int ZOO = 59;

    /**
     * Set by openKind or directly by a test, and read by every helper below.
     */
    private MainActivity main;

    /** Taps the kind's drawer row and waits until its list or its empty view is shown. */
    private Fragment openKind(int position) {
        main = startMain();
        ((ViewGroup) main.findViewById(R.id.llDrawerItem)).getChildAt(position).performClick();
        waitUntil(() -> list() != null || main.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        return places();
    }

    private Fragment places() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private PlaceListFragment list() {
        Fragment places = places();
        // Null until the container exists. The list fragment may also still be missing, so callers
        // check for null.
        return places == null ? null : (PlaceListFragment) places.getChildFragmentManager().findFragmentByTag("RESULT");
    }

    private RecyclerView rows() {
        RecyclerView rows = list().getView().findViewById(R.id.recyclerView);
        // An exact 1080 px width and up to 20000 px of height lay out every row at once.
        // getChildCount then covers the whole list rather than one screen.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 20000);
        return rows;
    }

    private ArrayList<String> names(RecyclerView rows) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows without an nName view are skipped, so the result holds only place names.
            View name = rows.getChildAt(i).findViewById(R.id.nName);
            if (name != null) names.add(((android.widget.TextView) name).getText().toString());
        }
        return names;
    }

    @Test
    public void kindListsAllItsPlacesOverTwoPages() {
        openKind(CAFE);
        assertEquals(23, AppData.places.size());
        // The adapter holds 26 items for 23 places. The three extra items are not place rows,
        // which is why names counts 23.
        assertEquals(26, rows().getAdapter().getItemCount());
        assertEquals("Cafe", ((Toolbar) main.findViewById(R.id.toolbar)).getSubtitle());
        assertEquals(23, names(rows()).size());
        // No place may have a negative rating, and the place's name is the failure message.
        for (Place place : AppData.places) assertTrue(place.getName(), place.getRating() >= 0);
    }

    @Test
    public void aSecondSearchIsNeitherHeldNorMixedWithTheFirstOnesSecondPage() throws Exception {
        ArrayList<?>[] found = new ArrayList<?>[2];
        shadowOf(Looper.getMainLooper()).idle();
        // Starts a cafe search. The loop then waits up to 1000 rounds of 5 ms until the main
        // looper has work, that is, until the first reply has come back.
        PlaceLoader.getInstance().loadPlaces(LAT, LNG, "cafe", 2, listener(found, 0));
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(5);
        // A bank search starts while the cafe one is still running. It must finish within 1.5 s,
        // so it is not held back behind the cafe search's next page.
        PlaceLoader.getInstance().loadPlaces(LAT, LNG, "bank", 2, listener(found, 1));
        long start = System.nanoTime();
        waitUntil(() -> found[1] != null);
        assertTrue(System.nanoTime() - start < 1_500_000_000L);
        waitUntil(() -> found[0] != null);
        // Each search ends with its own results, the full 23 cafes and 2 banks, with none swapped
        // or merged.
        assertEquals(23, found[0].size());
        assertEquals(2, found[1].size());
    }

    /**
     * Stores each result in its own slot. An error stores an empty list, so the waits end instead
     * of running out.
     */
    private static PlaceLoadListener listener(ArrayList<?>[] found, int index) {
        return new PlaceLoadListener() {
            @Override
            public void onLoaded(ArrayList<Place> places) {
                found[index] = places;
            }

            @Override
            public void onError(ArrayList<Place> places) {
                found[index] = new ArrayList<>();
            }
        };
    }

    @Test
    public void aRecycledRowShowsTheRatingAndOpenLabelAgain() {
        main = startMain();
        ArrayList<Place> two = new Gson().fromJson("[{\"name\":\"Unrated\"},"
                + "{\"name\":\"Rated\",\"rating\":4.5,\"opening_hours\":{\"open_now\":true}}]",
                new TypeToken<ArrayList<Place>>() {}.getType());
        PlaceListAdapter adapter = new PlaceListAdapter(two, main);
        // Positions 1 and 2 hold the unrated and the rated place, and both are bound into one
        // holder, as when a row is recycled.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(main), adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        adapter.bindViewHolder(row, 2);
        // After the unrated place, binding the rated open place must make the rating and open
        // views visible again.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.nRate).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.nOpen).getVisibility());
    }

    @Test
    public void kindWithNoPlacesShowsTheEmptyView() {
        openKind(ZOO);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(0, AppData.places.size());
    }

    @Test
    public void ratingAndNameFiltersNarrowTheRows() {
        openKind(CAFE);
        list().getView().findViewById(R.id.filterAction).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Picks the fourth item of the filter popup's list, which keeps only rows rated at least 4
        // and under 5. Each loaded place is then checked to be shown exactly when its rating is in
        // that range.
        findList(popup.getContentView()).performItemClick(null, 3, 3);
        ArrayList<String> rated = names(rows());
        assertTrue(rated.size() > 0);
        for (Place place : AppData.places) {
            assertEquals(place.getName(), place.getRating() >= 4 && place.getRating() < 5, rated.contains(place.getName()));
        }

        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        // Typing without submitting filters by name, and every remaining row contains "bean" in
        // any letter case.
        search.setQuery("bean", false);
        ArrayList<String> named = names(rows());
        assertTrue(named.size() > 0);
        for (String name : named) assertTrue(name, name.toLowerCase().contains("bean"));
        // Child 1 is the first place row, so tapping it opens the first name found.
        rows().getChildAt(1).performClick();
        assertEquals(named.get(0), placeName(shadowOf(main).getNextStartedActivity().getStringExtra("placeId")));
    }

    /**
     * Depth-first search for the first ListView under a view, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void offlineRefreshShowsTheCachedList() {
        openKind(CAFE);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        // No active network, announced by a broadcast, puts the list offline. Clearing
        // AppData.places makes sure the refresh shows rows from the stored cache, not those still
        // in memory.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppData.places = new ArrayList<>();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list().onRefresh();
        waitUntil(() -> findText(list().getView(), "You are offline. Showing last data from cache") != null);
        assertEquals(23, names(rows()).size());
    }

    @Test
    public void offlineWithoutACacheTheFiltersFindNothing() {
        openKind(CAFE);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // Removing the cafe key from this preferences file leaves no cache. Reopening offline then
        // shows "No internet access", and name filtering finds no items at all.
        app.getSharedPreferences("createacall", 0).edit().remove("cafe").commit();
        ((ViewGroup) main.findViewById(R.id.llDrawerItem)).getChildAt(CAFE).performClick();
        waitUntil(() -> list() != null && list().getView() != null
                && findText(list().getView(), "No internet access") != null);
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        search.setQuery("bean", false);
        assertEquals(0, rows().getAdapter().getItemCount());
    }

    @Test
    public void tappingAPlaceOpensItsDetails() {
        openKind(CAFE);
        // Child 1 is the first place row, so its card opens InfoActivity for places.get(0).
        rows().getChildAt(1).findViewById(R.id.card).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppData.places.get(0).getPlaceId(), next.getStringExtra("placeId"));
    }

    @Test
    public void withARewardedAdLoadedTheDetailsOpenAfterTheReward() {
        // With test fill on, a rewarded ad is loaded, so a tap first shows a dialog instead of
        // opening details.
        MobileAds.setTestFill(true);
        openKind(CAFE);
        rows().getChildAt(2).findViewById(R.id.card).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Watch an Ads to see the full details of this Place.", dialog.getTitleView().getText().toString());
        // Accepting the dialog watches the ad. After the reward, the details open for the tapped
        // place, places.get(1).
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(AppData.places.get(1).getPlaceId(), shadowOf(main).getNextStartedActivity().getStringExtra("placeId"));
    }

    @Test
    public void mapTabShowsOneMarkerPerPlaceAndOpensDetails() {
        openKind(CAFE);
        BottomNavigationView bar = main.findViewById(R.id.navigation);
        bar.setSelectedItemId(R.id.map);
        waitUntil(() -> places().getChildFragmentManager().findFragmentByTag("MAP") != null);
        MapFragment mapFragment = (MapFragment) places().getChildFragmentManager().findFragmentByTag("MAP");
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapFragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map is fetched asynchronously, and the wait holds until markers are placed.
        waitUntil(() -> map[0] != null && !map[0].getMarkers().isEmpty());

        // There must be one marker per loaded place, and each uses the cafe marker icon.
        assertEquals(23, map[0].getMarkers().size());
        Marker marker = map[0].getMarkers().get(0);
        assertEquals(R.drawable.marker_cafe, marker.getIcon().getResourceId());
        assertTrue(mapFragment.isVisible());
        // Clicking a marker's info window opens the details of the place whose name is the
        // marker's title.
        map[0].clickInfoWindow(marker);
        String placeId = shadowOf(main).getNextStartedActivity().getStringExtra("placeId");
        assertEquals(marker.getTitle(), placeName(placeId));

        // Switching back to the list tab shows the list and hides the map fragment.
        bar.setSelectedItemId(R.id.list);
        waitUntil(() -> list().isVisible());
        assertTrue(!mapFragment.isVisible());
    }

    /**
     * Linear search by id. It returns null when no place has that id.
     */
    private static String placeName(String placeId) {
        for (Place place : AppData.places) if (place.getPlaceId().equals(placeId)) return place.getName();
        return null;
    }
}
