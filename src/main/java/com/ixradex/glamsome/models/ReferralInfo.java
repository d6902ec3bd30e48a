/*
 * Describes one referral entry: its time, earnings, title and subtitle, all kept as strings
 * exactly as received, plus an int payment type.
 */
package com.ixradex.glamsome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReferralInfo implements Serializable {

    @SerializedName(value = "referred_at")
    public String referredAt;

    public String earnings;

    public String title;

    @SerializedName(value = "sub_title")
    public String subTitle;

    /**
     * Primitive int, so when the payment_type key is absent Gson leaves it at 0, and a sent 0
     * cannot be told apart from a missing value.
     */
    @SerializedName(value = "payment_type")
    public int paymentType;

    @Override
    public String toString() {
        return "ReferralInfo{" +
                "\n\treferredAt='" + referredAt + '\'' +
                "\n\tearnings='" + earnings + '\'' +
                "\n\ttitle='" + title + '\'' +
                "\n\tsubTitle='" + subTitle + '\'' +
                "\n\tpaymentType=" + paymentType +
                "\n}";
    }
}
