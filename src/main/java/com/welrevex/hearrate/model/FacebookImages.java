package com.welrevex.hearrate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model for a photo's "images" response (the same photo in several sizes); images stays null
 * when the key is absent.
 */
public class FacebookImages implements Serializable {

    /**
     * Kept fixed so that serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = -6511734104520977083L;
    @SerializedName("images")
    @Expose
    private List<Image> images = null;

    public List<Image> getImages() {
        return images;
    }
}
