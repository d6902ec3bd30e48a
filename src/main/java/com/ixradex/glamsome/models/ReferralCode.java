package com.ixradex.glamsome.models;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Every field is a String left null until set; toString prints null for each one missing.
 */
public class ReferralCode implements Serializable {

    @c(a = "ref_code")
    public String refCode;

    public String description;

    @c(a = "share_text")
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
