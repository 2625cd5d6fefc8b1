package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One search result. photos and types are parsed but have no getters; other getters return null
 * for missing keys.
 */
public class Place implements Serializable {

    @Expose
    @SerializedName("geometry")
    private Geometry geometry;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("photos")
    private ArrayList<Object> photos = null;
    @Expose
    @SerializedName("place_id")
    private String placeId;
    @Expose
    @SerializedName("rating")
    private Double rating;
    @Expose
    @SerializedName("types")
    private ArrayList<String> types = null;
    @Expose
    @SerializedName("vicinity")
    private String vicinity;
    @Expose
    @SerializedName("opening_hours")
    private OpeningHours openingHours;

    /**
     * @return The geometry
     */
    public Geometry getGeometry() {
        return geometry;
    }

    /**
     * @return The icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }


    /**
     * @return The placeId
     */
    public String getPlaceId() {
        return placeId;
    }

    /**
     * @return The rating
     */
    public Double getRating() {
        // A missing rating becomes 0.0 and is stored. filterByRating relies on this and reads it as
        // "0".
        if (rating == null) {
            rating = 0d;
        }
        return rating;
    }


    /**
     * @return The vicinity
     */
    public String getVicinity() {
        return vicinity;
    }


    /**
     * @return The openingHours
     */
    public OpeningHours getOpeningHours() {
        return openingHours;
    }


}
