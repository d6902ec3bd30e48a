/*
 * Holds one city record read from JSON. Gson fills the fields by mapping the snake_case keys named
 * in the annotations onto the camelCase fields, and toString prints each field on its own
 * tab-indented line.
 */
package com.ixradex.glamsome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class City implements Serializable {

    public String id;

    @SerializedName(value = "city_name")
    public String cityName;

    @SerializedName(value = "url_name")
    public String urlName;

    @SerializedName(value = "is_visible")
    public String isVisible;

    @Override
    public String toString() {
        return "City{" +
                "\n\tid='" + id + '\'' +
                "\n\tcityName='" + cityName + '\'' +
                "\n\turlName='" + urlName + '\'' +
                "\n\tisVisible='" + isVisible + '\'' +
                "\n}";
    }
}
