/*
 * Gson model of one matrix cell pairing "distance" and "duration"; either one is null when its key
 * is absent.
 */
package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Element {

    @Expose
    @SerializedName("distance")
    private Distance distance;
    @Expose
    @SerializedName("duration")
    private Duration duration;

    /**
     * @return The distance
     */
    public Distance getDistance() {
        return distance;
    }

    /**
     * @return The duration
     */
    public Duration getDuration() {
        return duration;
    }

}
