/*
 * Binds an ItemMessage to the item_message layout inside an expandable list. bindViews copies the
 * views into the item's fields, taps on the avatars and texts go to the item's click methods, and
 * resolveView then calls onResolved to fill them. Unlike the other binders, unbind here clears
 * nothing, so the item keeps its view references. bindToggle makes a tap on the row expand or
 * collapse it, but bindExpand and bindCollapse add nothing to either state.
 */
package com.welrevex.hearrate.item;

import android.view.View;
import android.widget.TextView;

import com.mindorks.placeholderview.ExpandableViewBinder;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.view.CircleImageView;

public class ItemMessage$ExpandableViewBinder extends ExpandableViewBinder<ItemMessage, View> {

    public ItemMessage$ExpandableViewBinder(ItemMessage resolver) {
        // Only the layout id ties this binder to the fields below, so that layout must hold every
        // id used in bindViews and bindClick.
        super(resolver, R.layout.item_message, true, false, false);
    }

    @Override
    protected void resolveView(ItemMessage resolver) {
        resolver.onResolved();
    }

    @Override
    protected void recycleView() {
        ItemMessage resolver = getResolver();
        
    }

    /**
     * Because this is empty, the item's fields still point at the last row's views after
     * unbinding, until bindViews overwrites them.
     */
    @Override
    @Deprecated
    protected void unbind() {

    }

    @Override
    protected void bindViewPosition(ItemMessage resolver, int position) {
    }

    /**
     * Parent and child positions are ignored, because the item's content depends only on its
     * Message.
     */
    @Override
    protected void bindParentPosition(int parentPosition) {

    }

    @Override
    protected void bindChildPosition(int childPosition) {

    }

    @Override
    protected void bindViews(ItemMessage resolver, View view) {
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
        // Setting listeners makes the avatars and texts consume their own taps. A tap anywhere
        // else on the row reaches the root listener set in bindToggle.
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

    @Override
    protected void bindExpand(ItemMessage resolver) {
    }

    @Override
    protected void bindCollapse(ItemMessage resolver) {

    }

    @Override
    protected void bindToggle(final ItemMessage resolver, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isExpanded() reads the base class's state, so each tap flips it: a collapsed row
                // expands and an expanded row collapses.
                if (isExpanded()) {
                    collapse();
                } else {
                    expand();
                }
            }
        });

    }

    @Override
    @Deprecated
    protected void bindAnimation(int duration, int offset, View view) {
    }


}
