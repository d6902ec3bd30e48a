/*
 * Gathers everything held for one shop: the basic summary under the JSON key basic, contact
 * details, payment and special lists, photo albums and offer counts. Gson builds the nested
 * objects and arrays from the matching keys. toString chains into each nested toString, so one
 * call prints the whole tree.
 */
package com.ixradex.glamsome.models.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class ShopInfo implements Serializable {

    @SerializedName(value = "basic")
    public ShopBasicInfo basicInfo;

    public ShopContact contact;

    public String[] payment;

    public String[] special;

    public ShopPhotoAlbum[] pictures;

    @SerializedName(value = "is_offer_avail")
    public String isOfferAvail;

    @SerializedName(value = "total_offers_avail")
    public String totalOffersAvail;

    @SerializedName(value = "total_offers_used")
    public String totalOfferUsed;

    /**
     * Boxed Boolean, so it is null when the access key is absent, and unboxing it in a condition
     * would then throw NullPointerException.
     */
    @SerializedName(value = "access")
    public Boolean access;

    @SerializedName(value = "warning_message")
    public String warningMessage;

    @Override
    public String toString() {
        return "ShopInfo{" +
                "\n\n\tbasicInfo=" + basicInfo +
                "\n\tcontact=" + contact +
                "\n\tpayment=" + Arrays.toString(payment) +
                "\n\tspecial=" + Arrays.toString(special) +
                "\n\tpictures=" + Arrays.toString(pictures) +
                "\n\tisOfferAvail='" + isOfferAvail + '\'' +
                "\n\ttotalOffersAvail='" + totalOffersAvail + '\'' +
                "\n\ttotalOfferUsed='" + totalOfferUsed + '\'' +
                "\n\taccess=" + access +
                "\n\twarningMessage='" + warningMessage + '\'' +
                "\n}";
    }
}
