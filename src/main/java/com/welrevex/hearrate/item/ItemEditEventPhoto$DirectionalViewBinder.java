/*
 * Connects an ItemEditEventPhoto to the item_edit_event_photo layout for a directional swipe deck.
 * bindViews stores the photo ImageView and the delete button on the resolver. resolveView then has
 * the resolver load the photo and set the button's visibility. bindClick routes taps on the delete
 * button to the resolver's onClickOnDelete, and unbind clears both view fields and the display
 * options before detaching the resolver. Every swipe, touch and position hook is empty.
 */
package com.welrevex.hearrate.item;

import android.view.View;
import android.widget.ImageView;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipeDirection;
import com.mindorks.placeholderview.SwipeDirectionalView;
import com.mindorks.placeholderview.SwipeDirectionalViewBinder;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.welrevex.hearrate.R;

public class ItemEditEventPhoto$DirectionalViewBinder
        extends SwipeDirectionalViewBinder<ItemEditEventPhoto, SwipePlaceHolderView.FrameView,
        SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor> {

    @SuppressWarnings("unused")
    public ItemEditEventPhoto$DirectionalViewBinder(ItemEditEventPhoto resolver) {
        super(resolver, R.layout.item_edit_event_photo, true);
    }

    @Override
    protected void bindClick(final ItemEditEventPhoto resolver, SwipePlaceHolderView.FrameView view) {
        // The listener captures the resolver passed in here, so a tap still reaches that resolver
        // after unbind has detached it from the binder.
        view.findViewById(R.id.item_edit_photo_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolver.onClickOnDelete();
            }
        });
    }

    @Override
    protected void resolveView(ItemEditEventPhoto resolver) {
        resolver.onResolved();
    }

    @Override
    protected void unbind() {
        ItemEditEventPhoto resolver = getResolver();
        boolean nullable = isNullable();
        // Runs only for a nullable binder that still has a resolver. Once setResolver(null) runs,
        // a repeat call stops at this check.
        if (resolver != null && nullable) {
            resolver.imageView = null;
            resolver.btnDelete = null;
            // The public options field is cleared too, so the resolver no longer holds the options
            // built when it was constructed.
            resolver.mDisplayImageOptions = null;
            setResolver(null);
            setAnimationResolver(null);
        }
    }

    @Override
    protected void recycleView() {
        ItemEditEventPhoto resolver = getResolver();
    }

    @Override
    protected void bindViews(ItemEditEventPhoto resolver, SwipePlaceHolderView.FrameView view) {
        // Both casts assume ImageViews in the layout. onResolved dereferences both fields, so they
        // must be set before resolveView.
        resolver.imageView = (ImageView) view.findViewById(R.id.item_edit_photo_image);
        resolver.btnDelete = (ImageView) view.findViewById(R.id.item_edit_photo_delete);
    }

    @Override
    protected void bindViewPosition(ItemEditEventPhoto resolver, int position) {
    }

    @Override
    protected void bindLongClick(ItemEditEventPhoto resolver, SwipePlaceHolderView.FrameView view) {
    }

    @Override
    protected void bindSwipeCancelState() {
    }

    @Override
    protected void bindSwipeHead(ItemEditEventPhoto resolver) {

    }

    @Override
    protected void bindSwipeIn(ItemEditEventPhoto resolver) {

    }

    @Override
    protected void bindSwipeInDirectional(SwipeDirection direction) {

    }

    @Override
    protected void bindSwipeInState() {

    }

    @Override
    protected void bindSwipeOut(ItemEditEventPhoto resolver) {

    }

    @Override
    protected void bindSwipeOutDirectional(SwipeDirection direction) {

    }

    @Override
    protected void bindSwipeOutState() {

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
