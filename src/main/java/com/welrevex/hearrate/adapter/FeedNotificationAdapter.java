/*
 * Shows activity-feed notifications, each with the sender's avatar, a description, the time
 * elapsed since its timestamp, an optional thumbnail of the related post and a match badge. Each
 * bind refills one recycled row from a Feed item. Images load through the shared ImageLoader with
 * the options below.
 */
package com.welrevex.hearrate.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.service.model.Feed;
import com.welrevex.hearrate.util.Tools;
import com.welrevex.hearrate.view.CircleImageView;

import java.util.List;

public class FeedNotificationAdapter
	extends RecyclerView.Adapter<FeedNotificationAdapter.ViewHolder> {

	/**
	 * Same loading policy as the following feed: a transparent placeholder, grey3 on an empty or
	 * failed URL, memory and disk caching, RGB_565 decoding, and a reset of the recycled view
	 * before each load.
	 */
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.transparent)
		.showImageForEmptyUri(R.color.grey3)
		.showImageOnFail(R.color.grey3)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.resetViewBeforeLoading(true)
		.build();

	private MainActivity activity;
	private List<Feed> list;

	public FeedNotificationAdapter(MainActivity activity, List<Feed> list) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public FeedNotificationAdapter.ViewHolder onCreateViewHolder(
		final ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
			R.layout.item_feed_notification, viewGroup, false);
		return new FeedNotificationAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final FeedNotificationAdapter.ViewHolder holder,
	                             int position) {
		holder.mItem = list.get(position);

		// The avatar URL comes from the sending user's image file.
		ImageLoader.getInstance().displayImage(holder.mItem.getFromUser().getImage().getUrl(), holder.circleImageView, displayImageOptions);
		holder.txtAction.setText(holder.mItem.getDescription());
		// Tools.getElapsedTime turns the timestamp's ISO string into the elapsed-time label.
		holder.txtTime.setText(Tools.getElapsedTime(holder.mItem.getTimestamp().getIso()));

		// A feed item without a post hides the whole post area with GONE, so it takes no space.
		// The else branch makes it visible again for recycled rows that had hidden it.
		if (holder.mItem.getPost() == null) {
			holder.postContainer.setVisibility(View.GONE);
		} else {
			holder.postContainer.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(holder.mItem.getPost().getPhoto().getUrl(), holder.postImage, displayImageOptions);
		}

		// The badge depends only on the description text, through a case-sensitive substring test.
		// For example, "You matched with Sam" shows it, while "Matched" with a capital M does not.
		if (holder.mItem.getDescription().contains("matched")) {
			holder.imageMatch.setVisibility(View.VISIBLE);
		} else {
			holder.imageMatch.setVisibility(View.GONE);
		}

		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	class ViewHolder
		extends RecyclerView.ViewHolder {
		private final View mView;
		private RelativeLayout container;
		private CircleImageView circleImageView;
		private ImageView imageMatch;
		private TextView txtAction;
		private TextView txtTime;
		private LinearLayout postContainer;
		private ImageView postImage;

		/**
		 * Feed item currently bound to this holder.
		 */
		private Feed mItem;

		ViewHolder(View view) {
			super(view);
			mView = view;

			container = mView.findViewById(R.id.itemActivityNotification);
			circleImageView = mView.findViewById(R.id.itemActivityNotification_image);
			imageMatch = mView.findViewById(R.id.itemActivityNotification_image_match);
			txtAction = mView.findViewById(R.id.itemActivityNotification_txt1);
			txtTime = mView.findViewById(R.id.itemActivityNotification_time);
			postContainer = mView.findViewById(R.id.itemActivityNotification_postContainer);
			postImage = mView.findViewById(R.id.itemActivityNotification_postImage);
		}

	}

}
