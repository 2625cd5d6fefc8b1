/*
 * Shows AppData.places on a map, grouped by a cluster manager, and opens InfoActivity when an info
 * window is tapped. onAttach keeps the context, onCreateView asks the child map fragment for its
 * map, and onMapReady builds the cluster manager, adds one item per place and centres the camera.
 * The marker icon and the camera centre come from AppData, so those fields must be set before the
 * map is ready.
 */
package com.tallalin.promap.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallalin.promap.R;
import com.tallalin.promap.activity.InfoActivity;
import com.tallalin.promap.app.AppData;
import com.tallalin.promap.cluster.ClusterMarker;
import com.tallalin.promap.cluster.ClusterRenderer;
import com.tallalin.promap.data.PlaceCatalog;
import com.tallalin.promap.model.Place;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;

/**
 * Shows the listed places on a map, one marker each with the kind's marker icon. Tapping a
 * marker's info window opens that place's details.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Saved in onAttach and used in onMapReady for the cluster manager and its renderer.
     */
    private Context context;

    public static MapFragment newInstance(String placeType) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putString("place_type", placeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_info_map_fragment, container, false);
        // The map is a child fragment with id map inside the inflated layout; getMapAsync calls
        // onMapReady later, once the map is ready.
        getActivity().runOnUiThread(() -> ((SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(this));
        return view;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        ClusterManager<ClusterMarker> clusterManager = new ClusterManager<>(context, map);
        clusterManager.setRenderer(new ClusterRenderer(context, map, clusterManager));
        // The map's camera, marker and info-window events go to the cluster manager, which
        // reclusters when the camera stops and passes item info-window taps to the listener below.
        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);
        map.setOnInfoWindowClickListener(clusterManager);
        clusterManager.setOnClusterItemInfoWindowClickListener(item -> {
            Intent intent = new Intent(getActivity(), InfoActivity.class);
            // The marker's place id becomes the "placeId" extra that InfoActivity reads.
            intent.putExtra("placeId", item.getId());
            startActivity(intent);
        });

        // All markers share one icon, chosen by the selected kind: AppData.selectedPosition
        // indexes the catalog's marker icon array, so position 2 takes its third icon.
        int markerIcon = PlaceCatalog.getInstance().getMarkerResIds()[AppData.selectedPosition];
        for (Place place : AppData.places) {
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(place.getGeometry().getLocation().getLat(),
                            place.getGeometry().getLocation().getLng()))
                    .title(place.getName())
                    .snippet(place.getVicinity())
                    .icon(BitmapDescriptorFactory.fromResource(markerIcon));
            clusterManager.addItem(new ClusterMarker(place.getPlaceId(), options));
        }
        // Items are drawn only once cluster() runs, after all of them are added.
        clusterManager.cluster();
        // The camera centres on AppData.latitude and longitude at zoom 14, not on the bounds of
        // the markers.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppData.latitude, AppData.longitude), 14f));
    }
}
