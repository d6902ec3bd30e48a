package com.ixradex.glamsome.models;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so adding or removing a field changes the
 * computed one.
 */
public class City implements Serializable {

    public String id;

    @c(a = "city_name")
    public String cityName;

    @c(a = "url_name")
    public String urlName;

    @c(a = "is_visible")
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
