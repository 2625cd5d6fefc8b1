// Stand-in for Google Play services Maps (not served here): a polyline drawn on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    // Stand-in's own: GoogleMap.addPolyline makes polylines through this.
    public Polyline(PolylineOptions options) {
        this.points = options.getPoints();
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
