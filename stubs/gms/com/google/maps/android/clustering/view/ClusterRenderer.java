// Stand-in for the Maps Android clustering utility library (not served here): what a ClusterManager draws its items with.
package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;

public interface ClusterRenderer<T extends ClusterItem> {

    // Stand-in's own: removes the markers drawn before and draws each item as one marker.
    void renderItems(Collection<T> items);

    // The item a marker drawn by this renderer stands for, or null.
    T getClusterItem(Marker marker);
}
