package com.welrevex.hearrate.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * A file or image in a cloud function's reply ({"__type": "File", "name": ..., "url": ...}).
 */
public class Image {

    /**
     * Null when the url key is absent.
     */
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
