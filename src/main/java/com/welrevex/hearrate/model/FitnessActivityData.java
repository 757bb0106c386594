package com.welrevex.hearrate.model;

/**
 * One entry of the fixed fitness activity catalogue: the key is what Parse stores, the icon a drawable
 * resource, and selected is the screens' local choice.
 */
public class FitnessActivityData {
    /**
     * key, name and icon are fixed at construction; only selected changes.
     */
    private String key;
    private String name;
    private int icon;
    /**
     * Starts false, so a newly built catalogue entry shows as not chosen until setSelected(true).
     */
    private boolean selected;

    public FitnessActivityData(String key, String name, int icon) {
        this.key = key;
        this.name = name;
        this.icon = icon;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
