/*
 * Shows the user's chat rooms as RecyclerView rows built from item_matches. Each bind sets the
 * room title and image. It then fills the preview text, a relative age and the your-turn marker
 * from the room's last message, comparing that message's author with the current user captured
 * once in the constructor. A tap asks the activity to open the CHAT fragment for that room. The
 * adapter holds the caller's list and reads its size on each getItemCount call.
 */
package com.welrevex.hearrate.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.github.marlonlom.utilities.timeago.TimeAgoMessages;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ChatRoom;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.model.Message;
import com.welrevex.hearrate.view.CircleImageView;

import java.util.List;
import java.util.Locale;

public class MatchesAdapter extends RecyclerView.Adapter<MatchesAdapter.ViewHolder> {

    private List<ChatRoom> list; // list of the elements
    private MainActivity activity;
    private final TimeAgoMessages timeAgoLocale;
    /**
     * Loading, empty and failed images all fall back to default_profile_image, so a room without a
     * picture still shows a profile placeholder. Caching, RGB_565 decoding and the reset before
     * each load keep recycled rows from flashing another room's image.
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
    private HRFUser currentUser;

    public MatchesAdapter(MainActivity activity, List<ChatRoom> list) {
        this.list = list;
        this.activity = activity;
        // Built once, so every bind formats the age with the same English messages.
        this.timeAgoLocale = new TimeAgoMessages.Builder().withLocale(Locale.ENGLISH).build();
        // Read only here. If the logged-in user changes, the your-turn check keeps comparing
        // against this user until a new adapter is created.
        this.currentUser = ParseManager.getCurrentUser();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_matches, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = list.get(position);

        Message lastMessage = holder.mItem.getLastMessage();
        holder.name.setText(holder.mItem.getTitle());
        ImageLoader.getInstance().displayImage(holder.mItem.getImage(), holder.circleImageView, mDisplayImageOptions);
        if (lastMessage != null) {
            holder.msg.setText(lastMessage.getText());
            // TimeAgo turns the message's creation time in milliseconds into a phrase relative to
            // the current time; a message from two hours ago, for example, gets a two-hour phrase.
            holder.hour.setText(TimeAgo.using(lastMessage.getCreatedAt().getTime(), timeAgoLocale));
            // Object ids are compared rather than references, so the check holds even when the
            // author and the current user are separate HRFUser instances for the same account. The
            // marker is hidden only when the current user wrote the last message.
            if (lastMessage.getAuthor().getObjectId().equals(currentUser.getObjectId())) {
                holder.yourTurn.setVisibility(View.GONE);
            } else {
                holder.yourTurn.setVisibility(View.VISIBLE);
            }
        } else {
            // Both texts are cleared so a recycled row does not keep another room's preview and
            // age.
            holder.msg.setText("");
            holder.hour.setText("");
            // A room without messages counts as the current user's turn.
            holder.yourTurn.setVisibility(View.VISIBLE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat and passes the room that is bound to this holder when the tap
                // happens.
                activity.updateFragment(MainActivity.CHAT, holder.mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private ChatRoom mItem;
        private RelativeLayout container;
        private CircleImageView circleImageView;
        private TextView name;
        private TextView msg;
        private TextView hour;
        private TextView yourTurn;

        ViewHolder(View view) {
            super(view);
            mView = view;

            container = view.findViewById(R.id.itemMatches);
            circleImageView = view.findViewById(R.id.itemMatches_image);
            name = view.findViewById(R.id.itemMatches_name);
            msg = view.findViewById(R.id.itemMatches_msg);
            hour = view.findViewById(R.id.itemMatches_hour);
            yourTurn = view.findViewById(R.id.itemMatches_yourTurn);

        }

    }
}
