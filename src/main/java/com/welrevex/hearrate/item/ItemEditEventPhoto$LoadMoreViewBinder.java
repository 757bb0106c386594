/*
 * Reuses the plain ItemEditEventPhoto binder, including its delete-button wiring, for load-more
 * lists. bindLoadMore is empty, so load-more events do nothing here.
 */
package com.welrevex.hearrate.item;

import com.mindorks.placeholderview.LoadMoreCallbackBinder;

public class ItemEditEventPhoto$LoadMoreViewBinder extends ItemEditEventPhoto$ViewBinder
                                implements LoadMoreCallbackBinder<ItemEditEventPhoto> {

    @SuppressWarnings("unused")
    public ItemEditEventPhoto$LoadMoreViewBinder(ItemEditEventPhoto resolver) {
        super(resolver);
    }

    @Override
    public void bindLoadMore(ItemEditEventPhoto resolver) {

    }
}
