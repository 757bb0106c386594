/*
 * Pairs each status with the string stored in relationshipStatus; UNDEFINED has none, so HRFUser
 * clears the field for it.
 */
package com.welrevex.hearrate.model;

public enum RelationshipStatus {
    IN_RELATIONSHIP("in relationship"),
    SINGLE("single"),
    UNDEFINED(null);

    private String status;

    private RelationshipStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
