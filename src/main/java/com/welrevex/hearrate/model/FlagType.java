package com.welrevex.hearrate.model;

public enum FlagType {
    INAPPROPIATE ("inappropriate"),
    SPAM ("spam"),
    /**
     * A null key means "no type"; Flag.setType removes the field when given this value.
     */
    UNDEFINED (null);

    private String type;

    private FlagType(String type) {
        this.type = type;
    }

    public String getKey() {
        return this.type;
    }
}
