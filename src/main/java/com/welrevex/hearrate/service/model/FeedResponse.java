package com.welrevex.hearrate.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the activity feed function: {"result": [Feed...]}, newest first.
 */
public class FeedResponse extends BaseHttpResponse {

    /**
     * Null when the reply has no result key. The list keeps the server's order.
     */
    @SerializedName("result")
    private List<Feed> feedList;

    public List<Feed> getFeedList() {
        return feedList;
    }
}
