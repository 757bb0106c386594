/*
 * Builds a fixed, ordered list of eighteen fitness-activity entries on first request and caches it
 * in a shared static field. Each entry gets the same string twice plus a drawable icon id. Lookups
 * by key walk that cached list through the getter, so the list exists before any search. The field
 * is public and mutable, so every caller shares one list instance.
 */
package com.welrevex.hearrate.model.manager;

import com.welrevex.hearrate.R;
import com.welrevex.hearrate.model.FitnessActivityData;

import java.util.ArrayList;
import java.util.List;

public class FitnessActivitiesManager {

    /**
     * Stays null until getAllFitnessActivities first runs. From then on that one list is handed
     * out, and any change a caller makes to it persists for later calls and lookups.
     */
    public static List<FitnessActivityData> fitnessActivities;

    public static List<FitnessActivityData> getAllFitnessActivities() {
        // Once the list has been built it is returned as is, and it is not rebuilt even if a
        // caller has emptied it.
        if (null != fitnessActivities) {
            return fitnessActivities;
        }

        // Entries are appended in display order, from Crossfit through Sedentary, and
        // getFitnessActivityByKey scans them in the same order.
        fitnessActivities = new ArrayList<>();

        fitnessActivities.add(new FitnessActivityData("Crossfit", "Crossfit", R.drawable.ic_category_crossfit));
        fitnessActivities.add(new FitnessActivityData("Beach Body", "Beach Body", R.drawable.ic_category_beach));
        fitnessActivities.add(new FitnessActivityData("Yoga", "Yoga", R.drawable.ic_category_yoga));
        fitnessActivities.add(new FitnessActivityData("Water Sports", "Water Sports", R.drawable.ic_category_water_sports));
        // Lookups match this key exactly as written, so a caller must pass the same spelling to
        // find it.
        fitnessActivities.add(new FitnessActivityData("Volleybal", "Volleybal", R.drawable.ic_category_volleyball));
        fitnessActivities.add(new FitnessActivityData("Tennis", "Tennis", R.drawable.ic_category_tennis));
        fitnessActivities.add(new FitnessActivityData("Studio Classes", "Studio Classes", R.drawable.ic_category_studio_classes));
        fitnessActivities.add(new FitnessActivityData("Swimming", "Swimming", R.drawable.ic_category_swimming));
        fitnessActivities.add(new FitnessActivityData("Snow Sports", "Snow Sports", R.drawable.ic_category_snow_sports));
        fitnessActivities.add(new FitnessActivityData("Lifting", "Lifting", R.drawable.ic_category_lifting));
        fitnessActivities.add(new FitnessActivityData("Body Building", "Body Building", R.drawable.ic_category_body_building));
        fitnessActivities.add(new FitnessActivityData("Team Sports", "Team Sports", R.drawable.ic_category_team_sports));
        // The slash is part of the key and is compared as a plain character.
        fitnessActivities.add(new FitnessActivityData("Biking/Spin", "Biking/Spin", R.drawable.ic_category_biking));
        fitnessActivities.add(new FitnessActivityData("Martial Arts", "Martial Arts", R.drawable.ic_category_martial_arts));
        fitnessActivities.add(new FitnessActivityData("Outdoor", "Outdoor", R.drawable.ic_category_outdoor));
        fitnessActivities.add(new FitnessActivityData("Dancing", "Dancing", R.drawable.ic_category_dancing));
        fitnessActivities.add(new FitnessActivityData("Running", "Running", R.drawable.ic_category_running));
        fitnessActivities.add(new FitnessActivityData("Sedentary", "Sedentary", R.drawable.ic_category_sedentary));
        return fitnessActivities;
    }

    /**
     * Linear scan returning the first entry whose key equals the argument, or null if none
     * matches. Passing null throws NullPointerException because equals is called on key. "Running"
     * returns the seventeenth entry, while "running" returns null.
     */
    public static FitnessActivityData getFitnessActivityByKey(String key) {
        for (FitnessActivityData fitnessActivity : getAllFitnessActivities()) {
            if (key.equals(fitnessActivity.getKey())) {
                return fitnessActivity;
            }
        }
        return null;
    }

}
