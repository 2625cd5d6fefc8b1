/*
 * Gson model of a duration value, keeping only its "text" form as given in the JSON.
 */
package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Duration {

    @Expose
    @SerializedName("text")
    private String text;

    /**
     * @return The text
     */
    public String getText() {
        return text;
    }

}
