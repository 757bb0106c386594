package com.welrevex.hearrate.item;

/**
 * Binds ItemAddPhoto as its empty photo slot.
 */
public class ItemAddPhoto$ViewBinder extends ItemEditPhoto$ViewBinder {

    /**
     * Nothing is added; the parent binder takes the resolver unchanged.
     */
    public ItemAddPhoto$ViewBinder(ItemAddPhoto resolver) {
        super(resolver);
    }
}
