/*
 * Gson model of one route in a directions response, exposing its bounding box and overview
 * polyline. The "legs", "warnings" and "waypoint_order" arrays are parsed but have no getters, so
 * only this class holds them.
 */
package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Route {

    @Expose
    @SerializedName("bounds")
    private Bounds bounds;
    @Expose
    @SerializedName("legs")
    private ArrayList<Object> legs = null;
    @Expose
    @SerializedName("overview_polyline")
    private Polyline overviewPolyline;
    @Expose
    @SerializedName("warnings")
    private ArrayList<String> warnings = null;
    @Expose
    @SerializedName("waypoint_order")
    private ArrayList<Object> waypointOrder = null;


    /**
     * @return The bounds
     */
    public Bounds getBounds() {
        return bounds;
    }

    /**
     * @return The overviewPolyline
     */
    public Polyline getOverviewPolyline() {
        // Null when the route has no "overview_polyline" key.
        return overviewPolyline;
    }


}
