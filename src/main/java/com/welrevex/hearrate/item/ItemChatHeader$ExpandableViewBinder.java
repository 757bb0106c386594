/*
 * Connects an ItemChatHeader to the item_chat_header layout inside an expandable list. bindViews
 * stores the time TextView on the resolver before resolveView asks the resolver to fill it in.
 * bindToggle turns a tap on the parent view into expand or collapse. unbind is empty here, so the
 * resolver keeps its view reference.
 */
package com.welrevex.hearrate.item;

import android.view.View;
import android.widget.TextView;

import com.mindorks.placeholderview.ExpandableViewBinder;
import com.welrevex.hearrate.R;

public class ItemChatHeader$ExpandableViewBinder extends ExpandableViewBinder<ItemChatHeader, View> {

    @SuppressWarnings("unused")
    public ItemChatHeader$ExpandableViewBinder(ItemChatHeader resolver) {
        super(resolver, R.layout.item_chat_header, true, false, false);
    }

    @Override
    protected void resolveView(ItemChatHeader resolver) {
        resolver.onResolved();
    }

    @Override
    @Deprecated
    protected void unbind() {

    }

    @Override
    protected void recycleView() {
        ItemChatHeader resolver = getResolver();
    }

    @Override
    protected void bindViews(ItemChatHeader resolver, View view) {
        // onResolved depends on this field being set before resolveView runs.
        resolver.lastMessageTime = (TextView) view.findViewById(R.id.item_chat_header_time);
    }

    @Override
    protected void bindViewPosition(ItemChatHeader resolver, int position) {
    }

    @Override
    protected void bindExpand(ItemChatHeader resolver) {

    }

    @Override
    protected void bindCollapse(ItemChatHeader resolver) {

    }

    @Override
    protected void bindParentPosition(int position) {

    }

    @Override
    protected void bindChildPosition(int position) {

    }

    @Override
    protected void bindLongClick(ItemChatHeader resolver, View view) {

    }

    @Override
    protected void bindToggle(final ItemChatHeader resolver, View parentView) {
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state the binder tracks: an expanded header collapses and a
                // collapsed one expands.
                if (isExpanded()) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    @Override
    protected void bindClick(ItemChatHeader resolver, View view) {

    }

    @Override
    @Deprecated
    protected void bindAnimation(int firstValue, int secondValue, View view) {

    }
}
