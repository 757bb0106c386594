/*
 * Connects an ItemEditEventPhoto to the item_edit_event_photo layout in a non-directional swipe
 * deck. bindViews stores the photo and delete views on the resolver. resolveView has the resolver
 * load the image and show or hide the button, and bindClick sends delete taps to the resolver.
 * unbind clears the views and options and detaches the resolver. All swipe, click-position and
 * long-click hooks are empty.
 */
package com.welrevex.hearrate.item;

import android.view.View;
import android.widget.ImageView;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.SwipeViewBinder;
import com.welrevex.hearrate.R;

public class ItemEditEventPhoto$SwipeViewBinder
        extends SwipeViewBinder<ItemEditEventPhoto, SwipePlaceHolderView.FrameView,
        SwipePlaceHolderView.SwipeOption, SwipeDecor> {

    @SuppressWarnings("unused")
    public ItemEditEventPhoto$SwipeViewBinder(ItemEditEventPhoto resolver) {
        super(resolver, R.layout.item_edit_event_photo, true);
    }

    @Override
    protected void bindClick(final ItemEditEventPhoto resolver, SwipePlaceHolderView.FrameView view) {
        // The resolver is captured by the listener, so the tap reaches it regardless of later
        // changes to the binder's own resolver.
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
        // Skipped when the binder is not nullable or no resolver is attached. This also makes a
        // repeat call after setResolver(null) do nothing.
        if (resolver != null && nullable) {
            resolver.imageView = null;
            resolver.btnDelete = null;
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
        // Needed before resolveView, since onResolved writes to both views.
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
    protected void bindSwipeInState() {

    }

    @Override
    protected void bindSwipeOut(ItemEditEventPhoto resolver) {

    }

    @Override
    protected void bindSwipeOutState() {

    }

    @Override
    protected void bindSwipeView(SwipePlaceHolderView.FrameView view) {

    }
}
