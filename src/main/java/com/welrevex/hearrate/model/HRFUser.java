/*
 * Wraps the Parse _User record as the app's profile. It turns stored strings and key lists into
 * Gender, RelationshipStatus, EatingHabit, FitnessActivityData and LookingForOptions values, and
 * turns them back into strings and keys. Setters change only the local object through put, remove,
 * addUnique and removeAll, so nothing reaches the server until a caller saves it. Most enum
 * setters write the enum's string and clear the field for null. Getters map back by scanning
 * values() for an exactly equal string and give null when nothing matches. Plain boolean fields
 * and a fallback image URL list hold display state next to the stored fields.
 */
package com.welrevex.hearrate.model;

import com.facebook.AccessToken;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.manager.EatingHabitsManager;
import com.welrevex.hearrate.model.manager.FitnessActivitiesManager;
import com.welrevex.hearrate.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The annotation ties this subclass to Parse's built-in _User class.
 */
@ParseClassName("_User")
public class HRFUser extends ParseUser {

    /**
     * Parse needs a public no-argument constructor to create instances of a registered subclass.
     */
    public HRFUser() {

    }

    /**
     * Only sets the local footer flag; no stored field is touched.
     */
    public HRFUser(boolean footer) {
        this.footer = footer;
    }

    /**
     * These flags live only on this Java object and none is written with put, so they are never
     * saved or read back from the server.
     */
    public boolean footer;
    public boolean focus;
    public boolean liked;
    public boolean followed;
    public boolean isHeartbeat;

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public boolean isFooter() {
        return footer;
    }

    public void setFooter(boolean footer) {
        this.footer = footer;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isHeartbeat() {
        return isHeartbeat;
    }

    public void setHeartbeat(boolean heartbeat) {
        isHeartbeat = heartbeat;
    }

    /**
     * Raw stored string; getGender maps it to the enum.
     */
    public String getGenderKey() {
        return getString("gender");
    }

    public void setGender(String gender) {
        put("gender", gender);
    }

    /**
     * Matches the stored string exactly, case included, against each Gender's string; gives null
     * when the field is unset or no constant matches.
     */
    public Gender getGender() {
        String gender = getGenderKey();
        if (gender != null) {
            for (Gender gen : Gender.values()) {
                if (gender.equals(gen.getGender())) {
                    return gen;
                }
            }
        }
        return null;
    }

    /**
     * Writes the enum's string, or removes the field when the enum is null or carries no string,
     * so the field then reads back as null.
     */
    public void setGender(Gender gender) {
        if (gender != null && gender.getGender() != null) {
            setGender(gender.getGender());
        } else if (containsKey("gender")) {
            remove("gender");
        }
    }

    /**
     * Reads the same lookingFor field as getLookingForOptionsValue.
     */
    public String getLookingForKey() {
        return getString("lookingFor");
    }

    public String getLookingForGenderKey() {
        return getString("lookingForGender");
    }

    public void setLookingForGender(String gender) {
        put("lookingForGender", gender);
    }

    public Gender getLookingForGender() {
        String lookingForGender = getLookingForGenderKey();
        if (lookingForGender != null) {
            for (Gender gen : Gender.values()) {
                if (lookingForGender.equals(gen.getGender())) {
                    return gen;
                }
            }
        }
        return null;
    }

    /**
     * Unlike setGender, only a null enum clears the field; any other constant is passed on as its
     * string.
     */
    public void setLookingForGender(Gender lookingForGender) {
        if (lookingForGender != null) {
            setLookingForGender(lookingForGender.getGender());
        } else if (containsKey("lookingForGender")) {
            remove("lookingForGender");
        }
    }

    public String getRelationshipStatusKey() {
        if (containsKey("relationshipStatus")) {
            return getString("relationshipStatus");
        }
        return null;
    }

    /**
     * Null removes the field instead of storing a null value.
     */
    public void setRelationshipStatus(String relationship) {
        if (relationship != null) {
            put("relationshipStatus", relationship);
        } else if (containsKey("relationshipStatus")){
            remove("relationshipStatus");
        }
    }

    public RelationshipStatus getRelationshipStatus() {
        String relationshipStatus = getRelationshipStatusKey();
        if (relationshipStatus != null) {
            for (RelationshipStatus relationshipStatusAux : RelationshipStatus.values()) {
                if (relationshipStatus.equals(relationshipStatusAux.getStatus())) {
                    return relationshipStatusAux;
                }
            }
        }
        return null;
    }

    public void setRelationshipStatus(RelationshipStatus relationshipStatus) {
        if (relationshipStatus != null && relationshipStatus.getStatus() != null) {
            setRelationshipStatus(relationshipStatus.getStatus());
        } else if (containsKey("relationshipStatus")) {
            remove("relationshipStatus");
        }
    }

    public String getAboutMe() {
        return containsKey("aboutMe") ? getString("aboutMe") : null;
    }

    public void setAboutMe(String aboutMe) {
        put("aboutMe", aboutMe);
    }

    public String getOccupation() {
        return containsKey("occupation") ? getString("occupation") : null;
    }

    public void setOccupation(String occupation) {
        put("occupation", occupation);
    }

    public String getLocation() {
        return containsKey("location") ? getString("location") : null;
    }

    public void setLocation(String location) {
        put("location", location);
    }

    /**
     * Returns the stored string, or null when unset; the starting empty string survives only when
     * getString throws.
     */
    public String getDateOfBirth() {
        String date = "";
        try {
            date = getString("dateOfBirth");
        } catch (Exception e) {
        }
        return date;
    }

    public void setDateOfBirth(String dateOfBirth) {
        put("dateOfBirth", dateOfBirth);
    }

    public String getFullname() {
        return getString("fullName");
    }

    public void setFullname(String fullname) {
        put("fullName", fullname);
    }

    /**
     * Resolves each stored key through EatingHabitsManager and drops keys it returns null for. If
     * reading throws, the entries collected so far are returned, so the result is never null.
     */
    public List<EatingHabit> getEatingHabits() {
        List<EatingHabit> res = new ArrayList<>();
        try {
            List<String> eatingHabitsKeys = getList("eatingHabits");
            if (eatingHabitsKeys != null) {
                for (String key : eatingHabitsKeys) {
                    EatingHabit eatingHabit = EatingHabitsManager.getEatingHabitByKey(key);
                    if (eatingHabit != null) {
                        res.add(eatingHabit);
                    }
                }
            }
        } catch (Exception e) {
        }

        return res;
    }

    /**
     * Raw stored key list, null when the field is unset.
     */
    public List<String> getEatingHabitsKeys() {
        return getList("eatingHabits");
    }

    /**
     * addUnique skips keys already present, so adding the same key twice leaves one copy.
     */
    public void addEatingHabitsKeys(List<String> eatingHabitsKeys) {
        for (String key : eatingHabitsKeys) {
            addUnique("eatingHabits", key);
        }
    }

    public void addEatingHabits(List<EatingHabit> eatingHabits) {
        for (EatingHabit eatingHabit : eatingHabits) {
            addUnique("eatingHabits", eatingHabit.getKey());
        }
    }

    public void addEatingHabit(EatingHabit eatingHabit) {
        addUnique("eatingHabits", eatingHabit.getKey());
    }

    /**
     * removeAll drops every occurrence of the habit's key from the stored list.
     */
    public void removeEatingHabit(EatingHabit eatingHabit) {
        removeAll("eatingHabits", Arrays.asList(eatingHabit.getKey()));
    }

    /**
     * After this, getEatingHabits returns an empty list and getEatingHabitsKeys returns null.
     */
    public void clearEatingHabits() {
        if (containsKey("eatingHabits")) {
            remove("eatingHabits");
        }
    }

    /**
     * Same lookup as getEatingHabits but through FitnessActivitiesManager: unknown keys are
     * skipped and an exception returns what was gathered so far.
     */
    public List<FitnessActivityData> getFitnessActivities() {
        List<FitnessActivityData> res = new ArrayList<>();
        try {
            List<String> fitnessActivitiesKeys = getList("fitnessActivities");
            if (fitnessActivitiesKeys != null) {
                for (String key : fitnessActivitiesKeys) {
                    FitnessActivityData fitnessActivityData = FitnessActivitiesManager.getFitnessActivityByKey(key);
                    if (fitnessActivityData != null) {
                        res.add(fitnessActivityData);
                    }
                }
            }
        } catch (Exception e) {
        }

        return res;
    }

    public List<String> getFitnessActivitiesKeys() {
        return getList("fitnessActivities");
    }

    public void addFitnessActivity(FitnessActivityData fitnessActivityData) {
        addUnique("fitnessActivities", fitnessActivityData.getKey());
    }

    public void addFitnessActivities(List<FitnessActivityData> fitnessActivities) {
        for (FitnessActivityData fitnessActivityData : fitnessActivities) {
            addUnique("fitnessActivities", fitnessActivityData.getKey());
        }
    }

    /**
     * Duplicate keys are skipped by addUnique, as with eating habits.
     */
    public void addFitnessActivitiesKeys(List<String> fitnessActivitiesKeys) {
        for (String key : fitnessActivitiesKeys) {
            addUnique("fitnessActivities", key);
        }
    }

    public void removeFitnessActivity(FitnessActivityData fitnessActivityData) {
        removeAll("fitnessActivities", Arrays.asList(fitnessActivityData.getKey()));
    }

    public void clearFitnessActivities() {
        if (containsKey("fitnessActivities")) {
            remove("fitnessActivities");
        }
    }

    /**
     * Fallback URLs set by callers. getImages returns them only when the stored images field
     * yields no URLs.
     */
    private List<String> images;

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * Prefers the URLs of the stored ParseFiles, in list order. A missing or empty field, or an
     * exception while reading it, falls through to the images list and then to null.
     */
    public List<String> getImages() {
        try {
            List<ParseFile> files = getList("images");
            if (files != null && !files.isEmpty()) {
                List<String> res = new ArrayList<>();
                for (ParseFile file : files) {
                    res.add(file.getUrl());
                }
                return res;
            }
        } catch (Exception e) {
        }
        if(images != null){
            return images;
        }
        return null;
    }

    public List<ParseFile> getImagesFiles() {
        return getList("images");
    }

    public void addImage(ParseFile file) {
        addUnique("images", file);
    }

    /**
     * addAllUnique appends only files not already in the list.
     */
    public void addImages(List<ParseFile> files) {
        addAllUnique("images", files);
    }

    /**
     * Removes every occurrence of an equal file from the stored list.
     */
    public void removeImage(ParseFile file) {
        removeAll("images", Arrays.asList(file));
    }

    public void clearImages() {
        if (containsKey("images")) {
            remove("images");
        }
    }


    /**
     * Needs a non-empty date of birth, at least three stored image files and a non-empty full
     * name. URLs from setImages don't count, so two stored files give false.
     */
    public boolean isProfileComplete() {
        return getDateOfBirth() != null &&
                !getDateOfBirth().isEmpty()
                && getImagesFiles() != null &&
                getImagesFiles().size() >= 3 &&
                getFullname() != null &&
                !getFullname().isEmpty();
    }

    /**
     * getInt returns 0 for an unset field, so an unset filter reads the same as a stored 0.
     */
    public int getFilterDistance() {
        return getInt("filterDistance");
    }

    public void setFilterDistance(int distance) {
        put("filterDistance", distance);
    }

    public int getFilterAgeFrom() {
        return getInt("filterAgeFrom");
    }

    public void setFilterAgeFrom(int ageFrom) {
        put("filterAgeFrom", ageFrom);
    }

    public int getFilterAgeTo() {
        return getInt("filterAgeTo");
    }

    public void setFilterAgeTo(int ageTo) {
        put("filterAgeTo", ageTo);
    }

    public String getLookingForDatingKey() {
        return getString("lookingForDating");
    }

    public void setLookingForDating(String lookingForDating) {
        put("lookingForDating", lookingForDating);
    }

    public Gender getLookingForDating() {
        String gender = getLookingForDatingKey();
        if (gender != null) {
            for (Gender gen : Gender.values()) {
                if (gender.equals(gen.getGender())) {
                    return gen;
                }
            }
        }
        return null;
    }

    /**
     * UNDEFINED is treated like null and clears the field; the workout and friends setters below
     * follow the same rule.
     */
    public void setLookingForDating(Gender genderValue) {
        if (genderValue != null && genderValue != Gender.UNDEFINED) {
            setLookingForDating(genderValue.getGender());
        } else if(containsKey("lookingForDating")){
            remove("lookingForDating");
        }
    }


    public String getLookingForWorkoutKey() {
        return getString("lookingForWorkout");
    }

    public void setLookingForWorkout(String lookingForWorkout) {
        put("lookingForWorkout", lookingForWorkout);
    }

    public Gender getLookingForWorkout() {
        String gender = getLookingForWorkoutKey();
        if (gender != null) {
            for (Gender gen : Gender.values()) {
                if (gender.equals(gen.getGender())) {
                    return gen;
                }
            }
        }
        return null;
    }

    public void setLookingForWorkout(Gender genderValue) {
        if (genderValue != null && genderValue != Gender.UNDEFINED) {
            setLookingForWorkout(genderValue.getGender());
        } else if(containsKey("lookingForWorkout")){
            remove("lookingForWorkout");
        }
    }

    public String getLookingForFriendsKey() {
        return getString("lookingForFriends");
    }

    public void setLookingForFriends(String lookingForFriends) {
        put("lookingForFriends", lookingForFriends);
    }

    public Gender getLookingForFriends() {
        String gender = getLookingForFriendsKey();
        if (gender != null) {
            for (Gender gen : Gender.values()) {
                if (gender.equals(gen.getGender())) {
                    return gen;
                }
            }
        }
        return null;
    }

    public void setLookingForFriends(Gender genderValue) {
        if (genderValue != null && genderValue != Gender.UNDEFINED) {
            setLookingForFriends(genderValue.getGender());
        } else if(containsKey("lookingForFriends")){
            remove("lookingForFriends");
        }
    }

    public String getLookingForOptionsValue() {
        return getString("lookingFor");
    }

    public void setLookingForOptions(String lookingForOptions) {
        put("lookingFor", lookingForOptions);
    }

    /**
     * Case-insensitive substring test on the joined lookingFor string. For example, "Relationship,
     * just friends" counts for dating and friends but not for workout.
     */
    public boolean isLookingForDating() {
        String lookingForOptionsValue = getLookingForOptionsValue();
        return lookingForOptionsValue != null && lookingForOptionsValue.toLowerCase().contains(LookingForOptions.DATING.getKey().toLowerCase());
    }

    public boolean isLookingForWorkout() {
        String lookingForOptionsValue = getLookingForOptionsValue();
        return lookingForOptionsValue != null && lookingForOptionsValue.toLowerCase().contains(LookingForOptions.WORKOUT.getKey().toLowerCase());
    }

    public boolean isLookingForFriends() {
        String lookingForOptionsValue = getLookingForOptionsValue();
        return lookingForOptionsValue != null && lookingForOptionsValue.toLowerCase().contains(LookingForOptions.FRIENDS.getKey().toLowerCase());
    }

    /**
     * Joins each option's key with ", ", so [DATING, WORKOUT] gives "relationship, workout buddy".
     * A null or empty list clears the field.
     */
    public void setLookingForOptions(List<LookingForOptions> lookingForOptions) {
        if (lookingForOptions != null && !lookingForOptions.isEmpty()) {
            String res = "";
            for (LookingForOptions option : lookingForOptions) {
                res += option.getKey() + ", ";
            }
            // Cuts the trailing ", " the loop leaves after the last key.
            setLookingForOptions(res.substring(0, res.length() - 2));
        } else if(containsKey("lookingFor")) {
            remove("lookingFor");
        }

    }

    /**
     * Null when no geo point is stored.
     */
    public ParseGeoPoint getCoordinatesKey() {
        return getParseGeoPoint("coordinates");
    }

    public void setCoordinates(ParseGeoPoint location) {
        put("coordinates", location);
    }

    /**
     * Checks only the Facebook SDK's current access token, so the answer is the same for every
     * HRFUser instance in the process.
     */
    public boolean isFacebookUser() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * First URL from getImages, which includes the setImages fallback; null when there is none.
     */
    public String getProfileImageURL() {
        List<String> res = getImages();
        if (res != null && !res.isEmpty()) {
            return res.get(0);
        }
        return null;
    }

    /**
     * Returns "" without a birth date. Subtracts one year if today's month and day come before the
     * birth month and day, e.g. born 1990-12-01, on 2020-06-01 gives 29.
     */
    public String getAge() {
        if (getDateOfBirth() == null || getDateOfBirth().isEmpty()) {
            return "";
        }
        // Parses the stored string with a pattern of date, time with milliseconds and a zone
        // offset.
        Calendar birthDate = CalendarUtils.getCalendarFromDate(getDateOfBirth(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        Calendar today = Calendar.getInstance();
        int difference = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        // Both sides use Calendar's zero-based MONTH, so the offsets cancel. Equal months fall
        // back to comparing the day of month.
        if (today.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH))) {
            difference--;
        }
        return String.valueOf(difference);
    }

    /**
     * Compares object ids with the current user's. Any exception, such as this user having no id
     * yet, gives false.
     */
    public boolean isLoggedUser() {
        try {
            return getObjectId().equals(ParseManager.getCurrentUser().getObjectId());
        } catch (Exception e) {
            return false;
        }
    }
}
