package com.welrevex.hearrate.model;

/**
 * Stored strings are lowercase and shared with the server's discover functions; UNDEFINED maps to
 * null, which the user setters turn into field removal.
 */
public enum Gender {
    MALE("male"),
    FEMALE("female"),
    BOTH("both"),
    /**
     * getGender returns null here, so callers must check before comparing strings.
     */
    UNDEFINED(null);

    private String gender;

    private Gender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }
}
