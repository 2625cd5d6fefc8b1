/*
 * Drives MainActivity's dashboard through Robolectric and checks the category grid, the options
 * menu, the current-location button, the radius dialog and the place search. Each test starts the
 * activity with startMain from AppTestBase, then reads or changes the static fields of AppData and
 * the AppPrefs singleton, which the activity code shares with these tests. Asynchronous results
 * are awaited with waitUntil, and shown text is found with findText.
 */
package com.tallalin.promap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tallalin.promap.adapter.PlacesAutocompleteAdapter;
import com.tallalin.promap.app.AppData;
import com.tallalin.promap.fragment.DashboardFragment;
import com.tallalin.promap.model.Place;

import com.tallalin.promap.activity.MainActivity;
import com.tallalin.promap.app.AppPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTestBase {

    @Test
    public void dashboardListsAllKindsWithRecentFirst() {
        // Positions 8, 3 and 8 again are stored before the activity starts. The grid then shows
        // Cafe, Bank and ATM, so the repeated 8 moves back to the front instead of adding a second
        // Cafe tile, and the rest follow in their normal order from ATM.
        AppPrefs.getInstance(app).addSelectedPosition(8);
        AppPrefs.getInstance(app).addSelectedPosition(3);
        AppPrefs.getInstance(app).addSelectedPosition(8);
        MainActivity main = startMain();

        RecyclerView grid = grid(main);
        // Sixty tiles are expected whatever was picked, so recent picks reorder tiles rather than
        // duplicate them.
        assertEquals(60, grid.getAdapter().getItemCount());
        assertEquals("Cafe", ((TextView) grid.getChildAt(0).findViewById(R.id.tvName)).getText());
        assertEquals("Bank", ((TextView) grid.getChildAt(1).findViewById(R.id.tvName)).getText());
        assertEquals("ATM", ((TextView) grid.getChildAt(2).findViewById(R.id.tvName)).getText());
        // Starting the activity also stores the test location, whose latitude is LAT.
        assertEquals(LAT, com.tallalin.promap.app.AppData.latitude, 1e-9);
    }

    @Test
    public void theSearchMenuIsBuiltBeforeAnyLocationIsStored() {
        MainActivity main = startMain();
        // Both coordinates are cleared after start so the rebuilt menu runs with no stored
        // location. Idling the main looper lets the invalidated menu be recreated before the item
        // is looked up.
        AppData.latitude = AppData.longitude = null;
        main.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search));
    }

    @Test
    public void currentLocationButtonTakesAFreshLocation() {
        MainActivity main = startMain();
        location.setLatitude(51.51);
        location.setLongitude(-0.13);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The shadow manager hands back this location as the last known GPS fix, so the button
        // must read it rather than keep the coordinates stored at start.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        main.findViewById(R.id.getCurrentLocation).performClick();
        // The "Location Updated" text marks the end of the update, after which both coordinates
        // must equal the new fix.
        waitUntil(() -> findText(main.getWindow().getDecorView(), "Location Updated") != null);
        assertEquals(51.51, AppData.latitude, 1e-9);
        assertEquals(-0.13, AppData.longitude, 1e-9);
    }

    @Test
    public void radiusDialogStoresThePickAndPreselectsItNextTime() {
        MainActivity main = startMain();
        // A dummy place is added so the later emptiness check proves that choosing a radius clears
        // the loaded places.
        AppData.places.add(new Place());
        shadowOf(main).clickMenuItem(R.id.change_radius);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // With nothing stored yet, the dialog preselects rbTwo.
        assertEquals(R.id.rbTwo, ((RadioGroup) dialog.findViewById(R.id.radioRadius)).getCheckedRadioButtonId());
        ((RadioButton) dialog.findViewById(R.id.rbTen)).setChecked(true);
        dialog.findViewById(R.id.btnDone).performClick();
        assertEquals(10, AppPrefs.getInstance(app).getRadius());
        assertTrue(AppData.places.isEmpty());

        // Reopening the dialog must read the stored radius of 10 back and check rbTen.
        shadowOf(main).clickMenuItem(R.id.change_radius);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(R.id.rbTen, ((RadioGroup) dialog.findViewById(R.id.radioRadius)).getCheckedRadioButtonId());
    }

    @Test
    public void placeSearchMovesTheLocationToTheChosenPlace() {
        MainActivity main = startMain();
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        // Submitting a query that finds nothing shows a toast instead of moving the location.
        search.setQuery("qqqq", true);
        assertEquals("Google can't find this place", ShadowToast.getTextOfLatestToast());

        PlacesAutocompleteAdapter adapter = DashboardFragment.placesAdapter;
        // The autocomplete adapter is static on DashboardFragment and filters asynchronously, so
        // its count is polled until suggestions arrive. The text before the first comma is the
        // place name.
        adapter.getFilter().filter("bean");
        waitUntil(() -> adapter.getCount() > 0);
        assertEquals("Bean Corner", adapter.getItem(0).getFullText(null).toString().split(",")[0]);
        search.setQuery("bean", true);
        // The search is done once the latitude leaves LAT. The stored keyword then starts with the
        // chosen place's name and is shown in the currentLocation view.
        waitUntil(() -> Math.abs(AppData.latitude - LAT) > 1e-9);
        assertTrue(AppData.keyword.startsWith("Bean Corner, "));
        assertEquals(AppData.keyword, ((TextView) main.findViewById(R.id.currentLocation)).getText().toString());
        assertNotNull(findText(main.getWindow().getDecorView(), "Location Updated"));
    }
}
