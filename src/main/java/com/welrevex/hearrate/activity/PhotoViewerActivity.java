/*
 * Shows one image full screen and lets the user pinch-zoom it. The URL comes from the launching
 * intent's extras under ARG_IMAGE_URL. ButterKnife binds the view before the URL is read, and zoom
 * is registered on that same view.
 */
package com.welrevex.hearrate.activity;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ablanco.zoomy.Zoomy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;

public class PhotoViewerActivity extends BaseActivity {

    /**
     * The caller puts the image URL under this key.
     */
    public static final String ARG_IMAGE_URL = "image";

    @BindView(R.id.photo_viewer_image)
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        ButterKnife.bind(this);

        String imageURL = "";

        // getExtras() returns null for an intent with no extras, so the read is wrapped and falls
        // back to an empty URL instead of throwing.
        try {
            imageURL = getIntent().getExtras().getString(ARG_IMAGE_URL);
        } catch (Exception e) {
            imageURL = "";
        }

        // A null or empty URL closes the screen.
        if (imageURL == null || imageURL.isEmpty()) {
            finish();
        }

        ImageLoader.getInstance().displayImage(imageURL, image, this.displayImageOptions);

        Zoomy.Builder builder = new Zoomy.Builder(this)
                .target(image)
                .enableImmersiveMode(false);

        builder.register();
    }

    @Override
    public void injectViews() {
    }
}
