/*
 * Gson model of a place-search response holding the "results" list of Place and an optional
 * "next_page_token".
 */
package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PlacesResponse {

    @Expose
    @SerializedName("html_attributions")
    private ArrayList<Object> htmlAttributions = null;
    @Expose
    @SerializedName("next_page_token")
    private String nextPageToken;
    @Expose
    @SerializedName("results")
    private ArrayList<Place> results = null;

    /**
     * Null when the JSON has no "next_page_token" key.
     */
    public String getNextPageToken() {
        return nextPageToken;
    }

    /**
     * @return The results
     */
    public ArrayList<Place> getResults() {
        return results;
    }

}
