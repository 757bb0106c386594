/*
 * Adds the load-more callback to ItemMessage$ViewBinder's binding. bindLoadMore is empty, so
 * load-more requests on these items do nothing.
 */
package com.welrevex.hearrate.item;

import com.mindorks.placeholderview.LoadMoreCallbackBinder;

public class ItemMessage$LoadMoreViewBinder extends ItemMessage$ViewBinder implements LoadMoreCallbackBinder<ItemMessage> {

    public ItemMessage$LoadMoreViewBinder(ItemMessage resolver) {
        super(resolver);
    }

    @Override
    public void bindLoadMore(ItemMessage itemMessage) {

    }
}
