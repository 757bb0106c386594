package com.welrevex.hearrate.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the discover functions: {"result": {"workout": [...], "dating": [...], "friends": [...]}}.
 */
public class DiscoverResponse extends BaseHttpResponse {

    /**
     * Null when the reply has no result key, so check it before reading any section.
     */
    @SerializedName("result")
    private DiscoverResult discoverResult;

    public DiscoverResult getDiscoverResult() {
        return discoverResult;
    }

    /**
     * The users of each discover section; a section the user doesn't look for is an empty list.
     */
    public static class DiscoverResult {

        /**
         * A missing key leaves the list null. A section the user doesn't look for arrives as an
         * empty list, so both cases need handling.
         */
        @SerializedName("workout")
        private List<DiscoverItem> workoutItems;

        @SerializedName("dating")
        private List<DiscoverItem> datingItems;

        @SerializedName("friends")
        private List<DiscoverItem> friendsItems;

        public List<DiscoverItem> getWorkoutItems() {
            return workoutItems;
        }

        public List<DiscoverItem> getDatingItems() {
            return datingItems;
        }

        public List<DiscoverItem> getFriendsItems() {
            return friendsItems;
        }
    }
}
