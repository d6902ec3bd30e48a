package com.ixradex.glamsome.models.shop;

import com.google.a.a.c;

import java.io.Serializable;

public class ShopBasicInfo implements Serializable {

    @c(a = "long_id")
    public String longId;

    public String title;

    public String description;

    @c(a = "location_label")
    public String locationLabel;

    @c(a = "location_id")
    public String locationId;

    @c(a = "is_category")
    public boolean isCategory;

    /**
     * ShopLocation must stay Serializable, or serializing this object throws
     * NotSerializableException.
     */
    public ShopLocation shopLocation;

    /**
     * starRating is text; parse it before sorting or averaging.
     */
    @c(a = "star_rating")
    public String starRating;

    @c(a = "feature_image")
    public String featureImage;

    @c(a = "is_open")
    public boolean isOpen;

    /**
     * isVeg is a String, unlike the boolean isOpen and isCategory, so it can be null.
     */
    @c(a = "is_veg")
    public String isVeg;

    public String timings;

    @c(a = "offer_title")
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
