/*
 * Records one used offer: the offer and shop titles, location id and name, nested location,
 * feature image, time of use and a relative-time text. The times stay strings as sent, so no date
 * parsing happens here.
 */
package com.ixradex.glamsome.models.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UsedOffer implements Serializable {

    public String id;

    @SerializedName(value = "offer_title")
    public String offerTitle;

    public String title;

    @SerializedName(value = "location_id")
    public String locationId;

    @SerializedName(value = "location_name")
    public String locationName;

    /**
     * This field has no annotation, so Gson reads it from the key shopLocation and leaves it null
     * when that key is absent. The flat locationId and locationName fields are filled from their
     * own keys either way.
     */
    public ShopLocation shopLocation;

    @SerializedName(value = "feature_image")
    public String featureImage;

    @SerializedName(value = "offer_used_at")
    public String offerUsedAt;

    @SerializedName(value = "time_ago")
    public String timeAgo;

    @Override
    public String toString() {
        return "UsedOffer{" +
                "\n\tid='" + id + '\'' +
                "\n\tofferTitle='" + offerTitle + '\'' +
                "\n\ttitle='" + title + '\'' +
                "\n\tlocationId='" + locationId + '\'' +
                "\n\tlocationName='" + locationName + '\'' +
                "\n\tshopLocation=" + shopLocation +
                "\n\tfeatureImage='" + featureImage + '\'' +
                "\n\tofferUsedAt='" + offerUsedAt + '\'' +
                "\n\ttimeAgo='" + timeAgo + '\'' +
                "\n}";
    }
}
