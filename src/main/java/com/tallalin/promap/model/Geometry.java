/*
 * Gson model of a "geometry" object, of which only the "location" point is mapped.
 */
package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Geometry {

    @Expose
    @SerializedName("location")
    private Location location;

    /**
     * @return The location
     */
    public Location getLocation() {
        return location;
    }
}
