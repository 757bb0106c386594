/*
 * Binds posts to rows inflated from item_mypost. The myPost flag, chosen at construction, switches
 * every row between two modes. When it is true, the menu button asks the user to confirm deletion.
 * When it is false, the menu offers a one-entry report menu, the like button is active and the
 * image can be pinch-zoomed. Both menu paths hand the chosen post to the OnItemClickListenerPlus
 * given to the four-argument constructor, which carries out the delete or report. Likes go to
 * Parse through ParseManager and, on success, are copied into the Post object and the row.
 */
package com.welrevex.hearrate.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.ablanco.zoomy.Zoomy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.activity.PostDetailActivity;
import com.welrevex.hearrate.manager.AnalyticsManager;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.Post;
import com.welrevex.hearrate.util.DialogManager;
import com.welrevex.hearrate.util.OnItemClickListenerPlus;

import java.util.List;

public class MyPostsAdapter extends RecyclerView.Adapter<MyPostsAdapter.ViewHolder> {

    private List<Post> list; // list of the elements
    private MainActivity activity;
    /**
     * When true, each bind installs the delete flow; when false, it installs the report, like and
     * zoom flow.
     */
    private boolean myPost;
    /**
     * Left null by the three-argument constructor. Every use checks for null, so without a
     * listener the menu choices do nothing beyond closing the dialog.
     */
    private OnItemClickListenerPlus onClickOnDeleteOrReport;

    /**
     * Caching in memory and on disk, RGB_565 decoding and a view reset before each load mean a
     * recycled row never flashes the previous post's photo while the new one loads.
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

    public MyPostsAdapter(MainActivity activity, List<Post> list, boolean myPost) {
        this.list = list;
        this.activity = activity;
        this.myPost = myPost;
    }

    public MyPostsAdapter(MainActivity activity, List<Post> list, boolean myPost, OnItemClickListenerPlus onClickOnDeleteOrReport) {
        this.list = list;
        this.activity = activity;
        this.myPost = myPost;
        this.onClickOnDeleteOrReport = onClickOnDeleteOrReport;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mypost, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = list.get(position);

        // A null entry hides the whole row instead of clearing its fields.
        if (holder.mItem != null) {
            holder.mView.setVisibility(View.VISIBLE);
            if (holder.mItem.getPhotoURL() != null)
                ImageLoader.getInstance().displayImage(holder.mItem.getPhotoURL(), holder.image, displayImageOptions);
            else
                ImageLoader.getInstance().displayImage("", holder.image, displayImageOptions);

            // getDateFormatted supplies the display text; the adapter does no date formatting of
            // its own.
            holder.date.setText(holder.mItem.getDateFormatted());

            // The like state is shown by the star icon and by txtLikes, the local count.
            holder.txtLikes.setText(String.valueOf(holder.mItem.getLikes()) + " likes");
            if (holder.mItem.isLiked())
                holder.iconLike.setImageResource(R.drawable.icon_star_on);
            else
                holder.iconLike.setImageResource(R.drawable.icon_star_off);

        } else {
            holder.mView.setVisibility(View.GONE);
        }

        // The post is read from holder.mItem at tap time and sent as the "post" extra, so it
        // always names the post now shown. Post must be Parcelable or Serializable for this
        // putExtra call to compile.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(activity, PostDetailActivity.class);
                i.putExtra("post", holder.mItem);
                activity.startActivity(i);

            }
        });

        if (myPost)
            holder.btnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The delete string serves as both the title and the positive button. Only the
                    // positive button forwards the post, with a null view, to the listener.
                    DialogManager.showDialog(activity,
                            null,
                            activity.getResources().getString(R.string.delete_post),
                            activity.getResources().getString(R.string.do_you_delete),
                            activity.getResources().getString(R.string.delete_post),
                            activity.getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int id) {
                                    switch (id) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            if (onClickOnDeleteOrReport != null)
                                                onClickOnDeleteOrReport.onClick(null, holder.mItem);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // Cancel only closes the dialog and leaves the post
                                            // untouched.
                                            dialogInterface.dismiss();
                                            break;
                                    }
                                }
                            });
                }
            });
        else
            holder.btnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu has a single entry, so index 0 is always the report choice.
                    String[] lista = new String[1];
                    lista[0] = activity.getString(R.string.report);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    builder.setItems(lista, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0)
                                if (onClickOnDeleteOrReport != null)
                                    onClickOnDeleteOrReport.onClick(null, holder.mItem);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        if (!myPost) {
            holder.btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Post post = holder.mItem;
                    // Only a post not yet marked liked starts a request. The flag is set later, in
                    // the callback, after the save succeeds.
                    if (!post.isLiked()) {

                        // The progress indicator is shown before the request and cancelled first
                        // in the callback, on success and on failure alike.
                        activity.showCustomProgress();

                        // likePost saves the like and reports the result to done, with a null
                        // exception on success.
                        ParseManager.likePost(post, new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                activity.cancelCustomProgress();

                                // On failure nothing local changes, so the count and the star keep
                                // their earlier state.
                                if (e == null) {
                                    post.setLiked(true);
                                    // The count is raised locally instead of being read again; for
                                    // example, 4 likes becomes 5 likes on the row.
                                    post.setLikes(post.getLikes() + 1);
                                    // The holder may show another post by now; the row is updated
                                    // only while it shows the liked one.
                                    if (holder.mItem == post) {
                                        holder.txtLikes.setText(String.valueOf(post.getLikes()) + " likes");
                                        holder.iconLike.setImageResource(R.drawable.icon_star_on);
                                    }

                                    // The event carries the post's object id under the configured
                                    // parameter name.
                                    Bundle data = new Bundle();
                                    data.putString(activity.getString(R.string.analytics_parameter_post_id), post.getObjectId());
                                    AnalyticsManager.getInstance(activity).trackEvent(activity.getString(R.string.analytics_event_post_liked), data);
                                }
                            }
                        });
                    }
                }
            });

            // Pinch zoom on the post image is registered only when myPost is false.
            new Zoomy.Builder(activity).target(holder.image).register();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views, found once when the row is inflated, together with the post bound
     * last.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private Post mItem;
        private ImageView image;
        private FrameLayout btnMenu;
        private RelativeLayout footer;
        private TextView date;
        private FrameLayout btnLike;
        private ImageView iconLike;
        private TextView txtLikes;

        ViewHolder(View view) {
            super(view);
            mView = view;

            image = view.findViewById(R.id.itemPost_image);
            btnMenu = view.findViewById(R.id.itemPost_btnMenu);
            date = view.findViewById(R.id.itemPost_date);
            footer = view.findViewById(R.id.itemPost_footer_container);
            btnLike = view.findViewById(R.id.itemPost_btnLike);
            iconLike = view.findViewById(R.id.itemPost_btnLikeImage);
            txtLikes = view.findViewById(R.id.itemPost_btn_like_txt);
        }

    }
}
