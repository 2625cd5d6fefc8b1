/*
 * Gson model of the northeast corner of Bounds, a "lat"/"lng" pair stored as nullable Doubles.
 */
package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NorthEast {

    @Expose
    @SerializedName("lat")
    private Double lat;
    @Expose
    @SerializedName("lng")
    private Double lng;

    /**
     * @return The lat
     */
    public Double getLat() {
        return lat;
    }

    /**
     * @return The lng
     */
    public Double getLng() {
        return lng;
    }

}
