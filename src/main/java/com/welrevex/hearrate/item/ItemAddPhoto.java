package com.welrevex.hearrate.item;

import com.welrevex.hearrate.util.OnItemClickListenerPlus;

/**
 * The "add a photo" tile that leads a row of photos: an empty photo slot, which shows the camera
 * placeholder and no delete button, and hands a tap to the listener with neither view nor data.
 */
public class ItemAddPhoto extends ItemEditPhoto {

    public ItemAddPhoto(OnItemClickListenerPlus onClickOnAdd) {
        // Everything except the add listener is null, which makes this the empty slot described
        // above.
        super(null, null, onClickOnAdd, null);
    }
}
