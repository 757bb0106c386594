/*
 * Holds a chat's last message and writes how long ago it was updated into a header TextView. A
 * binder assigns that view before calling onResolved.
 */
package com.welrevex.hearrate.item;

import android.content.Context;
import android.widget.TextView;

import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.github.marlonlom.utilities.timeago.TimeAgoMessages;
import com.welrevex.hearrate.model.Message;

import java.util.Locale;

public class ItemChatHeader {

    TextView lastMessageTime;

    private final Context context;
    private final Message lastMessage;
    private final TimeAgoMessages timeAgoLocale;

    public ItemChatHeader(Context context, Message lastMessage) {
        this.context = context;
        this.lastMessage = lastMessage;
        // English phrases are used whatever the device locale is.
        timeAgoLocale = new TimeAgoMessages.Builder().withLocale(Locale.ENGLISH).build();
    }

    public void onResolved() {
        if(lastMessage != null) {
            // getTime gives epoch milliseconds, which TimeAgo turns into a phrase relative to the
            // current time.
            lastMessageTime.setText(TimeAgo.using(lastMessage.getUpdatedAt().getTime(), timeAgoLocale));
        }
        else{
            lastMessageTime.setText("");
        }
    }
}
