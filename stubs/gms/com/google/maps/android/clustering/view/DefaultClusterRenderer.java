// Stand-in for the Maps Android clustering utility library (not served here): draws each item as its own marker.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    private final GoogleMap map;
    private final Map<Marker, T> itemsByMarker = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        // Context and manager go unused, unlike in the library.
        this.map = map;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    @Override
    public void renderItems(Collection<T> items) {
        for (Marker marker : itemsByMarker.keySet()) {
            marker.remove();
        }
        itemsByMarker.clear();
        for (T item : items) {
            MarkerOptions options = new MarkerOptions()
                    .position(item.getPosition())
                    .title(item.getTitle())
                    .snippet(item.getSnippet());
            onBeforeClusterItemRendered(item, options);
            // Markers go onto the map directly, not into the manager's marker collection like the
            // library's.
            itemsByMarker.put(map.addMarker(options), item);
        }
    }

    @Override
    public T getClusterItem(Marker marker) {
        return itemsByMarker.get(marker);
    }
}
