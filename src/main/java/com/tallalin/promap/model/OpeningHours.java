/*
 * Gson model of "opening_hours"; openNow is a boxed Boolean, so null means the response gave no
 * value.
 */
package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpeningHours {

    @Expose
    @SerializedName("open_now")
    private Boolean openNow;


    /**
     * @return The openNow
     */
    public Boolean getOpenNow() {
        return openNow;
    }

}
