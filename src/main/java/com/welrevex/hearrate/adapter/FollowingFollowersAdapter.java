/*
 * Fills a RecyclerView with one row per user from the list handed to the constructor, each row
 * inflated from item_following_followers. The adapter keeps that list by reference, and
 * getItemCount reads its size on every call, so a caller that changes the list must notify the
 * adapter. onBindViewHolder loads the profile picture through the shared ImageLoader singleton
 * with the options below, sets the name and installs a click handler that works through the
 * activity.
 */
package com.welrevex.hearrate.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.view.CircleImageView;

import java.util.List;

/**
 * Recycler adapter for a list of users; tapping a row selects that user on the activity and
 * switches it to DISCOVER_DETAIL.
 */
public class FollowingFollowersAdapter extends RecyclerView.Adapter<FollowingFollowersAdapter.ViewHolder> {

    private List<HRFUser> list; // list of the elements
    private MainActivity activity;

    /**
     * Every row uses these options. Images are cached in memory and on disk, decoded as RGB_565
     * (two bytes per pixel instead of four) and stretched to the exact view size. The view is
     * cleared before each load, so a recycled row never shows the previous user's picture while
     * the new one arrives.
     */
    protected DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.transparent)
            .showImageForEmptyUri(R.color.grey3)
            .showImageOnFail(R.color.grey3)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .resetViewBeforeLoading(true)
            .build();

    public FollowingFollowersAdapter(MainActivity activity, List<HRFUser> list) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_following_followers, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The list may hold null entries. For those the image and the name are cleared and the
        // row takes no taps.
        holder.mItem = list.get(position);

        if (holder.mItem != null) {

            // A null URL still goes through the loader, as an empty URI, so the view is reset and
            // shows the empty-URI placeholder instead of an older image.
            if (holder.mItem.getProfileImageURL() != null)
                ImageLoader.getInstance().displayImage(holder.mItem.getProfileImageURL(), holder.circleImageView, displayImageOptions);
            else
                ImageLoader.getInstance().displayImage("", holder.circleImageView, displayImageOptions);

            // A null name becomes empty text, so a recycled row never keeps the previous user's
            // name.
            holder.name.setText(holder.mItem.getFullname() != null ? holder.mItem.getFullname() : "");

            // The listener reads holder.mItem only when tapped, so it uses whichever user the
            // holder shows at that moment.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is stored before the fragment switch is requested.
                    activity.setUserSelected(holder.mItem);
                    activity.updateFragment(MainActivity.DISCOVER_DETAIL);
                }
            });
        } else {
            ImageLoader.getInstance().displayImage("", holder.circleImageView, displayImageOptions);
            holder.name.setText("");
            holder.container.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private HRFUser mItem;
        private RelativeLayout container;
        private CircleImageView circleImageView;
        private TextView name;

        /**
         * The row's views are looked up once, when the row is inflated, and every later bind
         * reuses them.
         */
        ViewHolder(View view) {
            super(view);
            mView = view;

            container = view.findViewById(R.id.itemFollowingFollowers);
            circleImageView = view.findViewById(R.id.itemFollowingFollowers_image);
            name = view.findViewById(R.id.itemFollowingFollowers_name);

        }

    }
}
