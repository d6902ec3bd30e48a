/*
 * Holds one user review: a numeric id, the author's id and name, the ratings and review text as
 * strings, and the creation time. Every field carries @Expose, so each one is still read and
 * written when Gson is built to skip fields without that annotation.
 */
package com.ixradex.glamsome.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserReview implements Serializable {

    @Expose
    public int id;

    @Expose
    @SerializedName(value = "user_id")
    public String userId;

    @Expose
    public String ratings;

    @Expose
    @SerializedName(value = "review_text")
    public String reviewText;

    @Expose
    public String name;

    @Expose
    @SerializedName(value = "created_at")
    public String createdAt;

    @Override
    public String toString() {
        // Built by repeated += on a String. The output uses the JSON key names rather than the
        // field names, so userId prints as "user_id = ".
        String output = "UserReview {";
        output += "\n\tid = " + id;
        output += "\n\tuser_id = " + userId;
        output += "\n\tratings = " + ratings;
        output += "\n\treview_text = " + reviewText;
        output += "\n\tname = " + name;
        output += "\n\tcreated_at = " + createdAt;
        output += "\n}";
        return output;
    }
}
