/*
 * Holds app-wide constants: a remote service endpoint, two web page addresses, integer codes for
 * men, women or both, an image directory name and a mile-to-kilometre factor. It also holds a map
 * from category labels to drawable resources, filled once in a static block when the class
 * initializes, and a date-time pattern.
 */
package com.welrevex.hearrate.util;

import com.welrevex.hearrate.R;

import java.util.HashMap;
import java.util.Map;

public class Constantes {

    /**
     * Static final String literals are compile-time constants that Java inlines into the classes
     * using them, so changing one requires recompiling those classes too.
     */
    public static final String SERVICE_URL = "https://backend.example/parse/functions";

    public static final String WEB_TYC = "http://website.example/terms-conditions/";
    public static final String WEB_PRIVACY = "http://website.example/privacy-policy/";

    /**
     * BOTH equals the bitwise OR of MEN and WOMAN (1 | 2 = 3).
     */
    public static final int MEN = 1;
    public static final int WOMAN = 2;
    public static final int BOTH = 3;

    public static final String IMAGE_DIR = "Image";

    /**
     * The number of kilometers in one mile.
     */
    public static final float MILE = 1.60934f;

    /**
     * The reference is final, but the HashMap itself stays mutable. Its iteration order does not
     * follow insertion order, so any ordered display must sort the keys. Keys must match exactly,
     * including case, spaces and the slash in "Biking/Spin". A missed lookup returns null, and
     * unboxing that null to int throws NullPointerException.
     */
    public static final Map<String, Integer> FitnessEatingActivityTypeMap = new HashMap<String, Integer>();

    static {
        // The block adds 31 distinct labels, so no entry overwrites another.
        FitnessEatingActivityTypeMap.put("GF", R.drawable.ic_category_gf);
        FitnessEatingActivityTypeMap.put("Keto", R.drawable.ic_category_keto);
        FitnessEatingActivityTypeMap.put("Paleo", R.drawable.ic_category_paleo);
        FitnessEatingActivityTypeMap.put("Vegetarian", R.drawable.ic_category_vegetarian);
        FitnessEatingActivityTypeMap.put("Vegan", R.drawable.ic_category_vegan);
        FitnessEatingActivityTypeMap.put("Whole 30", R.drawable.ic_category_whole_30);
        FitnessEatingActivityTypeMap.put("Mediterranean", R.drawable.ic_category_mediterranean);
        FitnessEatingActivityTypeMap.put("Atkins", R.drawable.ic_category_atkings);
        FitnessEatingActivityTypeMap.put("Caffeine", R.drawable.ic_category_caffeine);
        FitnessEatingActivityTypeMap.put("Alcohol", R.drawable.ic_category_alcohol);
        FitnessEatingActivityTypeMap.put("Smoke", R.drawable.ic_category_smoke);
        FitnessEatingActivityTypeMap.put("Just Healthy", R.drawable.ic_category_just_healthy);
        FitnessEatingActivityTypeMap.put("Not Healthy", R.drawable.ic_category_not_healthy);
        FitnessEatingActivityTypeMap.put("Crossfit", R.drawable.ic_category_crossfit);
        FitnessEatingActivityTypeMap.put("Beach Body", R.drawable.ic_category_beach);
        FitnessEatingActivityTypeMap.put("Yoga", R.drawable.ic_category_yoga);
        FitnessEatingActivityTypeMap.put("Water Sports", R.drawable.ic_category_water_sports);
        FitnessEatingActivityTypeMap.put("Volleyball", R.drawable.ic_category_volleyball);
        FitnessEatingActivityTypeMap.put("Tennis", R.drawable.ic_category_tennis);
        FitnessEatingActivityTypeMap.put("Studio Classes", R.drawable.ic_category_studio_classes);
        FitnessEatingActivityTypeMap.put("Swimming", R.drawable.ic_category_swimming);
        FitnessEatingActivityTypeMap.put("Snow Sports", R.drawable.ic_category_snow_sports);
        FitnessEatingActivityTypeMap.put("Lifting", R.drawable.ic_category_lifting);
        FitnessEatingActivityTypeMap.put("Body Building", R.drawable.ic_category_body_building);
        FitnessEatingActivityTypeMap.put("Team Sports", R.drawable.ic_category_team_sports);
        FitnessEatingActivityTypeMap.put("Biking/Spin", R.drawable.ic_category_biking);
        FitnessEatingActivityTypeMap.put("Martial Arts", R.drawable.ic_category_martial_arts);
        FitnessEatingActivityTypeMap.put("Outdoor", R.drawable.ic_category_outdoor);
        FitnessEatingActivityTypeMap.put("Dancing", R.drawable.ic_category_dancing);
        FitnessEatingActivityTypeMap.put("Running", R.drawable.ic_category_running);
        FitnessEatingActivityTypeMap.put("Sedentary", R.drawable.ic_category_sedentary);
    }

    /**
     * Pattern of year-month-day, a literal T, then hours, minutes, seconds and milliseconds. It
     * ends with a numeric zone offset such as +0000, which Z parses and prints.
     */
    public static final String PARSE_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
}
