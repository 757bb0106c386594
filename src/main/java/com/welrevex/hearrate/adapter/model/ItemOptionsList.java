/*
 * Model for one row of an options list: a section header or an item, with its text, icon, text
 * colour, an indicator flag and an optional Option. Only text and type are final; the display
 * fields are public and can be changed in place.
 */
package com.welrevex.hearrate.adapter.model;

import com.welrevex.hearrate.model.Option;

public class ItemOptionsList {
    /**
     * Values for type, which separate section rows (1) from item rows (0).
     */
    public static final int SECTION = 1;
    public static final int ITEM = 0;
    public final String text;
    public final int type;
    public int icon;
    public int textColor;
    public boolean indVisible;
    private Option option;

    public ItemOptionsList(int type, String text, int icon, int textColor, boolean indVisible, Option option) {
        this.type = type;
        this.text = text;
        this.icon = icon;
        this.textColor = textColor;
        this.indVisible = indVisible;
        this.option = option;
    }

    /**
     * Returns the row text, so anything that shows the row through toString shows its label.
     */
    public String toString() {
        return text;
    }

    public int getIcon() {
        return icon;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isIndVisible() {
        return indVisible;
    }

    public Option getOption() {
        return option;
    }

    public void setOption(Option option) {
        this.option = option;
    }
}
