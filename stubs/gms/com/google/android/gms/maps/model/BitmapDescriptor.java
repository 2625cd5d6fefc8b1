// Stand-in for Google Play services Maps (not served here): a marker icon, kept as its resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    // Stand-in's own: the resource id given to fromResource (0 for a bitmap icon).
    public int getResourceId() {
        return resourceId;
    }
}
