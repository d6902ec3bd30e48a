package com.ixradex.glamsome.models;

import com.google.a.a.c;

import java.io.Serializable;

public class UserInfo implements Serializable {

    @c(a = "user_id")
    public String userId;

    /**
     * Primitive booleans read false when unset.
     */
    @c(a = "premium_member")
    public boolean premiumMember;

    @c(a = "register_flag")
    public boolean registerFlag;

    @c(a = "premium_id")
    public String premiumId;

    /**
     * username and phoneNumber start as empty strings, not null, so calling methods on them won't
     * throw unless null is assigned.
     */
    public String username = "";

    public String phoneNumber = "";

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
