/*
 * Groups an array of shops under a category key and a title. Arrays.toString prints the shops
 * through each ShopInfo's toString, or prints null when the array is absent.
 */
package com.ixradex.glamsome.models.shop;

import java.io.Serializable;
import java.util.Arrays;

public class ShopCategory implements Serializable {

    public String category;

    public String title;

    public ShopInfo[] shops;

    @Override
    public String toString() {
        return "ShopCategory{" +
                "\n\tcategory='" + category + '\'' +
                "\n\ttitle='" + title + '\'' +
                "\n\tshops='" + Arrays.toString(shops) + '\'' +
                "\n}";
    }
}
