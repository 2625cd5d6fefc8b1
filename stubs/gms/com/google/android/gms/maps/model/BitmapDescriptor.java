// Stand-in for Google Play services Maps (not served here): a marker icon, kept as a Bitmap or a resource id.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    // Stand-in's own: the bitmap given to fromBitmap (null for a resource icon).
    public Bitmap getBitmap() {
        return bitmap;
    }

    // Stand-in's own: the resource id given to fromResource (0 for a bitmap icon).
    public int getResourceId() {
        return resourceId;
    }
}
