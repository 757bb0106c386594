/*
 * Holds one chat Message and draws it into a row whose views are injected by the binders. When
 * resolved, it shows the message on the right if the message is the user's own and on the left
 * otherwise. It then loads the author's avatar, sets the text, shows a pending or failure marker
 * based on the status, and writes a relative time. The four click methods forward the message to
 * one of two optional listeners.
 */
package com.welrevex.hearrate.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.github.marlonlom.utilities.timeago.TimeAgoMessages;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.model.Message;
import com.welrevex.hearrate.model.MessageStatus;
import com.welrevex.hearrate.util.OnItemClickListenerPlus;
import com.welrevex.hearrate.view.CircleImageView;

import java.util.Date;
import java.util.Locale;

public class ItemMessage {

    /**
     * The view fields are package-private so the binders in this package can fill and clear them,
     * and each is null until bindViews runs.
     */
    View leftContainer;

    CircleImageView leftImage;

    TextView leftText;

    View rightContainer;

    CircleImageView rightImage;

    TextView rightText;

    View rightPending;

    View rightFail;

    View leftPending;

    View leftFail;

    TextView messageTime;

    /**
     * The placeholder avatar is shown while loading, for an empty URL and on failure. RGB_565
     * stores 2 bytes per pixel, so a 100x100 avatar takes 20,000 bytes instead of 40,000 with
     * ARGB_8888. Resetting the view before loading keeps a reused row from flashing the previous
     * avatar.
     */
    public DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_profile_image)
            .showImageForEmptyUri(R.drawable.default_profile_image)
            .showImageOnFail(R.drawable.default_profile_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .resetViewBeforeLoading(true)
            .build();

    private final Context context;

    private final OnItemClickListenerPlus onClickOnMessage, onClickOnUser;

    private final Message message;

    private final TimeAgoMessages timeAgoMessages;

    public ItemMessage(Context context, Message message, OnItemClickListenerPlus onClickOnMessage,
                       OnItemClickListenerPlus onClickOnUser){

        this.context = context;
        this.message = message;
        this.onClickOnMessage = onClickOnMessage;
        this.onClickOnUser = onClickOnUser;

        // The locale is fixed to English, so the time text ignores the device locale.
        this.timeAgoMessages = new TimeAgoMessages.Builder()
                .withLocale(Locale.ENGLISH)
                .build();
    }


    public void onResolved(){
        // Setting both containers every time leaves exactly one side visible, even when the row
        // last showed the other side.
        if(message.isOwn()){
            leftContainer.setVisibility(View.GONE);
            rightContainer.setVisibility(View.VISIBLE);

            ImageLoader.getInstance()
                    .displayImage(message.getAuthor().getProfileImageURL(), rightImage
                            ,mDisplayImageOptions);

            rightText.setText(message.getText());

            // SENT hides both markers, PENDING shows only the pending marker, and any other
            // status, including null, shows only the failure marker.
            if(message.getStatus() == MessageStatus.SENT){
                rightFail.setVisibility(View.GONE);
                rightPending.setVisibility(View.GONE);
            }
            else if(message.getStatus() == MessageStatus.PENDING){
                rightFail.setVisibility(View.GONE);
                rightPending.setVisibility(View.VISIBLE);
            }
            else{
                rightFail.setVisibility(View.VISIBLE);
                rightPending.setVisibility(View.GONE);
            }
        }
        else{
            rightContainer.setVisibility(View.GONE);
            leftContainer.setVisibility(View.VISIBLE);

            ImageLoader.getInstance()
                    .displayImage(message.getAuthor().getProfileImageURL(), leftImage
                            ,mDisplayImageOptions);

            leftText.setText(message.getText());

            if(message.getStatus() == MessageStatus.SENT){
                leftFail.setVisibility(View.GONE);
                leftPending.setVisibility(View.GONE);
            }
            else if(message.getStatus() == MessageStatus.PENDING){
                leftFail.setVisibility(View.GONE);
                leftPending.setVisibility(View.VISIBLE);
            }
            else{
                leftFail.setVisibility(View.VISIBLE);
                leftPending.setVisibility(View.GONE);
            }
        }

        // Prefer the creation date, fall back to the message time
        Date date = message.getCreatedAt() != null ? message.getCreatedAt() : message.getTime();
        // If getTime() is also null, date.getTime() throws NullPointerException. TimeAgo turns the
        // epoch milliseconds into a relative phrase measured against the current time.
        messageTime.setText(TimeAgo.using(date.getTime(), timeAgoMessages));
    }

    /**
     * The view argument is always null, so a listener can rely only on the Message.
     * onClickOnUserLeft does the same, so both avatars reach this one listener.
     */
    public void onClickOnUser(){
        if(onClickOnUser != null) {
            onClickOnUser.onClick(null, message);
        }
    }

    public void onClickOnUserLeft(){
        if(onClickOnUser != null) {
            onClickOnUser.onClick(null, message);
        }
    }

    /**
     * Left and right text taps both deliver the same Message to onClickOnMessage, and a null
     * listener turns the tap into a no-op.
     */
    public void onClickOnMessageLeft(){
        if(onClickOnMessage != null) {
            onClickOnMessage.onClick(null, message);
        }
    }

    public void onClickOnMessage(){
        if(onClickOnMessage != null) {
            onClickOnMessage.onClick(null, message);
        }
    }

    public Message getMessage(){
        return message;
    }

}
