package com.ixradex.glamsome.models;

import com.google.a.a.a_2;
import com.google.a.a.c;

import java.io.Serializable;

public class UserReview implements Serializable {

    /**
     * id is a primitive int and reads 0 when unset.
     */
    @a_2
    public int id;

    @a_2
    @c(a = "user_id")
    public String userId;

    /**
     * ratings is a String; convert it before comparing or averaging.
     */
    @a_2
    public String ratings;

    @a_2
    @c(a = "review_text")
    public String reviewText;

    @a_2
    public String name;

    @a_2
    @c(a = "created_at")
    public String createdAt;

    @Override
    public String toString() {
        // Labels use snake_case, unlike the field names, e.g. user_id for userId.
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
