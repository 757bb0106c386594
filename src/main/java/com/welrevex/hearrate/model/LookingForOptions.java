package com.welrevex.hearrate.model;

/**
 * Keys are the human-readable strings stored in the comma-joined lookingFor field; UNDEFINED has
 * no key.
 */
public enum LookingForOptions {
    DATING("relationship"),
    WORKOUT("workout buddy"),
    UNDEFINED(null),
    FRIENDS("just friends");

    private String gender;

    private LookingForOptions(String gender) {
        this.gender = gender;
    }

    public String getKey() {
        return gender;
    }

}
