/*
 * Connects an ItemMessage to the item_message layout for a directional swipe container. bindViews
 * copies the layout's child views into the item's package-private fields. bindClick routes taps on
 * the two avatars and the two message texts to the item's click methods. resolveView then hands
 * off to onResolved, which reads those fields, so the fields must be bound before the item is
 * resolved. unbind releases the references, and every swipe and direction hook is empty, so
 * swiping adds no behaviour of its own.
 */
package com.welrevex.hearrate.item;

import android.view.View;
import android.widget.TextView;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipeDirection;
import com.mindorks.placeholderview.SwipeDirectionalView;
import com.mindorks.placeholderview.SwipeDirectionalViewBinder;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.view.CircleImageView;

/**
 * The type arguments fix the item type, the frame that holds each card, and the directional option
 * and decor types the container works with.
 */
public class ItemMessage$DirectionalViewBinder extends SwipeDirectionalViewBinder<ItemMessage, SwipePlaceHolderView.FrameView
        , SwipeDirectionalView.SwipeDirectionalOption,
        SwipeDecor> {

    public ItemMessage$DirectionalViewBinder(ItemMessage resolver) {
        // The layout must contain every id looked up in bindViews and bindClick. A missing id
        // makes findViewById return null, and setOnClickListener then throws; a view of another
        // type makes the casts throw ClassCastException.
        super(resolver, R.layout.item_message, true);
    }

    @Override
    protected void resolveView(ItemMessage resolver) {
        // All display logic lives in the item. onResolved dereferences the bound fields, so if
        // bindViews has not filled them first it throws NullPointerException.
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
        // Views are cleared only when a resolver is still attached and the base class reports it
        // nullable; otherwise the item keeps its view references. Nulling the fields lets the
        // inflated views be released while the item object lives on, and detaching the resolver
        // and animation resolver ends this binder's link to the item.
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
        // Each lookup is relative to this card's frame, so cards built from the same layout get
        // separate views.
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
        // Both avatar taps end in the item's single user listener, and both text taps in its
        // single message listener. The left and right methods differ only in name on the item
        // side.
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
     * This swipe state callback and the touch and direction callbacks below do nothing, so swiping
     * a message card changes none of its views.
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
    protected void bindSwipeTouch(float xStart, float yStart, float xCurrent, float yCurrent) {
    }

    @Override
    protected void bindSwipeInDirectional(SwipeDirection swipeDirection) {
    }

    @Override
    protected void bindSwipeOutDirectional(SwipeDirection swipeDirection) {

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

    @Override
    protected void bindSwipingDirection(SwipeDirection swipeDirection) {

    }
}
