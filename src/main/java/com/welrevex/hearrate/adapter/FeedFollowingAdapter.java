/*
 * Shows posts from followed users with the poster's avatar, the post photo, the poster's name, a
 * date and a star for liked posts. Binding loads both images through the shared ImageLoader and
 * wires the row's tap targets. The row opens the poster's profile through MainActivity, and the
 * menu opens a report dialog that flags the post through ParseManager. The star likes the post
 * through ParseManager and records an analytics event. Parse results arrive later through
 * SaveCallback, by which time the holder may be showing another post.
 */
package com.welrevex.hearrate.adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.manager.AnalyticsManager;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ErrorManager;
import com.welrevex.hearrate.model.FlagType;
import com.welrevex.hearrate.model.Post;
import com.welrevex.hearrate.util.DialogManager;
import com.welrevex.hearrate.view.CircleImageView;

import java.util.List;

public class FeedFollowingAdapter
	extends RecyclerView.Adapter<FeedFollowingAdapter.ViewHolder> {

	/**
	 * Options shared by both images: transparent while loading, grey3 for an empty or failed URL,
	 * cached in memory and on disk, decoded as RGB_565 at 2 bytes per pixel instead of 4, and
	 * stretched to the view. resetViewBeforeLoading clears a recycled view first, so the previous
	 * post's picture does not show while the new one loads.
	 */
	protected DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.transparent)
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
	private List<Post> list;

	public FeedFollowingAdapter(MainActivity activity, List<Post> list) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public FeedFollowingAdapter.ViewHolder onCreateViewHolder(
		final ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
			R.layout.item_feed_following, viewGroup, false);
		return new FeedFollowingAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final FeedFollowingAdapter.ViewHolder holder,
	                             int position) {
		holder.mItem = list.get(position);

		// The avatar is the entry at index 0 of the poster's image list.
		ImageLoader.getInstance().displayImage(holder.mItem.getPoster().getImages().get(0), holder.circleImageView, displayImageOptions);
		ImageLoader.getInstance().displayImage(holder.mItem.getPhotoURL(), holder.image, displayImageOptions);
		holder.name.setText(holder.mItem.getPoster().getFullname());
		holder.txtDate.setText(holder.mItem.getDateFormattedFeedFollowing());

		// Both branches set the star, so a recycled row does not keep the previous post's liked
		// state.
		if (holder.mItem.isLiked()) {
			holder.btnLikeImage.setImageResource(R.drawable.icon_star_on);
		} else {
			holder.btnLikeImage.setImageResource(R.drawable.icon_star_off);
		}

		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The poster is set on the activity before the fragment switch, so the selection
				// is already in place when DISCOVER_DETAIL is opened.
				activity.setUserSelected(holder.mItem.getPoster());
				activity.updateFragment(MainActivity.DISCOVER_DETAIL);
			}
		});

		holder.btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog has a Report positive button and a Cancel button. Its title is a
				// literal, while the body and button labels come from string resources.
				DialogManager.showDialog(activity, null, "Report Post",
						activity.getResources().getString(R.string.do_you_post),
						activity.getResources().getString(R.string.report),
						activity.getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the Report button acts; Cancel does nothing.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// The post is flagged with FlagType.INAPPROPIATE. Only a failure does
							// anything in the callback, where it is handed to ErrorManager, and
							// success shows no feedback.
							ParseManager.reportPost(holder.mItem, FlagType.INAPPROPIATE, new SaveCallback() {
								@Override
								public void done(ParseException e) {
									if (e != null) {
										ErrorManager.handleError(activity, e, null);
									}
								}
							});
						}
					}
				});
			}
		});

		holder.btnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The post is captured at tap time, so the callback updates the tapped post even
				// if the holder is rebound before the save finishes.
				final Post post = holder.mItem;
				// Only an unliked post starts a save; tapping the star of an already-liked post
				// does nothing.
				if (!post.isLiked()) {
					// The progress indicator shown here is cancelled as the callback's first step,
					// whether or not the save failed.
					activity.showCustomProgress();
					ParseManager.likePost(post, new SaveCallback() {
						@Override
						public void done(ParseException e) {
							activity.cancelCustomProgress();

							// Local state, the icon and analytics change only after the save
							// succeeds. By then the holder may show another post, so the update
							// goes to the tapped post, and the star only while the holder shows it.
							if (e == null) {
								post.setLiked(true);
								if (holder.mItem == post) {
									holder.btnLikeImage.setImageResource(R.drawable.icon_star_on);
								}

								// The analytics event carries the post's object id under the
								// post-id parameter name from resources.
								Bundle bundle = new Bundle();
								bundle.putString(activity.getString(R.string.analytics_parameter_post_id), post.getObjectId());

								AnalyticsManager.getInstance(activity).trackEvent(activity.getString(R.string.analytics_event_post_liked), bundle);
							}
						}
					});
				}
			}
		});

		holder.btnComments.setOnClickListener(new View.OnClickListener() {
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
		private TextView name;
		private ImageView image;
		private FrameLayout btnMenu;
		private FrameLayout btnLike;
		private FrameLayout btnComments;
		private ImageView btnLikeImage;
		private ImageView btnCommentsImage;
		private TextView btnLikesTxt;
		private TextView btnCommentsTxt;
		private TextView txtDate;

		/**
		 * Post last bound to this holder; the tap listeners read it when a tap happens.
		 */
		private Post mItem;

		ViewHolder(View view) {
			super(view);
			mView = view;

			container = mView
				.findViewById(R.id.itemActivityFollowing);
			circleImageView = mView
				.findViewById(R.id.itemActivityFollowing_imageProfile);
			name = mView
				.findViewById(R.id.itemActivityFollowing_name);
			image = mView
				.findViewById(R.id.itemActivityFollowing_image);
			btnMenu = mView
				.findViewById(R.id.itemActivityFollowing_btnMenu);
			btnLike = mView
				.findViewById(R.id.itemActivityFollowing_btnLike);
			btnComments = mView
				.findViewById(R.id.itemActivityFollowing_btn_comments);
			btnLikeImage = mView
				.findViewById(R.id.itemActivityFollowing_btnLikeImage);
			btnCommentsImage = mView
				.findViewById(R.id.itemActivityFollowing_btn_comments_image);
			btnLikesTxt = mView
				.findViewById(R.id.itemActivityFollowing_btn_like_txt);
			btnCommentsTxt = mView
				.findViewById(R.id.itemActivityFollowing_btn_comments_txt);
			txtDate = mView
				.findViewById(R.id.itemActivityFollowing_date);
		}

	}

}
