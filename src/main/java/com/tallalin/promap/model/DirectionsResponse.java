/*
 * Gson model of a directions response exposing only its "routes" list; "geocoded_waypoints" is
 * parsed as untyped objects with no getter.
 */
package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DirectionsResponse {

    @Expose
    @SerializedName("geocoded_waypoints")
    private ArrayList<Object> geocodedWaypoints = null;
    @Expose
    @SerializedName("routes")
    private ArrayList<Route> routes = null;

    /**
     * @return The routes
     */
    public ArrayList<Route> getRoutes() {
        // Null when the JSON has no "routes" key, since the field starts as null.
        return routes;
    }

}
