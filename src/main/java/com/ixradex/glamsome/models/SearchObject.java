/*
 * Holds one search result with an id, images, two labels and a type string, mapped from JSON by
 * Gson. toString lists the string fields one per line.
 */
package com.ixradex.glamsome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchObject implements Serializable {

    public String id;

    @SerializedName(value = "feature_image")
    public String featureImage;

    public String image;

    public String label;

    /**
     * This field has no SerializedName annotation, so its name label_1 is also the JSON key Gson
     * reads.
     */
    public String label_1;

    public String type;

    /**
     * Stored as an int even though id is a String. An absent shop_id key leaves it at 0.
     */
    @SerializedName(value = "shop_id")
    public int shopId;

    @Override
    public String toString() {
        return "SearchObject{" +
                "\n\tid='" + id + '\'' +
                "\n\tfeatureImage='" + featureImage + '\'' +
                "\n\timage='" + image + '\'' +
                "\n\tlabel='" + label + '\'' +
                "\n\tlabel_1='" + label_1 + '\'' +
                "\n\ttype='" + type + '\'' +
                "\n}";
    }
}
