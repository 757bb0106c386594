/*
 * Binds an ItemMessage to the item_message layout for a non-directional swipe container. bindViews
 * fills the item's view fields from the card frame. bindClick sends avatar taps to the user
 * handlers and text taps to the message handlers. resolveView lets onResolved draw the message
 * from those fields, so binding must come first. unbind drops the view references and detaches the
 * item, and every swipe callback is empty.
 */
package com.welrevex.hearrate.item;

import android.view.View;
import android.widget.TextView;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.SwipeViewBinder;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.view.CircleImageView;

public class ItemMessage$SwipeViewBinder extends SwipeViewBinder<ItemMessage, SwipePlaceHolderView.FrameView
        , SwipePlaceHolderView.SwipeOption,
        SwipeDecor> {

    public ItemMessage$SwipeViewBinder(ItemMessage resolver) {
        // Every id used below must exist in this layout with the expected view type, or the
        // lookups and casts fail at bind time.
        super(resolver, R.layout.item_message, true);
    }

    @Override
    protected void resolveView(ItemMessage resolver) {
        // onResolved reads the fields set in bindViews and throws NullPointerException if any of
        // them is still unset.
        resolver.onResolved();
    }

    @Override
    protected void recycleView() {
        ItemMessage resolver = getResolver();
    }

    @Override
    protected void unbind() {
        ItemMessage resolver = getResolver();
        boolean nullable = isNullable();
        // Both conditions are needed: a missing resolver has nothing to clear, and a non-nullable
        // binder keeps its item's views. Clearing also drops the image options, and after that the
        // binder no longer refers to the item.
        if(resolver != null && nullable) {

            resolver.leftContainer = null;
            resolver.leftImage = null;
            resolver.leftText = null;
            resolver.rightContainer = null;
            resolver.rightImage = null;
            resolver.rightText = null;
            resolver.rightPending = null;
            resolver.rightFail = null;
            resolver.leftPending = null;
            resolver.leftFail = null;
            resolver.messageTime = null;
            resolver.mDisplayImageOptions = null;

            setResolver(null);
            setAnimationResolver(null);
        }
    }

    @Override
    protected void bindViewPosition(ItemMessage resolver, int position) {
    }

    @Override
    protected void bindViews(ItemMessage resolver, SwipePlaceHolderView.FrameView view) {
        // Lookups are scoped to this card's frame, so each card's item gets its own views.
        resolver.leftContainer = view.findViewById(R.id.message_left_container);
        resolver.leftImage = (CircleImageView) view.findViewById(R.id.message_left_image);
        resolver.leftText = (TextView) view.findViewById(R.id.message_left_text);
        resolver.rightContainer = view.findViewById(R.id.message_right_container);
        resolver.rightImage = (CircleImageView) view.findViewById(R.id.message_right_image);
        resolver.rightText = (TextView) view.findViewById(R.id.message_right_text);
        resolver.rightPending = view.findViewById(R.id.message_right_pending_status);
        resolver.rightFail = view.findViewById(R.id.message_right_fail);
        resolver.leftPending = view.findViewById(R.id.message_left_pending_status);
        resolver.leftFail = view.findViewById(R.id.message_left_fail);
        resolver.messageTime = (TextView) view.findViewById(R.id.message_time);
    }

    @Override
    protected void bindLongClick(ItemMessage resolver, SwipePlaceHolderView.FrameView view) {
    }

    @Override
    protected void bindClick(final ItemMessage resolver, SwipePlaceHolderView.FrameView view) {
        // Right and left avatar taps reach the same user listener, and both text taps reach the
        // same message listener.
        view.findViewById(R.id.message_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolver.onClickOnUser();
            }
        });

        view.findViewById(R.id.message_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolver.onClickOnUserLeft();
            }
        });

        view.findViewById(R.id.message_left_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolver.onClickOnMessageLeft();
            }
        });

        view.findViewById(R.id.message_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolver.onClickOnMessage();
            }
        });
    }

    /**
     * The swipe state and swipe event hooks from here on do nothing, so a swiped card looks the
     * same as a resting one.
     */
    @Override
    protected void bindSwipeInState() {
    }

    @Override
    protected void bindSwipeOutState() {
    }

    @Override
    protected void bindSwipeHead(ItemMessage resolver) {

    }


    @Override
    protected void bindSwipeView(SwipePlaceHolderView.FrameView view) {

    }

    @Override
    protected void bindSwipeIn(ItemMessage resolver) {

    }

    @Override
    protected void bindSwipeOut(ItemMessage resolver) {

    }


    @Override
    protected void bindSwipeCancelState() {
    }
}
