/*
 * Gson model of a place-details response with the "result" details and a "status" string;
 * "html_attributions" is parsed but has no getter.
 */
package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DetailsResponse {

    @Expose
    @SerializedName("html_attributions")
    private ArrayList<Object> htmlAttributions = null;
    @Expose
    @SerializedName("result")
    private PlaceDetails result;
    @Expose
    @SerializedName("status")
    private String status;


    /**
     * @return The result
     */
    public PlaceDetails getResult() {
        // Null when the JSON has no "result" key.
        return result;
    }

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }


}
