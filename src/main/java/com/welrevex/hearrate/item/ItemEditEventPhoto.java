/*
 * Represents one photo slot in an event editor. A binder assigns the image and delete views.
 * onResolved then loads the stored file's URL into the image and shows the delete button only when
 * a file is present. A delete tap is passed, with the file, to the listener given at construction.
 */
package com.welrevex.hearrate.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.parse.ParseFile;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.util.OnItemClickListenerPlus;

public class ItemEditEventPhoto {

    ImageView imageView;

    ImageView btnDelete;

    /**
     * Uses grey3 while loading, for an empty URI and on failure. Images are cached in memory and
     * on disk and decoded as RGB_565 at two bytes per pixel. The view is reset before each load,
     * so a reused view does not keep its previous image.
     */
    public DisplayImageOptions mDisplayImageOptions =
            (new DisplayImageOptions.Builder())
                    .showImageOnLoading(R.color.grey3)
                    .showImageForEmptyUri(R.color.grey3)
                    .showImageOnFail(R.color.grey3)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .resetViewBeforeLoading(true)
                    .build();

    private Context context;
    private ParseFile image;
    private OnItemClickListenerPlus onClickOnDelete;

    public ItemEditEventPhoto(Context context, ParseFile image, OnItemClickListenerPlus onClickOnDelete) {
        this.context = context;
        this.image = image;

        this.onClickOnDelete = onClickOnDelete;
    }

    public void onResolved() {
        if(image != null) {
            ImageLoader.getInstance().displayImage(image.getUrl(), imageView, mDisplayImageOptions);
            btnDelete.setVisibility(View.VISIBLE);
        }
        else{
            ImageLoader.getInstance().displayImage("", imageView, mDisplayImageOptions);
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            btnDelete.setVisibility(View.INVISIBLE);
        }
    }

    public void onClickOnDelete() {
        if(onClickOnDelete!=null){
            // The first argument is null. The second is the file, which is null for a slot without
            // an image.
            onClickOnDelete.onClick(null, image);
        }
    }
}
