package com.welrevex.hearrate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one size of a photo in an "images" response; source is the image's URL.
 */
public class Image implements Serializable {

    private static final long serialVersionUID = 2391772018468620553L;
    /**
     * Null when the size entry has no source key.
     */
    @SerializedName("source")
    @Expose
    private String source;

    public String getSource() {
        return source;
    }
}
