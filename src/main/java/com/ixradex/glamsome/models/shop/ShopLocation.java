/*
 * One location within a city: the id, owning city id, name, count and URL, all strings mapped by
 * Gson from snake_case keys.
 */
package com.ixradex.glamsome.models.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopLocation implements Serializable {

    public String id;

    @SerializedName(value = "city_id")
    public String cityId;

    @SerializedName(value = "location_name")
    public String locationName;

    /**
     * The count arrives as a string, so numeric use needs parsing first; for example, "12" must go
     * through Integer.parseInt before any arithmetic.
     */
    @SerializedName(value = "location_count")
    public String locationCount;

    @SerializedName(value = "location_url")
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
