package com.welrevex.hearrate.adapter.model;

/**
 * Row model for a workout list: the person's name, whether the row has the focus, and how many
 * photos it shows.
 */
public class ItemWorkout {
    private String name;
    private boolean focus;
    private int numPhotos;

    /**
     * Values are fixed at construction and there are no setters, so a change of focus needs a new
     * ItemWorkout.
     */
    public ItemWorkout(String name, boolean focus, int numPhotos) {
        this.name = name;
        this.focus = focus;
        this.numPhotos = numPhotos;
    }

    public String getName() {
        return name;
    }

    public boolean isFocus() {
        return focus;
    }

    public int getNumPhotos() {
        return numPhotos;
    }
}
