/*
 * Gson model of the "result" object in a details response, covering address, phone, location,
 * hours, rating, reviews and links. Every getter returns its parsed field as is, except getRating,
 * which turns a missing rating into 0.0.
 */
package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PlaceDetails {

    @Expose
    @SerializedName("formatted_address")
    private String formattedAddress;
    @Expose
    @SerializedName("geometry")
    private Geometry geometry;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("international_phone_number")
    private String internationalPhoneNumber;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("opening_hours")
    private OpeningHours openingHours;
    /**
     * Boxed so an absent "rating" parses as null until getRating replaces it.
     */
    @Expose
    @SerializedName("rating")
    private Double rating;
    /**
     * Left null when the JSON has no "reviews" key; ReviewsFragment checks for that null to show
     * its empty message.
     */
    @Expose
    @SerializedName("reviews")
    private ArrayList<Review> reviews;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("website")
    private String website;

    /**
     * @return The formattedAddress
     */
    public String getFormattedAddress() {
        return formattedAddress;
    }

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
     * @return The internationalPhoneNumber
     */
    public String getInternationalPhoneNumber() {
        return internationalPhoneNumber;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The openingHours
     */
    public OpeningHours getOpeningHours() {
        return openingHours;
    }

    /**
     * @return The rating
     */
    public Double getRating() {
        // The 0.0 is written back into the field, so every later call returns the same stored
        // value rather than null.
        if (rating == null) {
            rating = 0d;
        }
        return rating;
    }

    /**
     * @return The reviews
     */
    public ArrayList<Review> getReviews() {
        // Returns the field itself, so changes a caller makes to the list also change this object.
        return reviews;
    }


    /**
     * @return The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return The website
     */
    public String getWebsite() {
        return website;
    }

}
