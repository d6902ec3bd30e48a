/*
 * Holds the user's account state: the id, premium and registration flags, premium id, name, phone
 * and a purchase amount. Gson maps the snake_case keys, and toString prints every field.
 */
package com.ixradex.glamsome.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {

    @SerializedName(value = "user_id")
    public String userId;

    @SerializedName(value = "premium_member")
    public boolean premiumMember;

    @SerializedName(value = "register_flag")
    public boolean registerFlag;

    @SerializedName(value = "premium_id")
    public String premiumId;

    /**
     * These empty-string and zero defaults hold whenever the object is built by its no-arg
     * constructor. That includes Gson reads where these keys are absent, so callers then see ""
     * rather than null.
     */
    public String username = "";

    public String phoneNumber = "";

    /**
     * Kept as a float, so toString prints it with a decimal point; for example, the default 0
     * shows as '0.0'.
     */
    public float purchase = 0;

    @Override
    public String toString() {
        return "UserInfo{" +
                "\n\tuserId='" + userId + '\'' +
                "\n\tpremiumMember='" + premiumMember + '\'' +
                "\n\tregisterFlag='" + registerFlag + '\'' +
                "\n\tpremiumId='" + premiumId + '\'' +
                "\n\tusername='" + username + '\'' +
                "\n\tphoneNumber='" + phoneNumber + '\'' +
                "\n\tpurchase='" + purchase + '\'' +
                "\n}";
    }
}
