/*
 * Connects ChatFragment's fields and click handlers to the views of its layout. The constructor
 * looks up each required view by id and assigns it to the fragment's package-private fields. It
 * also wires the send, other-user and block views to their handler methods through
 * DebouncingOnClickListener. unbind reverses this: it clears the fields and the three listeners,
 * and it may be called only once.
 */
package com.welrevex.hearrate.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mindorks.placeholderview.PlaceHolderView;
import com.welrevex.hearrate.R;

public class ChatFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private ChatFragment target;
    /**
     * The clickable views are kept here so that unbind can remove their listeners.
     */
    private View btnSendView;
    private View otherUserView;
    private View blockView;

    public ChatFragment_ViewBinding(final ChatFragment target, View source) {
        this.target = target;

        // findRequiredView fails with an IllegalStateException naming the given field if the
        // layout has no view with that id.
        target.placeHolderView = Utils.findRequiredViewAsType(source, R.id.list, "field 'placeHolderView'",
                PlaceHolderView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.chatTitle = Utils.findRequiredViewAsType(source, R.id.chat_user_name, "field 'chatTitle'",
                TextView.class);
        target.chatImage = Utils.findRequiredViewAsType(source, R.id.chat_user_picture, "field 'chatImage'",
                ImageView.class);
        target.input = Utils.findRequiredViewAsType(source, R.id.chat_input, "field 'input'",
                EditText.class);
        // The send view is both a field and a click target, so one lookup serves both and the
        // description names both.
        View view = Utils.findRequiredView(source, R.id.chat_btn_send, "field 'btnSend' and method 'onClickOnSend'");
        target.btnSend = view;
        this.btnSendView = view;
        // DebouncingOnClickListener drops a second tap that arrives before the first one has been
        // handled, so a quick double tap cannot send twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickOnSend();
            }
        });


        view = Utils.findRequiredView(source, R.id.chat_user, "method 'onClickOnOtherUser'");
        this.otherUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickOnOtherUser();
            }
        });

        view = Utils.findRequiredView(source, R.id.chat_btn_block, "method 'onClickOnBlock'");
        this.blockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickOnBlock();
            }
        });
    }

    /**
     * A second call throws because target is already null. Listeners are removed so the views no
     * longer call back into the fragment.
     */
    public void unbind() {
        ChatFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.placeHolderView = null;
        target.emptyView = null;
        target.chatTitle = null;
        target.chatImage = null;
        target.input = null;
        target.btnSend = null;
        this.btnSendView.setOnClickListener(null);
        this.btnSendView = null;
        this.otherUserView.setOnClickListener(null);
        this.otherUserView = null;
        this.blockView.setOnClickListener(null);
        this.blockView = null;
    }
}
