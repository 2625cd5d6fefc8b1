/*
 * Gson model of one user review of a place: author, profile photo address, rating, relative time
 * text and body. getRating substitutes 0.0 for a missing rating and stores it in the field.
 */
package com.tallalin.promap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Review {

    @Expose
    @SerializedName("author_name")
    private String authorName;
    @Expose
    @SerializedName("profile_photo_url")
    private String profilePhotoUrl;
    /**
     * Boxed so an absent "rating" parses as null.
     */
    @Expose
    @SerializedName("rating")
    private Double rating;
    @Expose
    @SerializedName("relative_time_description")
    private String relativeTimeDescription;
    @Expose
    @SerializedName("text")
    private String text;

    /**
     * @return The authorName
     */
    public String getAuthorName() {
        return authorName;
    }

    /**
     * @return The profilePhotoUrl
     */
    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    /**
     * @return The rating
     */
    public Double getRating() {
        // A review with no "rating" key returns 0.0 here, and every later call returns that same
        // stored value.
        if (rating == null) {
            rating = 0d;
        }
        return rating;
    }

    /**
     * @return The relativeTimeDescription
     */
    public String getRelativeTimeDescription() {
        return relativeTimeDescription;
    }

    /**
     * @return The text
     */
    public String getText() {
        return text;
    }

}
