package com.ixradex.glamsome.models.shop;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Held by ShopBasicInfo and UsedOffer, so it must stay Serializable for both to serialize.
 */
public class ShopLocation implements Serializable {

    public String id;

    @c(a = "city_id")
    public String cityId;

    @c(a = "location_name")
    public String locationName;

    /**
     * locationCount is a String; parse it before numeric use.
     */
    @c(a = "location_count")
    public String locationCount;

    @c(a = "location_url")
    public String locationUrl;

    @Override
    public String toString() {
        return "ShopLocation{" +
                "\n\tid='" + id + '\'' +
                "\n\tcityId='" + cityId + '\'' +
                "\n\tlocationName='" + locationName + '\'' +
                "\n\tlocationCount='" + locationCount + '\'' +
                "\n\tlocationUrl='" + locationUrl + '\'' +
                "\n}";
    }
}
