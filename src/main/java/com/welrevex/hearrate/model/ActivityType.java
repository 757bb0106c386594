/*
 * Lists twelve kinds of activity, each paired with the string written to an Activity's "type"
 * field; ActivityData.getType compares stored strings against getType to recover the constant.
 */
package com.welrevex.hearrate.model;

public enum ActivityType {
    PROFILE_LIKED ("profileLiked"),
    PROFILE_PASSED_WORKOUT ("profilePassedWorkout"),
    PROFILE_LIKED_WORKOUT ("profileLikedWorkout"),
    FOLLOWED ("followed"),
    HEARTBEAT ("heartbeat"),
    POST_LIKED ("postLiked"),
    PROFILE_MATCHED ("profileMatched"),
    PROFILE_PASSED ("profilePassed"),
    PROFILE_PASSED_DATING ("profilePassedDating"),
    PROFILE_LIKED_DATING ("profileLikedDating"),
    PROFILE_PASSED_FRIENDS ("profilePassedFriends"),
    PROFILE_LIKED_FRIENDS ("profileLikedFriends");

    /**
     * All keys are distinct, so a lookup by key can match at most one constant.
     */
    private String type;

    private ActivityType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }
}
