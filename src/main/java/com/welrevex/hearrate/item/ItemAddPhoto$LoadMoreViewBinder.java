package com.welrevex.hearrate.item;

/**
 * Binds ItemAddPhoto as its empty photo slot.
 */
public class ItemAddPhoto$LoadMoreViewBinder extends ItemEditPhoto$LoadMoreViewBinder {

    /**
     * Nothing is added here; the parent binder handles the resolver.
     */
    public ItemAddPhoto$LoadMoreViewBinder(ItemAddPhoto resolver) {
        super(resolver);
    }
}
