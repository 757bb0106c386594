package com.welrevex.hearrate.item;

import com.welrevex.hearrate.util.OnItemClickListenerPlus;

/**
 * Item model for the "add a photo" tile that leads a row of photos; its layout shows the camera
 * placeholder.
 */
public class ItemAddPhoto {

    private OnItemClickListenerPlus onClickOnAdd;

    public ItemAddPhoto(OnItemClickListenerPlus onClickOnAdd) {
        this.onClickOnAdd = onClickOnAdd;
    }

    /**
     * The listener gets neither a view nor data: the tile stands for no photo.
     */
    public void onClickOnImage() {
        if (onClickOnAdd != null)
            onClickOnAdd.onClick(null, null);
    }
}
