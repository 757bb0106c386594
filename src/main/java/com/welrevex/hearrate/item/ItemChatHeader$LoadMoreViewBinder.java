/*
 * Reuses the plain ItemChatHeader binder's binding for load-more lists. Its bindLoadMore callback
 * is empty, so load-more events do nothing on the header.
 */
package com.welrevex.hearrate.item;

import com.mindorks.placeholderview.LoadMoreCallbackBinder;

public class ItemChatHeader$LoadMoreViewBinder extends ItemChatHeader$ViewBinder
                                implements LoadMoreCallbackBinder<ItemChatHeader> {

    @SuppressWarnings("unused")
    public ItemChatHeader$LoadMoreViewBinder(ItemChatHeader resolver) {
        super(resolver);
    }

    @Override
    public void bindLoadMore(ItemChatHeader resolver) {

    }
}
