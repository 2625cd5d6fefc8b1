/*
 * Gson model of a route's bounding box, holding its "northeast" and "southwest" corners as two
 * separate point types.
 */
package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bounds {

    @Expose
    @SerializedName("northeast")
    private NorthEast northeast;
    @Expose
    @SerializedName("southwest")
    private SouthWest southwest;

    /**
     * @return The northeast
     */
    public NorthEast getNortheast() {
        return northeast;
    }

    /**
     * @return The southwest
     */
    public SouthWest getSouthwest() {
        return southwest;
    }

}
