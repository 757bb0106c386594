package com.welrevex.hearrate.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * One notification of the activity feed: who did what, when, and the post it concerns (null when
 * it concerns no post).
 */
public class Feed {

    @SerializedName("fromUser")
    private FromUser fromUser;

    @SerializedName("description")
    private String description;

    /**
     * Carries the date's iso string, as in {"__type": "Date", "iso": ...}.
     */
    @SerializedName("timestamp")
    private Timestamp timestamp;

    /**
     * Null for a notification about no post. Check it before calling getPhoto.
     */
    @SerializedName("post")
    private Post post;

    public FromUser getFromUser() {
        return fromUser;
    }

    public String getDescription() {
        return description;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public Post getPost() {
        return post;
    }

    /**
     * The user who acted; its image's url is null when the user has no picture.
     */
    public static class FromUser {

        /**
         * Null when the reply has no image key for the user.
         */
        @SerializedName("image")
        private Image image;

        public Image getImage() {
            return image;
        }
    }

    /**
     * A date in a reply ({"__type": "Date", "iso": ...}).
     */
    public static class Timestamp {

        @SerializedName("iso")
        private String iso;

        public String getIso() {
            return iso;
        }
    }

    /**
     * Only the post's photo is read. Gson skips the post's other keys.
     */
    public static class Post {

        @SerializedName("photo")
        private Image photo;

        public Image getPhoto() {
            return photo;
        }
    }
}
