/*
 * Draws ClusterMarker items on a GoogleMap through the clustering library's default renderer,
 * changing only the marker options of single items before they are placed.
 */
package com.tallalin.promap.cluster;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Renderer that applies each cluster item's icon to its marker.
 */
public class ClusterRenderer extends DefaultClusterRenderer<ClusterMarker> {

    public ClusterRenderer(Context context, GoogleMap map, ClusterManager<ClusterMarker> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(ClusterMarker item, MarkerOptions markerOptions) {
        // Items without an icon keep the default marker icon the base renderer set up.
        if (item.getIcon() != null) {
            markerOptions.icon(item.getIcon());
        }
    }
}
