/*
 * Connects an ItemChatHeader to the item_chat_header layout in a non-directional swipe deck.
 * bindViews stores the time TextView on the resolver. resolveView then has the resolver write the
 * relative time into it, and unbind clears the field and detaches the resolver. Clicks, positions
 * and swipe events are all ignored.
 */
package com.welrevex.hearrate.item;

import android.widget.TextView;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.SwipeViewBinder;
import com.welrevex.hearrate.R;

public class ItemChatHeader$SwipeViewBinder
        extends SwipeViewBinder<ItemChatHeader, SwipePlaceHolderView.FrameView,
        SwipePlaceHolderView.SwipeOption, SwipeDecor> {

    @SuppressWarnings("unused")
    public ItemChatHeader$SwipeViewBinder(ItemChatHeader resolver) {
        super(resolver, R.layout.item_chat_header, true);
    }

    @Override
    protected void bindClick(ItemChatHeader resolver, SwipePlaceHolderView.FrameView view) {
    }

    @Override
    protected void resolveView(ItemChatHeader resolver) {
        resolver.onResolved();
    }

    @Override
    protected void unbind() {
        ItemChatHeader resolver = getResolver();
        boolean nullable = isNullable();
        // A binder without a resolver, or one that is not nullable, keeps its references. After
        // setResolver(null), a repeat call finds no resolver and stops here.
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
    protected void bindViews(ItemChatHeader resolver, SwipePlaceHolderView.FrameView view) {
        // Must run before resolveView, because onResolved calls setText on this field.
        resolver.lastMessageTime = (TextView) view.findViewById(R.id.item_chat_header_time);
    }

    @Override
    protected void bindViewPosition(ItemChatHeader resolver, int position) {
    }

    @Override
    protected void bindLongClick(ItemChatHeader resolver, SwipePlaceHolderView.FrameView view) {

    }

    @Override
    protected void bindSwipeCancelState() {

    }

    @Override
    protected void bindSwipeHead(ItemChatHeader resolver) {

    }

    @Override
    protected void bindSwipeIn(ItemChatHeader resolver) {

    }

    @Override
    protected void bindSwipeInState() {

    }

    @Override
    protected void bindSwipeOut(ItemChatHeader resolver) {

    }

    @Override
    protected void bindSwipeOutState() {

    }

    @Override
    protected void bindSwipeView(SwipePlaceHolderView.FrameView view) {

    }
}
