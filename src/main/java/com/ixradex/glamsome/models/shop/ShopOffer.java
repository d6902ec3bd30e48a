/*
 * Describes one offer at a shop: its title, offer and actual price, trial usage, user and coupon
 * counts, warning message, discount type, savings label, access and star or trending flags, plus
 * label and value details. Gson maps the snake_case keys. Counts and prices stay strings while the
 * flags are primitive booleans. toString prints every field, and prints the details through each
 * ShopOfferDetail's toString.
 */
package com.ixradex.glamsome.models.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class ShopOffer implements Serializable {

    @SerializedName(value = "long_id")
    public String longId;

    @SerializedName(value = "offer_title")
    public String offerTitle;

    @SerializedName(value = "offer_price")
    public String offerPrice;

    @SerializedName(value = "actual_price")
    public String actualPrice;

    @SerializedName(value = "trial_usage")
    public String trialUsage;

    @SerializedName(value = "total_users")
    public String totalUsers;

    @SerializedName(value = "warning_message")
    public String warningMessage;

    @SerializedName(value = "discount_type")
    public int discountType;

    @SerializedName(value = "savings_label")
    public String savingsLabel;

    /**
     * The JSON key total_available_coupons maps to the shorter field name totalCoupons, so
     * searching for the key will not find the field.
     */
    @SerializedName(value = "total_available_coupons")
    public String totalCoupons;

    /**
     * Primitive boolean, so an absent access key reads as false. By contrast, the boxed Boolean in
     * ShopInfo reads as null.
     */
    public boolean access;

    @SerializedName(value = "is_star")
    public boolean isStar;

    @SerializedName(value = "is_trending")
    public boolean isTrending;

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
