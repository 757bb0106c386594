/*
 * Displays one Post passed as a parcelable extra: its photo, the poster's full name and its
 * formatted date. A close button ends the screen. All of this happens in injectViews, which binds
 * the views partly through ButterKnife and partly with findViewById, then reads the post before
 * filling any view. With no post the screen finishes.
 */
package com.welrevex.hearrate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.model.Post;

public class PostDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Extra key under which the caller puts a parcelable Post.
     */
    public static final String ARG_POST = "post";

    @BindView(R.id.postDetail_date) TextView date;
    @BindView(R.id.postDetail_user_name) TextView username;

    /**
     * These are found with findViewById, not bound by ButterKnife.
     */
    private ImageView image, btnClose;

    private Post post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_post_detail);
        ButterKnife.bind(this);

        // getExtras() can be null, so it is checked before containsKey; post stays null when the
        // key is absent.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ARG_POST)) {
            post = getIntent().getExtras().getParcelable(ARG_POST);
        }

        btnClose = findViewById(R.id.postDetail_btnClose);
        image = findViewById(R.id.postDetail_image);

        btnClose.setOnClickListener(this);

        if (post == null) {
            finish();
        } else {
            if (post.getPhotoURL() != null) {
                ImageLoader.getInstance().displayImage(post.getPhotoURL(), image, displayImageOptions);
            }

            // Both the poster and its full name may be null; either case sets an empty name.
            if (post.getPoster() != null && post.getPoster().getFullname() != null) {
                username.setText(post.getPoster().getFullname());
            } else {
                username.setText("");
            }

            date.setText(post.getDateFormatted());
        }
    }

    /**
     * Only the close button registers this listener, so any click ends the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
