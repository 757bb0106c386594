/*
 * Binds an ItemMessage to a plain list row built from item_message, and the load-more binder
 * extends it. bindViews copies the row's child views into the item, bindClick wires the avatar and
 * text taps to the item's handlers, and resolveView calls onResolved, which needs those fields
 * already set. unbind clears them again when the base class allows it.
 */
package com.welrevex.hearrate.item;

import android.view.View;
import android.widget.TextView;

import com.mindorks.placeholderview.ViewBinder;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.view.CircleImageView;

public class ItemMessage$ViewBinder extends ViewBinder<ItemMessage, View> {

    public ItemMessage$ViewBinder(ItemMessage resolver) {
        // Every id used in bindViews and bindClick must exist in this layout with a matching type,
        // or binding throws.
        super(resolver, R.layout.item_message, true);
    }

    @Override
    protected void resolveView(ItemMessage resolver) {
        // The row's text, avatar, status markers and time are all set inside onResolved, using the
        // fields filled by bindViews.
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
        // The fields are nulled only if the item is still attached and the binder is nullable.
        // After this the item holds no views, and a later onResolved would fail until bindViews
        // runs again.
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
    protected void bindViews(ItemMessage resolver, View view) {
        // Lookups use this row's root view, so recycled rows rebind the item to whichever views
        // they currently hold.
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
    protected void bindLongClick(ItemMessage resolver, View view) {
    }

    @Override
    protected void bindClick(final ItemMessage resolver, View view) {
        // Each listener captures the resolver passed in here, not getResolver(), so taps keep
        // reaching that item even after unbind detaches it.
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
}
