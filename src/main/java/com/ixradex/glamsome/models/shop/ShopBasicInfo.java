/*
 * Holds the summary of one shop as received: long id, title, description, location label and id,
 * nested location, rating, feature image, open state, veg marker, timings and offer title. Gson
 * maps the annotated snake_case keys and builds the nested ShopLocation. toString prints that
 * location inline through its own toString.
 */
package com.ixradex.glamsome.models.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopBasicInfo implements Serializable {

    @SerializedName(value = "long_id")
    public String longId;

    public String title;

    public String description;

    @SerializedName(value = "location_label")
    public String locationLabel;

    @SerializedName(value = "location_id")
    public String locationId;

    @SerializedName(value = "is_category")
    public boolean isCategory;

    /**
     * This field has no annotation, so Gson expects the JSON key shopLocation. A missing key
     * leaves the field null, and toString then prints null.
     */
    public ShopLocation shopLocation;

    @SerializedName(value = "star_rating")
    public String starRating;

    @SerializedName(value = "feature_image")
    public String featureImage;

    @SerializedName(value = "is_open")
    public boolean isOpen;

    /**
     * Unlike isOpen, this marker stays a String as sent, so callers compare text rather than test
     * a boolean.
     */
    @SerializedName(value = "is_veg")
    public String isVeg;

    public String timings;

    @SerializedName(value = "offer_title")
    public String offerTitle;

    @Override
    public String toString() {
        return "ShopBasicInfo{" +
                "\n\tlongId='" + longId + '\'' +
                "\n\ttitle='" + title + '\'' +
                "\n\tdescription='" + description + '\'' +
                "\n\tlocationId='" + locationId + '\'' +
                "\n\tshopLocation=" + shopLocation +
                "\n\tstarRating='" + starRating + '\'' +
                "\n\tfeatureImage='" + featureImage + '\'' +
                "\n\tisOpen=" + isOpen +
                "\n\tisVeg=" + isVeg +
                "\n\ttimings='" + timings + '\'' +
                "\n\tofferTitle='" + offerTitle + '\'' +
                "\n}";
    }
}
