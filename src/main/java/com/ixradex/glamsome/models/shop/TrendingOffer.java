package com.ixradex.glamsome.models.shop;

import com.google.a.a.c;

import java.io.Serializable;

public class TrendingOffer implements Serializable {

    /**
     * shopId is a String here but an int in SearchObject.
     */
    @c(a = "shop_id")
    public String shopId;

    public String title;

    @c(a = "offer_title")
    public String offerTitle;

    @c(a = "total_offers_used")
    public String totalOfferUsed;

    /**
     * Boxed Boolean, so access may be null; check it before unboxing to avoid
     * NullPointerException.
     */
    @c(a = "access")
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
