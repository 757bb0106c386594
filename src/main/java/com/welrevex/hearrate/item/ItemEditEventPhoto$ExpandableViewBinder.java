/*
 * Connects an ItemEditEventPhoto to the item_edit_event_photo layout inside an expandable list.
 * bindViews stores the image and delete views, and resolveView has the resolver display the photo.
 * bindClick wires the delete button, and bindToggle makes a tap on the parent view expand or
 * collapse the item. unbind is empty, so the resolver keeps its view references.
 */
package com.welrevex.hearrate.item;

import android.view.View;
import android.widget.ImageView;

import com.mindorks.placeholderview.ExpandableViewBinder;
import com.welrevex.hearrate.R;

public class ItemEditEventPhoto$ExpandableViewBinder extends ExpandableViewBinder<ItemEditEventPhoto, View> {

    @SuppressWarnings("unused")
    public ItemEditEventPhoto$ExpandableViewBinder(ItemEditEventPhoto resolver) {
        super(resolver, R.layout.item_edit_event_photo, true, false, false);
    }

    @Override
    protected void resolveView(ItemEditEventPhoto resolver) {
        resolver.onResolved();
    }

    @Override
    @Deprecated
    protected void unbind() {

    }

    @Override
    protected void recycleView() {
        ItemEditEventPhoto resolver = getResolver();
    }

    @Override
    protected void bindViews(ItemEditEventPhoto resolver, View view) {
        // onResolved writes to both fields, so this has to run before resolveView.
        resolver.imageView = (ImageView) view.findViewById(R.id.item_edit_photo_image);
        resolver.btnDelete = (ImageView) view.findViewById(R.id.item_edit_photo_delete);
    }

    @Override
    protected void bindViewPosition(ItemEditEventPhoto resolver, int position) {
    }

    @Override
    protected void bindExpand(ItemEditEventPhoto resolver) {

    }

    @Override
    protected void bindCollapse(ItemEditEventPhoto resolver) {

    }

    @Override
    protected void bindParentPosition(int position) {

    }

    @Override
    protected void bindChildPosition(int position) {

    }

    @Override
    protected void bindLongClick(ItemEditEventPhoto resolver, View view) {

    }

    @Override
    protected void bindToggle(final ItemEditEventPhoto resolver, View parentView) {
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flips the expanded state the binder tracks: expanded collapses, collapsed
                // expands.
                if (isExpanded()) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    @Override
    protected void bindClick(final ItemEditEventPhoto resolver, View view) {
        // Delete taps go to the resolver, which forwards them to its listener only if one was
        // given.
        view.findViewById(R.id.item_edit_photo_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolver.onClickOnDelete();
            }
        });
    }

    @Override
    @Deprecated
    protected void bindAnimation(int firstValue, int secondValue, View view) {

    }
}
