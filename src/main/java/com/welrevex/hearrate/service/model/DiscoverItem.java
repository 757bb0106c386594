/*
 * Gson fills one user from a discover reply: each field is read from the JSON key named in its
 * annotation and handed back unchanged by its getter, with no parsing, checks or defaults.
 */
package com.welrevex.hearrate.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One user of a discover section, with the user's public fields under their _User keys.
 */
public class DiscoverItem {

    @SerializedName("objectId")
    private String objectId;

    @SerializedName("username")
    private String username;

    @SerializedName("fullName")
    private String fullName;

    /**
     * Kept as the raw string from the reply; nothing here turns it into a date.
     */
    @SerializedName("dateOfBirth")
    private String dateOfBirth;

    @SerializedName("location")
    private String location;

    @SerializedName("occupation")
    private String occupation;

    @SerializedName("relationshipStatus")
    private String relationshipStatus;

    @SerializedName("aboutMe")
    private String aboutMe;

    /**
     * These lists hold catalogue keys as sent; a key missing from the reply leaves its field null
     * rather than an empty list, since no field here has an initial value.
     */
    @SerializedName("eatingHabits")
    private List<String> eatingHabits;

    @SerializedName("fitnessActivities")
    private List<String> fitnessActivities;

    /**
     * Image is the reply type of this package, which carries each file's url.
     */
    @SerializedName("images")
    private List<Image> images;

    public String getObjectId() {
        return objectId;
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getLocation() {
        return location;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getRelationshipStatus() {
        return relationshipStatus;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public List<String> getEatingHabits() {
        return eatingHabits;
    }

    public List<String> getFitnessActivities() {
        return fitnessActivities;
    }

    public List<Image> getImages() {
        return images;
    }
}
