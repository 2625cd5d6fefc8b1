/*
 * Places two markers on a Google map, one at the stored device position and one at the selected
 * place, then asks the directions service for a route between them and draws and frames its first
 * result. The flow runs from onCreateView, which requests the map, to onMapReady, which builds
 * both icons and copies shared AppData values, then to addMarkersAndCenter and the asynchronous
 * callback in fetchDirections. padBounds widens the route bounds, and decodePolyline turns the
 * encoded overview path into points. The fragment is also the map's info window adapter, and it
 * fills every marker's window with the distance and duration held in routeInfo.
 */
package com.tallalin.promap.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalin.promap.R;
import com.tallalin.promap.app.AppData;
import com.tallalin.promap.api.ApiClient;
import com.tallalin.promap.data.PlaceCatalog;
import com.tallalin.promap.model.DirectionsResponse;
import com.tallalin.promap.model.PlaceDetails;
import com.tallalin.promap.model.Route;
import com.tallalin.promap.model.Row;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the current location and one chosen place on a map, draws the first route between them and
 * frames it. Also builds the marker info window from routeInfo, which is copied from
 * AppData.routeInfo.
 */
public class MapInfoFragment extends Fragment implements GoogleMap.InfoWindowAdapter, OnMapReadyCallback {

    // Data
    private Context context;
    private GoogleMap map;
    /**
     * Built in onMapReady and used by addMarkersAndCenter, which runs right after, so both icons
     * exist before any marker is added.
     */
    private Bitmap placeIcon;
    private Bitmap originIcon;
    private PlaceDetails placeDetails;
    /**
     * Set once in onMapReady; getInfoContents reads its first element for every marker, so it must
     * hold at least one element before any info window opens.
     */
    private Row routeInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public static MapInfoFragment newInstance() {
        MapInfoFragment f = new MapInfoFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_info_map_fragment, container, false);
        // The map is requested only while none has been delivered; the inflated layout must
        // contain a SupportMapFragment with id map, otherwise the cast gives null and getMapAsync
        // fails.
        if (map == null) {
            getActivity().runOnUiThread(() -> {
                SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);
            });
        }
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        // The adapter is set before any marker exists, so the showInfoWindow call in
        // addMarkersAndCenter already goes through getInfoContents.
        this.map.setInfoWindowAdapter(this);

        // AppData.selectedPosition is used as an index into the marker resource array and must lie
        // within it. This bitmap is copied at its own size.
        Drawable placeDrawable = this.context.getResources().getDrawable(PlaceCatalog.getInstance().getMarkerResIds()[AppData.selectedPosition]);
        Bitmap placeIconBitmap = ((BitmapDrawable)placeDrawable).getBitmap();
        this.placeIcon  = Bitmap.createScaledBitmap(placeIconBitmap, placeIconBitmap.getWidth(), placeIconBitmap.getHeight(), false);

        Drawable originDrawable = this.context.getResources().getDrawable(R.drawable.ic_place);
        Bitmap originIconBitmap = ((BitmapDrawable)originDrawable).getBitmap();
        // Integer division halves each side, so a 96 by 96 bitmap becomes 48 by 48 and an odd side
        // of 75 becomes 37.
        this.originIcon  = Bitmap.createScaledBitmap(originIconBitmap, originIconBitmap.getWidth()/2, originIconBitmap.getHeight()/2, false);

        // AppData.placeDetails must be set before the map is ready; addMarkersAndCenter reads its
        // name and location without a null check.
        placeDetails = AppData.placeDetails;
        routeInfo = AppData.routeInfo;
        addMarkersAndCenter();
    }

    /**
     * Add marker origin and destination. <br>
     * Move map to center those markers
     */
    private void addMarkersAndCenter() {
        // The origin comes from AppData.deviceLatitude and deviceLongitude, which
        // PlacesFragment.onLocationReceived sets to the device latitude and longitude.
        double currentLatitude = AppData.deviceLatitude;
        double currentLongitude = AppData.deviceLongitude;
        String placeName = placeDetails.getName();
        double destinationLatitude = placeDetails.getGeometry().getLocation().getLat();
        double destinationLongitude = placeDetails.getGeometry().getLocation().getLng();

        // Add a marker for current location
        LatLng originLatlng = new LatLng(currentLatitude, currentLongitude);
        MarkerOptions originPlace = new MarkerOptions()
                .position(originLatlng)
                .title("Current Location")
                .icon(BitmapDescriptorFactory.fromBitmap(this.originIcon));
        map.addMarker(originPlace);

        // Add a marker for the destination.
        LatLng placeLatlng = new LatLng(destinationLatitude, destinationLongitude);
        MarkerOptions destPlace = new MarkerOptions()
                .position(placeLatlng)
                .title(placeName);
        Marker destinationMarker = map.addMarker(destPlace);
        destinationMarker.setIcon(BitmapDescriptorFactory.fromBitmap(this.placeIcon));
        // Only the destination window is opened at start; the origin marker shows its window when
        // tapped.
        destinationMarker.showInfoWindow();

        // This fixed zoom holds until a route arrives; if the request fails or returns no route,
        // the camera is not moved again.
        map.moveCamera(CameraUpdateFactory.zoomTo(16.0F));
        LatLng origin = new LatLng(currentLatitude, currentLongitude);
        LatLng dest = new LatLng(destinationLatitude, destinationLongitude);

        fetchDirections(origin, dest);

    }



    private void fetchDirections(LatLng origin, LatLng dest) {
        // Coordinates are joined as Java double text, so a latitude of 12.5 and a longitude of
        // 77.25 become "12.5,77.25".
        String mOrigin = origin.latitude + "," + origin.longitude;
        String destination = dest.latitude + "," + dest.longitude;
        Call<DirectionsResponse> call = ApiClient.getService().getDirections(mOrigin, destination);
        call.enqueue(new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                // An error reply has no body; nothing is stored or drawn.
                if (response.body() == null) return;
                // The route list is stored in AppData.routes even when it is empty; only the
                // first route is drawn and framed.
                ArrayList<Route> routes = AppData.routes = response.body().getRoutes();
                // With an empty route list nothing is drawn and the camera keeps the zoom set in
                // addMarkersAndCenter.
                if (response.body().getRoutes().size() > 0) {
                    Route mRoute = routes.get(0);
                    LatLng northeast = new LatLng(mRoute.getBounds().getNortheast().getLat(), mRoute.getBounds().getNortheast().getLng());
                    LatLng southwest = new LatLng(mRoute.getBounds().getSouthwest().getLat(), mRoute.getBounds().getSouthwest().getLng());

                    LatLngBounds bounds;
                    // LatLngBounds takes the southwest corner first; whichever corner has the
                    // lower latitude is passed in that place.
                    if (northeast.latitude < southwest.latitude)
                        bounds = new LatLngBounds(northeast, southwest);
                    else
                        bounds = new LatLngBounds(southwest, northeast);

                    List<LatLng> decodedPoly = decodePolyline(mRoute.getOverviewPolyline().getPoints());

                    map.addPolyline(new PolylineOptions()
                            .clickable(true)
                            .addAll(decodedPoly)
                            .width(10f)
                            .color(Color.RED)
                            .geodesic(true));

                    // Padding is 20% of the display's pixel width, e.g. 1080 gives 216. The
                    // context held since onAttach still answers after the fragment is detached.
                    int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(padBounds(bounds), (int) (displayWidth * 0.20)));
                }
            }

            // A network failure is ignored: both markers stay, and no line or new camera position
            // is set.
            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Widens a bounds box thinner than 0.01 degrees so the camera does not zoom in on a nearly
     * point-sized route. Latitude is checked first, so at most one axis is widened: a latitude
     * span of 0.004 gives a shift of 0.005 minus 0.002, that is 0.003, added on both sides for a
     * span of exactly 0.01. Any exception makes the result null.
     */
    private LatLngBounds padBounds(LatLngBounds bounds) {
        try {
            LatLng southwest = bounds.southwest;
            LatLng northeast = bounds.northeast;
            double latSpan = Math.abs(southwest.latitude - northeast.latitude);
            double lonSpan = Math.abs(southwest.longitude - northeast.longitude);

            LatLngBounds newBounds;
            double shift;
            if (latSpan < 0.01) {
                shift = (0.005) - latSpan / 2.0;
                southwest = new LatLng(southwest.latitude - shift, southwest.longitude);
                northeast = new LatLng(northeast.latitude + shift, northeast.longitude);
                newBounds = new LatLngBounds(southwest, northeast);
            } else if (lonSpan < 0.01) {
                shift = (0.005) - lonSpan / 2.0;
                southwest = new LatLng(southwest.latitude, southwest.longitude - shift);
                northeast = new LatLng(northeast.latitude, northeast.longitude + shift);
                newBounds = new LatLngBounds(southwest, northeast);
            } else {
                newBounds = bounds;
            }
            return newBounds;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Function to decode polyline points and ley them as points
     * for drawing the route
     */
    private List<LatLng> decodePolyline(String encoded) {
        // Reads the encoded polyline algorithm format: each value is a run of characters, and each
        // character minus 63 gives five data bits plus a continuation flag at 32. Values are
        // deltas from the previous point in units of 1e-5 degrees. An empty string gives an empty
        // list, and a string that ends inside a run makes charAt throw.
        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                // Bits fill from the low end five at a time, so the second character of a run
                // lands at bit positions 5 to 9.
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 32);
            // The lowest bit carries the sign: a result of 4 gives 2, while 3 gives ~1, which is
            // -2.
            int dLat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dLat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 32);
            int dLng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dLng;

            // The running sums are integers in 1e-5 degree units, so a sum of 3850000 becomes 38.5
            // degrees.
            LatLng p = new LatLng(lat / 1E5, lng / 1E5);
            poly.add(p);
        }

        return poly;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the default window frame and asks getInfoContents for the content
        // inside it.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = View.inflate(getContext(), R.layout.item_info_window, null);
        ((TextView) view.findViewById(R.id.mtitle)).setText(marker.getTitle());
        // Both markers, including the origin, show the same distance and duration taken from the
        // first element.
        String distance = routeInfo.getElements().get(0).getDistance().getText();
        String duration = routeInfo.getElements().get(0).getDuration().getText();
        ((TextView) view.findViewById(R.id.date)).setText(String.format("Distance: %s (%s)", distance, duration));
        TextView msgThumb = (TextView) view.findViewById(R.id.msg_thumb);

        try {
            // The first letter of the title fills the thumb view; an empty title throws here, and
            // the thumb keeps its text from the layout.
            msgThumb.setText(String.valueOf(marker.getTitle().charAt(0)));
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return view;
    }
}
