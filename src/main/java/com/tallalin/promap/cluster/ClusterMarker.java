/*
 * Adapts a MarkerOptions to the ClusterItem interface so places can be grouped by a
 * ClusterManager. Position, title, snippet and icon are read from the options once, in the
 * constructor. The caller-supplied id is kept alongside them.
 */
package com.tallalin.promap.cluster;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;

public class ClusterMarker implements ClusterItem {

    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private String id;

    /**
     * Later changes to the options object do not reach this item, since each value is read here.
     */
    public ClusterMarker(String id, MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        this.id=id;
    }

    public String getId(){
        return id;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }
}
