/*
 * Carries a referral code, its description and a text for sharing. Gson fills refCode and
 * shareText from the snake_case keys in the annotations, and description from the key of the same
 * name.
 */
package com.ixradex.glamsome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReferralCode implements Serializable {

    @SerializedName(value = "ref_code")
    public String refCode;

    public String description;

    @SerializedName(value = "share_text")
    public String shareText;

    @Override
    public String toString() {
        return "ReferralCode{" +
                "\n\trefCode='" + refCode + '\'' +
                "\n\tdescription='" + description + '\'' +
                "\n\tshareText='" + shareText + '\'' +
                "\n}";
    }
}
