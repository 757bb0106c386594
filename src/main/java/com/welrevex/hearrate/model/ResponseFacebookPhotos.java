/*
 * Holds a parsed JSON response whose data array Gson maps into FacebookPhoto items; data stays
 * null until it is set or filled by deserialization.
 */
package com.welrevex.hearrate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseFacebookPhotos implements Serializable {

    private static final long serialVersionUID = -3067034947792788058L;
    @SerializedName("data")
    @Expose
    private List<FacebookPhoto> data = null;

    public List<FacebookPhoto> getData() {
        return data;
    }

    public void setData(List<FacebookPhoto> data) {
        this.data = data;
    }
}
