/*
 * A named group of shop images. toString nests each ShopImage's output through Arrays.toString and
 * prints null for a missing array.
 */
package com.ixradex.glamsome.models.shop;

import java.io.Serializable;
import java.util.Arrays;

public class ShopPhotoAlbum implements Serializable {

    public String title;

    public ShopImage[] images;

    @Override
    public String toString() {
        return "ShopPhotoAlbum{" +
                "\n\ttitle='" + title + '\'' +
                "\n\timages=" + Arrays.toString(images) +
                "\n}";
    }
}
