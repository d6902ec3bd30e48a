/*
 * One shop picture, held as a full image string and a thumbnail string. Gson reads the thumbnail
 * from the thumb_img key.
 */
package com.ixradex.glamsome.models.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopImage implements Serializable {

    public String img;

    @SerializedName(value = "thumb_img")
    public String thumbImg;

    @Override
    public String toString() {
        return "ShopImage{" +
                "\n\timg='" + img + '\'' +
                "\n\tthumbImg='" + thumbImg + '\'' +
                "\n}";
    }
}
