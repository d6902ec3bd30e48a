package com.ixradex.glamsome.models.shop;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.Arrays;

public class ShopOffer implements Serializable {

    @c(a = "long_id")
    public String longId;

    @c(a = "offer_title")
    public String offerTitle;

    /**
     * Prices are Strings; parse both before computing a saving, e.g. 500 and 350 give 150.
     */
    @c(a = "offer_price")
    public String offerPrice;

    @c(a = "actual_price")
    public String actualPrice;

    @c(a = "trial_usage")
    public String trialUsage;

    @c(a = "total_users")
    public String totalUsers;

    @c(a = "warning_message")
    public String warningMessage;

    /**
     * discountType reads 0 when unset.
     */
    @c(a = "discount_type")
    public int discountType;

    @c(a = "savings_label")
    public String savingsLabel;

    @c(a = "total_available_coupons")
    public String totalCoupons;

    /**
     * Primitive boolean defaulting to false, unlike the nullable Boolean access in ShopInfo and
     * TrendingOffer.
     */
    public boolean access;

    @c(a = "is_star")
    public boolean isStar;

    @c(a = "is_trending")
    public boolean isTrending;

    /**
     * details may be null; Arrays.toString prints null for it.
     */
    public ShopOfferDetail[] details;

    @Override
    public String toString() {
        return "ShopOffer{" +
                "\n\tlongId='" + longId + '\'' +
                "\n\tofferTitle='" + offerTitle + '\'' +
                "\n\tofferPrice='" + offerPrice + '\'' +
                "\n\tactualPrice='" + actualPrice + '\'' +
                "\n\ttrialUsage='" + trialUsage + '\'' +
                "\n\ttotalUsers='" + totalUsers + '\'' +
                "\n\twarningMessage='" + warningMessage + '\'' +
                "\n\tdiscountType='" + discountType + '\'' +
                "\n\tsavingsLabel='" + savingsLabel + '\'' +
                "\n\ttotalCoupons='" + totalCoupons + '\'' +
                "\n\taccess=" + access +
                "\n\tisStar=" + isStar +
                "\n\tisTrending=" + isTrending +
                "\n\tdetails=" + Arrays.toString(details) +
                "\n}";
    }
}
