// Stand-in for Google Play services Maps (not served here): records markers, polylines and the shown info window; a camera move ends idle at once.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraIdleListener cameraIdleListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private View shownInfoWindow;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        cameraIdle();
    }

    public void animateCamera(CameraUpdate update) {
        cameraIdle();
    }

    private void cameraIdle() {
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.cameraIdleListener = listener;
    }

    // Taps on markers are not simulated, so the listener is not kept.
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    // Stand-in's own: the markers on the map, in the order they were added (Marker.remove() takes one out).
    public List<Marker> getMarkers() {
        return markers;
    }

    // Stand-in's own: the polylines on the map, in the order they were added.
    public List<Polyline> getPolylines() {
        return polylines;
    }

    // Stand-in's own: the view the InfoWindowAdapter gave for the shown info window.
    public View getShownInfoWindow() {
        return shownInfoWindow;
    }

    // Stand-in's own: simulates a tap on the info window of the given marker.
    public void clickInfoWindow(Marker marker) {
        infoWindowClickListener.onInfoWindowClick(marker);
    }

    // Stand-in's own plumbing, called by Marker.showInfoWindow().
    public void showInfoWindow(Marker marker) {
        View view = infoWindowAdapter.getInfoWindow(marker);
        shownInfoWindow = view != null ? view : infoWindowAdapter.getInfoContents(marker);
    }
}
