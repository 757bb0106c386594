package com.welrevex.hearrate.item;

/**
 * Binds ItemAddPhoto as its empty photo slot.
 */
public class ItemAddPhoto$DirectionalViewBinder extends ItemEditPhoto$DirectionalViewBinder {

    /**
     * Adds nothing to the parent binder; the resolver is passed straight up.
     */
    public ItemAddPhoto$DirectionalViewBinder(ItemAddPhoto resolver) {
        super(resolver);
    }
}
