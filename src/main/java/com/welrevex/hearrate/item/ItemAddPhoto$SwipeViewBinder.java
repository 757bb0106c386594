package com.welrevex.hearrate.item;

/**
 * Binds ItemAddPhoto as its empty photo slot.
 */
public class ItemAddPhoto$SwipeViewBinder extends ItemEditPhoto$SwipeViewBinder {

    /**
     * Adds nothing; the parent binder receives the resolver unchanged.
     */
    public ItemAddPhoto$SwipeViewBinder(ItemAddPhoto resolver) {
        super(resolver);
    }
}
