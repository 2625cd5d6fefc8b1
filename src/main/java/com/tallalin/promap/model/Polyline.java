/*
 * Gson model holding a route's "points" string exactly as the JSON gives it, with no decoding
 * here.
 */
package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Polyline {

    @Expose
    @SerializedName("points")
    private String points;

    /**
     * @return The points
     */
    public String getPoints() {
        return points;
    }
}
