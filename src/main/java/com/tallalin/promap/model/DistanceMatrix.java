/*
 * Gson model of a distance-matrix response: each Row in "rows" holds Elements with a distance and
 * a duration; the two address lists are parsed but have no getters.
 */
package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DistanceMatrix {

    @Expose
    @SerializedName("destination_addresses")
    private ArrayList<String> destinationAddresses = null;
    @Expose
    @SerializedName("origin_addresses")
    private ArrayList<String> originAddresses = null;
    @Expose
    @SerializedName("rows")
    private ArrayList<Row> rows = null;

    /**
     * @return The rows
     */
    public ArrayList<Row> getRows() {
        return rows;
    }

}
