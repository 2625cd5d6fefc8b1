/*
 * Gets the device position if none is stored, loads places of the requested type around it and
 * shows them in a child list fragment, or in a dashboard when the type is empty. A bottom
 * navigation bar switches between a map child and the list child by hiding the visible one and
 * then showing or adding the other. A progress dialog shown in onCreateView stays up until
 * showResults, which each branch of loadPlaces ends in. Location and loaded places are shared
 * through AppData and also saved in AppPrefs.
 */
package com.tallalin.promap.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalin.promap.R;
import com.tallalin.promap.loader.PlaceLoadListener;
import com.tallalin.promap.loader.PlaceLoader;
import com.tallalin.promap.app.AppData;
import com.tallalin.promap.app.AppPrefs;
import com.tallalin.promap.util.LocationProvider;
import com.tallalin.promap.model.Place;

import java.util.ArrayList;
import java.util.List;

public class PlacesFragment extends Fragment implements LocationProvider.LocationCallback {

    // Tags
    private String mapTag = "MAP";
    private String resultTag = "RESULT";
    private String dashboardTag = "DASHBOARD";

    private String placeType;
    /**
     * Starts at 1 because the list is shown first; a tap on the tab already selected switches
     * nothing.
     */
    int selectedTab = 1; // 0 for map, 1 for list

    // Widgets
    private FragmentTransaction transaction;

    private TextView emptyView;
    public ProgressDialog progressDialog;
    private BottomNavigationView bottomNav;
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = item -> {
        Fragment mapFragment = getChildFragmentManager().findFragmentByTag(mapTag);
        Fragment resultFragment = getChildFragmentManager().findFragmentByTag(resultTag);

        switch (item.getItemId()) {
            case R.id.map:
                if (selectedTab == 1)
                    switchFragment(mapFragment, mapTag);
                selectedTab = 0;
                return true;

            case R.id.list:
                if (selectedTab == 0)
                    switchFragment(resultFragment, resultTag);
                selectedTab = 1;
                return true;
        }
        // Other item ids return false, so the bar does not mark them as selected.
        return false;
    };

    private Context context;


    /**
     * onCreate reads the type back. loadPlaces and showResults call isEmpty on it, so it must not
     * be null, while an empty string selects the dashboard.
     */
    public static PlacesFragment newInstance(String placeType) {
        PlacesFragment f = new PlacesFragment();
        Bundle args = new Bundle();
        args.putString("place_type", placeType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            placeType = getArguments().getString("place_type");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading ");
        progressDialog.setIndeterminate(false);
        // With cancelling disabled, only the dismiss in showResults closes the dialog.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        emptyView = (TextView) view.findViewById(R.id.tvNoData);

        bottomNav = (BottomNavigationView) view.findViewById(R.id.navigation);
        bottomNav.setOnNavigationItemSelectedListener(navListener);


        progressDialog.show();
        // Location is requested only when both coordinates are missing; if just one of them is
        // set, loading goes ahead with the stored values.
        if (AppData.longitude == null && AppData.latitude == null) {
            LocationProvider.getInstance(context).requestLocation(this);
        } else {
            loadPlaces();
        }

        return view;
    }

    @Override
    public void onLocationReceived(Location location) {
        // deviceLatitude and deviceLongitude also receive the coordinates; MapInfoFragment reads
        // them as its origin.
        AppData.latitude = AppData.deviceLatitude = location.getLatitude();
        AppData.longitude = AppData.deviceLongitude = location.getLongitude();

        // Coordinates are stored as text, so 12.5 is saved as "12.5".
        AppPrefs.getInstance(context).saveLatLng(String.valueOf(AppData.latitude), String.valueOf(AppData.longitude));

        loadPlaces();
    }

    private void switchFragment(Fragment fragment, String tag) {
        transaction = getChildFragmentManager().beginTransaction();

        // The visible child is hidden before the target is shown, so only one child is visible
        // after the commit.
        Fragment curFragment = getVisibleFragment();
        if (curFragment != null)
            transaction.hide(curFragment);

        if (fragment != null) {
            // if the fragment exists, show it.
            transaction.show(fragment);
        } else {
            // if the fragment does not exist, add it to fragment manager.
            if (tag.equals(mapTag)) {
                // Only the map child is created here and put on the back stack; the list child is
                // not created here, since showResults adds it under resultTag.
                MapFragment mapFragment = MapFragment.newInstance(placeType);
                transaction.add(R.id.frame_container, mapFragment, mapTag);
                transaction.addToBackStack(null);
            }
        }
        transaction.commit();
    }


    public Fragment getVisibleFragment() {
        // Returns the first visible child in the manager's order, or null when the list is null or
        // no child is visible.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }


    private void loadPlaces() {

        int radius = AppPrefs.getInstance(context).getRadius();
        // Places are fetched only when AppData holds none; otherwise the held list is reused and
        // shown at once.
        if (AppData.places.isEmpty() && !placeType.isEmpty()) {
            PlaceLoader.getInstance().loadPlaces(AppData.latitude, AppData.longitude,
                    placeType, radius, new PlaceLoadListener() {
                        @Override
                        public void onLoaded(ArrayList<Place> places) {
                            AppPrefs.getInstance(context).savePlaces(places, placeType);
                            AppData.places = places;

                            showResults();
                        }

                        @Override
                        public void onError(ArrayList<Place> places) {
                            // The passed list is ignored, so showResults works on AppData.places,
                            // which was empty when loading began, and then shows the empty view.
                            showResults();
                        }
                    });
        } else {
            showResults();
        }
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    private void showResults() {
        // Dismissed before the isAdded check so the dialog also closes when the fragment is no
        // longer attached.
        this.progressDialog.dismiss();

        if (!this.isAdded()) return;

        transaction = getChildFragmentManager().beginTransaction();


        if (placeType.isEmpty()) {
            DashboardFragment dashboardFragment = DashboardFragment.newInstance();
            transaction.add(R.id.frame_container, dashboardFragment, dashboardTag);
            bottomNav.setVisibility(View.GONE);
        } else {
            // When nothing was found, the transaction is dropped without a commit and the bottom
            // bar keeps its visibility from the layout.
            if (AppData.places.isEmpty()) {
                this.emptyView.setVisibility(View.VISIBLE);
                return;
            }

            Fragment curFragment = getVisibleFragment();
            if (curFragment != null)
                transaction.hide(curFragment);

            PlaceListFragment placeListFragment = PlaceListFragment.newInstance(placeType);
            transaction.add(R.id.frame_container, placeListFragment, resultTag);
            bottomNav.setVisibility(View.VISIBLE);
        }

        transaction.commit();

    }
}
