/*
 * Builds a fixed, ordered list of eating-habit entries the first time it is asked for, keeps it in
 * a shared static field, and answers key lookups by scanning that list. Each entry gets the same
 * string twice plus a drawable icon id. The lookup goes through the getter, so the list is built
 * before any search.
 */
package com.welrevex.hearrate.model.manager;

import com.welrevex.hearrate.R;
import com.welrevex.hearrate.model.EatingHabit;

import java.util.ArrayList;
import java.util.List;

public class EatingHabitsManager {

    /**
     * Null until the first getAllEatingHabits call. After that the same list object is returned to
     * every caller, so anything a caller adds or removes is seen by all later calls.
     */
    public static List<EatingHabit> eatingHabits;

    public static List<EatingHabit> getAllEatingHabits() {
        if (null!=eatingHabits) {
            return eatingHabits;
        }
        // Entry order here is the order callers iterate in and the order lookups scan in.
        eatingHabits = new ArrayList<>();
        eatingHabits.add(new EatingHabit("GF", "GF", R.drawable.ic_category_gf));
        eatingHabits.add(new EatingHabit("Keto", "Keto", R.drawable.ic_category_keto));
        eatingHabits.add(new EatingHabit("Paleo", "Paleo", R.drawable.ic_category_paleo));
        eatingHabits.add(new EatingHabit("Vegetarian", "Vegetarian", R.drawable.ic_category_vegetarian));
        eatingHabits.add(new EatingHabit("Vegan", "Vegan", R.drawable.ic_category_vegan));
        eatingHabits.add(new EatingHabit("Whole 30", "Whole 30", R.drawable.ic_category_whole_30));
        eatingHabits.add(new EatingHabit("Mediterranean", "Mediterranean", R.drawable.ic_category_mediterranean));
        eatingHabits.add(new EatingHabit("Atkins", "Atkins", R.drawable.ic_category_atkings));
        eatingHabits.add(new EatingHabit("Caffeine", "Caffeine", R.drawable.ic_category_caffeine));
        eatingHabits.add(new EatingHabit("Alcohol", "Alcohol", R.drawable.ic_category_alcohol));
        eatingHabits.add(new EatingHabit("Smoke", "Smoke", R.drawable.ic_category_smoke));
        eatingHabits.add(new EatingHabit("Just Healthy", "Just Healthy", R.drawable.ic_category_just_healthy));
        eatingHabits.add(new EatingHabit("Not Healthy", "Not Healthy", R.drawable.ic_category_not_healthy));
        return eatingHabits;
    }

    /**
     * Returns the first entry whose getKey equals key, or null when none does. key must be
     * non-null because equals is called on it. Matching is case-sensitive: "Keto" returns the
     * second entry, while "keto" returns null.
     */
    public static EatingHabit getEatingHabitByKey(String key) {
        for (EatingHabit eatingHabit : getAllEatingHabits()) {
            if (key.equals(eatingHabit.getKey())) {
                return eatingHabit;
            }
        }
        return null;
    }
}
