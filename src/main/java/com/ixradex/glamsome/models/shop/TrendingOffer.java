/*
 * Short offer summary holding the shop id, shop title, offer title, usage count and an access
 * flag, all mapped from JSON by Gson.
 */
package com.ixradex.glamsome.models.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrendingOffer implements Serializable {

    @SerializedName(value = "shop_id")
    public String shopId;

    public String title;

    @SerializedName(value = "offer_title")
    public String offerTitle;

    @SerializedName(value = "total_offers_used")
    public String totalOfferUsed;

    /**
     * Boxed Boolean, so an absent access key leaves it null, which toString prints as 'null'
     * inside quotes.
     */
    @SerializedName(value = "access")
    public Boolean access;

    @Override
    public String toString() {
        return "TrendingOffer{" +
                "]" +
                "\n\n\tshopId=" + shopId +
                "\n\ttitle=" + title +
                "\n\tofferTitle=" + offerTitle +
                "\n\ttotalOfferUsed='" + totalOfferUsed + '\'' +
                "\n\taccess='" + access + '\'' +

                "\n}";
    }
}
