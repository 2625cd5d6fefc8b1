/*
 * Gson model of one distance-matrix row, holding the "elements" list, which stays null if the JSON
 * lacks it.
 */
package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Row {

    @Expose
    @SerializedName("elements")
    private ArrayList<Element> elements = null;

    /**
     * @return The elements
     */
    public ArrayList<Element> getElements() {
        return elements;
    }

}
