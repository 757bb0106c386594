/*
 * Connects an ItemEditEventPhoto to the item_edit_event_photo layout in an ordinary list, and is
 * the base of the load-more binder. bindViews stores the photo and delete views, and resolveView
 * loads the image through the resolver. bindClick wires the delete button, and unbind clears the
 * views and options before detaching the resolver.
 */
package com.welrevex.hearrate.item;

import android.view.View;
import android.widget.ImageView;

import com.mindorks.placeholderview.ViewBinder;
import com.welrevex.hearrate.R;

public class ItemEditEventPhoto$ViewBinder extends ViewBinder<ItemEditEventPhoto, View> {

    @SuppressWarnings("unused")
    public ItemEditEventPhoto$ViewBinder(ItemEditEventPhoto resolver) {
        super(resolver, R.layout.item_edit_event_photo, true);
    }

    @Override
    protected void bindClick(final ItemEditEventPhoto resolver, View view) {
        // The final resolver parameter is captured, so each tap calls onClickOnDelete on the
        // resolver bound at this point.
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
        // Only a nullable binder with a resolver still attached releases these references.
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
    protected void bindViews(ItemEditEventPhoto resolver, View view) {
        resolver.imageView = (ImageView) view.findViewById(R.id.item_edit_photo_image);
        resolver.btnDelete = (ImageView) view.findViewById(R.id.item_edit_photo_delete);
    }

    @Override
    protected void bindViewPosition(ItemEditEventPhoto resolver, int position) {
    }

    @Override
    protected void bindLongClick(ItemEditEventPhoto resolver, View view) {
    }
}
