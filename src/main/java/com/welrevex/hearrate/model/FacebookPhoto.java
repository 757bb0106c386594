package com.welrevex.hearrate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one entry of the "data" array of a photo list response.
 */
public class FacebookPhoto implements Serializable {

    private static final long serialVersionUID = 4170386210355846321L;
    /**
     * Left null when the entry has no id key.
     */
    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
