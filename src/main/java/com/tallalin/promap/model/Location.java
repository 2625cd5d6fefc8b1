/*
 * Gson model of a "lat"/"lng" point; both are boxed Doubles and stay null when the JSON omits
 * them.
 */
package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Location {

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
