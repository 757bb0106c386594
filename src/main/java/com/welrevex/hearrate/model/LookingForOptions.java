/*
 * Pairs each goal with the phrase HRFUser joins into, and searches for in, the lookingFor field;
 * UNDEFINED has none.
 */
package com.welrevex.hearrate.model;

public enum LookingForOptions {
    DATING("relationship"),
    WORKOUT("workout buddy"),
    UNDEFINED(null),
    FRIENDS("just friends");

    private String key;

    private LookingForOptions(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

}
