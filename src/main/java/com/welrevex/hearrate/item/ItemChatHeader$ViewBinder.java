/*
 * Connects an ItemChatHeader to the item_chat_header layout in an ordinary list. bindViews stores
 * the time TextView on the resolver, resolveView fills it, and unbind releases it. Clicks and
 * positions are ignored. The load-more binder extends this class and inherits all of this.
 */
package com.welrevex.hearrate.item;

import android.view.View;
import android.widget.TextView;

import com.mindorks.placeholderview.ViewBinder;
import com.welrevex.hearrate.R;

public class ItemChatHeader$ViewBinder extends ViewBinder<ItemChatHeader, View> {

    @SuppressWarnings("unused")
    public ItemChatHeader$ViewBinder(ItemChatHeader resolver) {
        super(resolver, R.layout.item_chat_header, true);
    }

    @Override
    protected void bindClick(ItemChatHeader resolver, View view) {
    }

    @Override
    protected void resolveView(ItemChatHeader resolver) {
        resolver.onResolved();
    }

    @Override
    protected void unbind() {
        ItemChatHeader resolver = getResolver();
        boolean nullable = isNullable();
        // Only a nullable binder that still holds its resolver clears the view field and detaches
        // the resolver and the animation resolver.
        if (resolver != null && nullable) {
            resolver.lastMessageTime = null;
            setResolver(null);
            setAnimationResolver(null);
        }
    }

    @Override
    protected void recycleView() {
        ItemChatHeader resolver = getResolver();
    }

    @Override
    protected void bindViews(ItemChatHeader resolver, View view) {
        resolver.lastMessageTime = (TextView) view.findViewById(R.id.item_chat_header_time);
    }

    @Override
    protected void bindViewPosition(ItemChatHeader resolver, int position) {
    }

    @Override
    protected void bindLongClick(ItemChatHeader resolver, View view) {

    }
}
