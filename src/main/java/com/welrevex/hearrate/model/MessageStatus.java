/*
 * Maps each delivery state to a lowercase string returned by getType; Message starts as SENT.
 */
package com.welrevex.hearrate.model;

public enum MessageStatus {

    PENDING("pending"),
    SENT("sent"),
    FAIL("fail");
    private String type;

    private MessageStatus(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
