/*
 * Maps a Parse "Event" object to typed accessors: plain fields for title, address, details,
 * organizer pointer, start date and geo point, two array fields, and an "attendees" relation. The
 * "fitnessActivities" array stores only activity key strings; reads turn them into
 * FitnessActivityData through FitnessActivitiesManager, and writes store getKey. Array adds use
 * addUnique, so these methods never insert an entry already present, and removes delete every
 * equal entry. Attendee changes, like all setters, stay local until the event is saved, while
 * isJoined queries the server synchronously.
 */
package com.welrevex.hearrate.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.manager.FitnessActivitiesManager;
import com.welrevex.hearrate.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@ParseClassName("Event")
public class Event extends ParseObject {
    public String getTitle() {
        return getString("title");
    }
    public void setTitle(String title) {
        put("title", title);
    }

    public String getAddress() {
        return getString("address");
    }
    public void setAddress(String address) {
        put("address", address);
    }

    public String getDetails() {
        return getString("details");
    }
    public void setDetails(String details) {
        put("details", details);
    }

    public HRFUser getOrganizer() {
        return (HRFUser) getParseObject("organizer");
    }
    public void setOrganizer(HRFUser organizer) {
        put("organizer", organizer);
    }

    public Date getStartDate() {
        return getDate("startDate");
    }
    public void setStartDate(Date startDate) {
        put("startDate", startDate);
    }

    public ParseGeoPoint getCoordinates() {
        return getParseGeoPoint("coordinates");
    }
    public void setCoordinates(ParseGeoPoint coordinates) {
        put("coordinates", coordinates);
    }
    public void setCoordinates(double latitude, double longitude) {
        put("coordinates", new ParseGeoPoint(latitude, longitude));
    }

    public List<FitnessActivityData> getFitnessActivities() {
        // Never returns null: keys that FitnessActivitiesManager does not recognise are dropped,
        // and an exception part-way through returns whatever was collected so far.
        List<FitnessActivityData> listFitnessActivities = new ArrayList<>();
        try {
            List<String> keys = getList("fitnessActivities");
            if (keys != null) {
                for (String key : keys) {
                    FitnessActivityData fitnessActivityData = FitnessActivitiesManager.getFitnessActivityByKey(key);
                    if (fitnessActivityData != null) {
                        listFitnessActivities.add(fitnessActivityData);
                    }
                }
            }
        } catch (Exception e) {
        }
        return listFitnessActivities;
    }
    public List<String> getFitnessActivitiesKeys() {
        // Unlike getFitnessActivities, this can return null when the field was never set.
        return getList("fitnessActivities");
    }
    public void addFitnessActivity(FitnessActivityData fitnessActivity) {
        addUnique("fitnessActivities", fitnessActivity.getKey());
    }
    public void addFitnessActivities(List<FitnessActivityData> fitnessActivities) {
        for (FitnessActivityData item : fitnessActivities) {
            addUnique("fitnessActivities", item.getKey());
        }
    }
    public void addFitnessActivitiesKeys(List<String> fitnessActivities) {
        for (String item : fitnessActivities) {
            addUnique("fitnessActivities", item);
        }
    }
    public void removeFitnessActivity(FitnessActivityData fitnessActivity) {
        // Removes every copy of the activity's key; the argument must be non-null because its key
        // is read.
        removeAll("fitnessActivities", Arrays.asList(fitnessActivity.getKey()));
    }
    public void clearFitnessActivities() {
        if (containsKey("fitnessActivities")) {
            remove("fitnessActivities");
        }
    }


    public String getStartDateFormatted() {
        try {
            Calendar calendarStart = Calendar.getInstance();
            Date dateStart = getDate("startDate");
            // A missing start date makes setTime throw a NullPointerException, which the catch
            // turns into an empty string; getStartHourFormatted behaves the same way.
            calendarStart.setTime(dateStart);
            return CalendarUtils.formatComplete(calendarStart, "MM/dd/yyyy");
        } catch (Exception e) {
            return "";
        }


    }
    public String getStartHourFormatted() {
        try {
            Calendar calendarStart = Calendar.getInstance();
            Date dateStart = getDate("startDate");
            calendarStart.setTime(dateStart);
            // The formatted time is lowercased, so any AM/PM marker produced by the "a" pattern
            // letter comes out in lower case.
            return CalendarUtils.formatComplete(calendarStart, "hh:mm a").toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    public List<ParseFile> getImages() {
        // May be null when no image was ever added; addAllUnique skips files that are already in
        // the list.
        return getList("images");
    }
    public void addImage(ParseFile image) {
        addUnique("images", image);
    }
    public void addImages(List<ParseFile> images) {
        addAllUnique("images", images);
    }
    public void removeImage(ParseFile image) {
        // The file is wrapped in a list because removeAll takes a collection; every entry equal to
        // the file is removed.
        removeAll("images", Arrays.asList(image));
    }
    public void clearImages() {
        if (containsKey("images")) {
            remove("images");
        }
    }

    public void addParticipant(HRFUser participant) {
        ParseRelation<HRFUser> relation = getRelation("attendees");
        if (relation != null) {
            relation.add(participant);
        }
    }
    public void removeParticipant(HRFUser participant) {
        ParseRelation<HRFUser> relation = getRelation("attendees");
        if (relation != null) {
            relation.remove(participant);
        }
    }
    public ParseQuery<HRFUser> getParticipantsQuery() {
        ParseRelation<HRFUser> relation = getRelation("attendees");
        if (relation != null) {
            return relation.getQuery();
        }
        return null;
    }
    public ParseRelation<HRFUser> getParticipants() {
        return getRelation("attendees");
    }

    public boolean isJoined() {
        try {
            // Counts, with a blocking query, the attendees whose objectId contains the current
            // user's id. No current user, a null relation query or a network failure all end in
            // the catch and return false.
            long count = getParticipantsQuery().whereContains("objectId", ParseManager.getCurrentUser().getObjectId()).count();
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
