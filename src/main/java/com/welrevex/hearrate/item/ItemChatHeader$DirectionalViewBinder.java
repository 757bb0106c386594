/*
 * Connects an ItemChatHeader to the item_chat_header layout for a directional swipe deck.
 * bindViews looks up the time TextView and stores it on the resolver. resolveView then has the
 * resolver fill that view in, and unbind drops the reference again. Both methods share the
 * resolver's lastMessageTime field, so bindViews has to run before resolveView. The click,
 * long-click and position hooks are empty, as are all swipe and touch hooks, so swiping a header
 * changes nothing on it.
 */
package com.welrevex.hearrate.item;

import android.widget.TextView;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipeDirection;
import com.mindorks.placeholderview.SwipeDirectionalView;
import com.mindorks.placeholderview.SwipeDirectionalViewBinder;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.welrevex.hearrate.R;

public class ItemChatHeader$DirectionalViewBinder
        extends SwipeDirectionalViewBinder<ItemChatHeader, SwipePlaceHolderView.FrameView,
        SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor> {

    @SuppressWarnings("unused")
    public ItemChatHeader$DirectionalViewBinder(ItemChatHeader resolver) {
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
        // Runs only while a resolver is still attached and the binder is nullable. Once
        // setResolver(null) below has run, a repeat call stops at this check.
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
        // The cast assumes item_chat_header_time is a TextView in the layout. onResolved calls
        // setText on this field, so a missing id leaves it null when resolving.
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
    protected void bindSwipeInDirectional(SwipeDirection direction) {

    }

    @Override
    protected void bindSwipeOut(ItemChatHeader resolver) {

    }

    @Override
    protected void bindSwipeOutState() {

    }

    @Override
    protected void bindSwipeOutDirectional(SwipeDirection direction) {

    }

    @Override
    protected void bindSwipingDirection(SwipeDirection direction) {

    }

    @Override
    protected void bindSwipeView(SwipePlaceHolderView.FrameView view) {

    }

    @Override
    protected void bindSwipeTouch(float xStart, float yStart, float xCurrent, float yCurrent) {

    }
}
