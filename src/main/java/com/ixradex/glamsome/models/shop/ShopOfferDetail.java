/*
 * A single labelled line of offer detail, held as label and value strings that Gson reads from
 * keys of the same names.
 */
package com.ixradex.glamsome.models.shop;

import java.io.Serializable;

public class ShopOfferDetail implements Serializable {

    public String label;

    public String value;

    @Override
    public String toString() {
        return "ShopOfferDetail{" +
                "\n\tlabel='" + label + '\'' +
                "\n\tvalue='" + value + '\'' +
                "\n}";
    }
}
