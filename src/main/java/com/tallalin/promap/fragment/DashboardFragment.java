/*
 * Shows the home screen: the current address, a grid of place categories with the stored positions
 * first, a place-search box with autocomplete, and a dialog for the search radius. State is shared
 * through static fields: AppData holds the chosen coordinates, the device coordinates, the search
 * keyword and a places list, while AppPrefs stores the radius and the selected grid positions. The
 * location button and a picked search result both end by writing AppData.latitude and longitude,
 * the first from a device fix and the second through a place lookup. Grid taps go to the static
 * PlaceClickListener, which must be registered through setListener before any tap.
 */
package com.tallalin.promap.fragment;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tallalin.promap.R;
import com.tallalin.promap.adapter.CategoryAdapter;
import com.tallalin.promap.adapter.PlacesAutocompleteAdapter;
import com.tallalin.promap.app.AppData;
import com.tallalin.promap.app.AppPrefs;
import com.tallalin.promap.data.PlaceCatalog;
import com.tallalin.promap.model.TaggedValue;
import com.tallalin.promap.util.LocationProvider;
import com.tallalin.promap.util.MessageHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DashboardFragment extends Fragment {

  /**
   * Set in onAttach and used for the dialog, geocoder, system services and preferences; null until
   * the fragment is attached.
   */
  private Context context;

  // Grid of place categories
  private RecyclerView recyclerView;

  /**
   * Catalog label table, read by row position when the grid is built; assigned in onCreateView
   * before populatePlaceGrid runs.
   */
  private String[][] placeTypes;

  private View rootView;

  private TextView locationText;

  private int[] iconResIds;

  /**
   * Created anew in each onCreateView; back and outside touches cannot cancel it, so it stays up
   * until the location callback dismisses it.
   */
  public ProgressDialog progressDialog;

  /**
   * Static, so one listener serves every instance and outlives a recreated fragment; a grid tap
   * with no listener set throws a NullPointerException.
   */
  private static PlaceClickListener listener;

  public static void setListener(PlaceClickListener listener) {
    DashboardFragment.listener = listener;
  }

  private CharacterStyle boldStyle = new StyleSpan(Typeface.BOLD);

  /**
   * Adapter for the Autocomplete list.
   */
  public static PlacesAutocompleteAdapter placesAdapter;

  /**
   * Survives recreation because the instance is retained; populatePlaceGrid clears it first, so
   * entries are not doubled.
   */
  private ArrayList<TaggedValue> placeItems = new ArrayList<>();

  public static DashboardFragment newInstance() {
    return new DashboardFragment();
  }

  /**
   * Bounds passed to the autocomplete adapter.
   */
  private static final LatLngBounds searchBounds =
      new LatLngBounds(new LatLng(-40, -168), new LatLng(71, 136));

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps this object and its fields across activity recreation; views are still rebuilt, so
    // onCreateView runs again.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

    setHasOptionsMenu(true);

    progressDialog = new ProgressDialog(context);
    progressDialog.setMessage("Loading ");
    progressDialog.setIndeterminate(false);
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    rootView = view.findViewById(R.id.rlDashBoard);
    locationText = (TextView) view.findViewById(R.id.currentLocation);
    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    placeTypes = PlaceCatalog.getInstance().getPlaceTypes();
    iconResIds = PlaceCatalog.getInstance().getIconResIds();

    FloatingActionButton getCurrentLocation = (FloatingActionButton) view.findViewById(R.id.getCurrentLocation);
    getCurrentLocation.setOnClickListener(view1 -> {
      progressDialog.show();
      LocationProvider.getInstance(context).requestLocation(location -> {
        // Writes both the chosen and the device coordinates before showCurrentAddress, which reads
        // AppData.latitude and longitude.
        AppData.latitude = AppData.deviceLatitude = location.getLatitude();
        AppData.longitude = AppData.deviceLongitude = location.getLongitude();
        showCurrentAddress();
        progressDialog.dismiss();
        MessageHelper.getInstance().showMessage(rootView, "Location Updated", Color.GREEN);
      });
    });

    // A keyword from a picked search result takes precedence over geocoding the stored
    // coordinates; with neither, setText(null) leaves the label empty.
    if (AppData.latitude != null && AppData.longitude != null && AppData.keyword == null)
      showCurrentAddress();
    else
      locationText.setText(AppData.keyword);

    populatePlaceGrid();
    return view;
  }

  /**
   * Builds the grid in two passes. First come the stored positions, in reversed order with
   * duplicates dropped. Then come the remaining categories in catalog order. Example: stored
   * [2,5,2,9] reverses to [9,2,5,2], giving 9, 2, 5, then 0, 1, 3, 4, 6, … Every stored position
   * must be below 60. The retained list is filled anew each time the view is made.
   */
  private void populatePlaceGrid() {
    placeItems.clear();
    ArrayList<Integer> recentPlaces = AppPrefs.getInstance(context).getSelectedPositions();
    Collections.reverse(recentPlaces);
    ArrayList<Integer> uniqueRecentPlaces = new ArrayList<>();
    for (Integer pos: recentPlaces) {
      if (!uniqueRecentPlaces.contains(pos)) {
        uniqueRecentPlaces.add(pos);
          placeItems.add(new TaggedValue(pos, placeTypes[pos][0], iconResIds[pos]));
      }
    }

    for (String[] type : placeTypes){
      // indexOf compares String[] rows with equals, which for arrays is identity, so each row
      // finds its own position; it scans the list once per row, at most 60 by 60.
      int position = Arrays.asList(placeTypes).indexOf(type);
      if (!uniqueRecentPlaces.contains(position)) {
        placeItems.add(new TaggedValue(position, type[0], iconResIds[position]));
      }
    }

    int spanCount = MessageHelper.getInstance().getSpanCount(getActivity(), 100);
    CategoryAdapter adapter = new CategoryAdapter(context, placeItems);
    recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    // Forwards the position CategoryAdapter reports for the tapped tile to the static listener.
    adapter.setItemClickListener((view, position) -> listener.onPlaceClick(position));
    recyclerView.setAdapter(adapter);
  }

  /**
   * Reverse-geocodes the stored coordinates synchronously on the calling thread and shows the
   * first address line. AppData.latitude and longitude must be non-null because they are unboxed
   * to double; no result leaves the text unchanged, and an IOException is only printed.
   */
  private void showCurrentAddress() {
    Geocoder geocoder = new Geocoder(context, Locale.getDefault());

    try {
      List<Address> addresses;
      addresses = geocoder.getFromLocation(AppData.latitude, AppData.longitude, 1);
      if (addresses != null && addresses.size() > 0) {
        locationText.setText(addresses.get(0).getAddressLine(0));
      }

    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Builds the search action view each time the menu is created: sets its look, links it to the
   * activity's searchable configuration and attaches a new autocomplete adapter filtered by
   * country and bounded by searchBounds.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.dashboard, menu);
    MenuItem searchMenu = menu.findItem(R.id.menu_search);
    SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenu);
    searchView.setQueryHint("Search Location / Place");
    searchView.setBackgroundColor(context.getResources().getColor(R.color.white));
    SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
    searchText.setTextColor(Color.BLACK);
    // Assumes current activity is the searchable activity
    searchView.setSearchableInfo(((SearchManager)context.getSystemService(Context.SEARCH_SERVICE)).getSearchableInfo(getActivity().getComponentName()));
    // The country filter comes from the stored coordinates. It is an empty string when none are
    // stored yet, or geocoding fails or finds nothing.
    final AutocompleteFilter typeFilter = new AutocompleteFilter.Builder().setTypeFilter(1005).setCountry(getCountryCode()).build();
    // Replaces the static adapter that both handlers below read when a suggestion is chosen.
    placesAdapter = new PlacesAutocompleteAdapter(context, LocationProvider.getInstance(context).getClient(), searchBounds, typeFilter);
    searchText.setAdapter(placesAdapter);
    searchText.setOnItemClickListener((adapterView, view, position, l) -> {
      try{
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Assertions are off by default on Android, so a null here reaches the next line and is
        // caught below.
        assert imm != null;
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
      }catch (Exception e){
        // Ignored, e.g. when no view has focus
      }
      final AutocompletePrediction item = placesAdapter.getItem(position);
      assert item != null;

      searchText.setText(String.valueOf(item.getFullText(boldStyle)));
      // Do something with the selected place.
      selectPlace(item);
    });


    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String s) {
        // When searched before clicking on the autocomplete, use the first suggestion
        final AutocompletePrediction item = placesAdapter.getItem(0);
        if (item != null) {
          String locationTitle = String.valueOf(item.getFullText(boldStyle));
          searchText.setText(locationTitle);
          selectPlace(item);
        } else {
          Toast.makeText(context, "Google can't find this place", Toast.LENGTH_SHORT).show();
        }
        // Returning false lets SearchView run its default action, which sends the query to the
        // searchable activity.
        return false;
      }

      @Override
      public boolean onQueryTextChange(String s) {
        return false;
      }
    });
  }

  /**
   * Records the title as AppData.keyword and shows it at once, then starts the coordinate lookup;
   * until that returns, AppData.latitude and longitude still hold the previous location.
   */
  private void selectPlace(AutocompletePrediction place){
    String locationTitle = String.valueOf(place.getFullText(boldStyle));
    AppData.keyword = locationTitle;

    // Set the location text
    locationText.setText(locationTitle);

    // Look up the coordinates of the chosen place
    updateLocationFromPlaceId(place.getPlaceId());
  }

  /**
   * Reverse-geocodes the stored coordinates to a country code for the autocomplete filter. Returns
   * whatever Address.getCountryCode gives, which can be null, and an empty string when there is no
   * address or an IOException occurs.
   */
  private String getCountryCode() {
    String countryCode = "";
    List<Address> addresses;
    // Before any location is stored there is nothing to look up.
    if (AppData.latitude == null || AppData.longitude == null) return countryCode;

    try {
      Geocoder geocoder = new Geocoder(context, Locale.getDefault());
      addresses = geocoder.getFromLocation(AppData.latitude, AppData.longitude, 1);
      if (addresses != null && !addresses.isEmpty()) {
        Address address = addresses.get(0);
        countryCode = address.getCountryCode();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return countryCode;
  }

  /**
   * Resolves a place id to coordinates asynchronously through the Places GeoDataApi on the
   * LocationProvider client. A failed status leaves the coordinates unchanged and shows no
   * message.
   */
  private void updateLocationFromPlaceId(String placeId) {
    GoogleApiClient client = LocationProvider.getInstance(context).getClient();
    PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(client, placeId);
    placeResult.setResultCallback(places -> {
      if (places.getStatus().isSuccess()) {
        // Get the Place object from the buffer.
        final Place place = places.get(0);
        locationFromLatLng(place.getLatLng());
      }

      // Released whether or not the lookup succeeded, which frees the buffer's data; a Place taken
      // from it must not be used after this point.
      places.release();
    });
  }

  /**
   * Updates only the chosen coordinates; deviceLatitude and deviceLongitude keep the last device
   * fix, so the two pairs differ after a search.
   */
  private void locationFromLatLng(LatLng latLng){
    AppData.latitude = latLng.latitude;
    AppData.longitude = latLng.longitude;
    MessageHelper.getInstance().showMessage(rootView, "Location Updated", Color.GREEN);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.menu_search) {
      return true;
    }else if (id == R.id.change_radius){
      showRadiusDialog();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Builds the radius picker and pre-checks the button whose label equals the saved radius
   * followed by " KM", e.g. a saved 10 matches a label reading exactly "10 KM"; if no label
   * matches, none is checked.
   */
  private void showRadiusDialog(){
    MaterialDialog radiusDialog = new MaterialDialog.Builder(context)
        .cancelable(true)
        .customView(R.layout.choose_radius, true)
        .build();
    RadioGroup radiusOptions = (RadioGroup) radiusDialog.findViewById(R.id.radioRadius);
    Button btnDone = (Button) radiusDialog.findViewById(R.id.btnDone);
    int selectedRadius = AppPrefs.getInstance(context).getRadius();
    RadioButton rbTwo = (RadioButton) radiusDialog.findViewById(R.id.rbTwo);
    RadioButton rbFive = (RadioButton) radiusDialog.findViewById(R.id.rbFive);
    RadioButton rbTen = (RadioButton) radiusDialog.findViewById(R.id.rbTen);
    RadioButton rbFifteen = (RadioButton) radiusDialog.findViewById(R.id.rbFifteen);
    if (rbTwo.getText().equals(selectedRadius + " KM")){
      radiusOptions.check(R.id.rbTwo);
    }else if (rbFive.getText().equals(selectedRadius + " KM")){
      radiusOptions.check(R.id.rbFive);
    }else if (rbTen.getText().equals(selectedRadius + " KM")){
      radiusOptions.check(R.id.rbTen);
    }else if (rbFifteen.getText().equals(selectedRadius + " KM")){
      radiusOptions.check(R.id.rbFifteen);
    }

    btnDone.setOnClickListener(view -> {
      // The checked label is split on whitespace and its first token parsed, so "10 KM" saves 10.
      int selectedId = radiusOptions.getCheckedRadioButtonId();
      RadioButton radioButton = (RadioButton) radiusDialog.findViewById(selectedId);
      String radioText = radioButton.getText().toString();
      String[] splitText = radioText.split("\\s+");
      AppPrefs.getInstance(context).setRadius(Integer.valueOf(splitText[0]));
      // Empties the shared AppData.places list after the new radius is saved, so entries gathered
      // under the old radius do not stay in it.
      AppData.places.clear();
      radiusDialog.dismiss();
    });
    radiusDialog.show();
  }

  /**
   * Implemented by the host and registered through setListener; onPlaceClick receives the position
   * of the tapped grid tile.
   */
  public interface PlaceClickListener{
    void onPlaceClick(int position);
  }
}
