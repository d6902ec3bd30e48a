/*
 * A sub-category entry with a category key, a title and an image. The field feature_image keeps
 * the JSON key as its name, so Gson needs no annotation for it.
 */
package com.ixradex.glamsome.models.shop;

import java.io.Serializable;

public class ShopSubCategory implements Serializable {

    public String category;

    public String title;

    public String feature_image;

    @Override
    public String toString() {
        return "ShopSubCategory{" +
                "\n\tcategory='" + category + '\'' +
                "\n\ttitle='" + title + '\'' +
                "\n\tfeature_image='" + feature_image + '\'' +
                "\n}";
    }
}
