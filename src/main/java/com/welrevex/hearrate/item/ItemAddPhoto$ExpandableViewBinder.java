package com.welrevex.hearrate.item;

/**
 * Binds ItemAddPhoto as its empty photo slot.
 */
public class ItemAddPhoto$ExpandableViewBinder extends ItemEditPhoto$ExpandableViewBinder {

    /**
     * Adds nothing to the parent binder; the resolver goes straight up.
     */
    public ItemAddPhoto$ExpandableViewBinder(ItemAddPhoto resolver) {
        super(resolver);
    }
}
