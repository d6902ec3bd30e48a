/*
 * Contact details for a shop: the mobile number read from the mbl_no key, plus email, address and
 * coordinates.
 */
package com.ixradex.glamsome.models.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopContact implements Serializable {

    @SerializedName(value = "mbl_no")
    public String mobileNo;

    public String email;

    public String address;

    /**
     * Latitude and longitude are kept as the strings received, so any map or distance use has to
     * parse them first.
     */
    public String latitude;

    public String longitude;

    @Override
    public String toString() {
        return "ShopContact{" +
                "\n\tmobileNo='" + mobileNo + '\'' +
                "\n\temail='" + email + '\'' +
                "\n\taddress='" + address + '\'' +
                "\n\tlatitude='" + latitude + '\'' +
                "\n\tlongitude='" + longitude + '\'' +
                "\n}";
    }
}
