/*
 * Represents one editable photo slot: an optional Parse file, the callbacks for editing and
 * deleting it, and the two views that a binder assigns. onResolved shows the file through the
 * shared image loader. With no file it resets the view and hides the delete button. Taps forwarded
 * by the binders reach the callbacks with a null view and the current file, which may be null.
 */
package com.welrevex.hearrate.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.parse.ParseFile;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.util.OnItemClickListenerPlus;

public class ItemEditPhoto {
    /**
     * This field is package-private so the binders can assign it. It is null until bindViews runs,
     * and null again after a nullable unbind.
     */
    ImageView imageView;

    ImageView btnDelete;

    private Context context;
    private ParseFile image;
    private OnItemClickListenerPlus onClickOnDelete;
    private OnItemClickListenerPlus onClickOnEdit;

    /**
     * The same placeholder is shown while loading, for an empty source and on failure. The RGB_565
     * format uses two bytes per pixel, where ARGB_8888 uses four.
     */
    public DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_camera_placeholder)
            .showImageForEmptyUri(R.drawable.ic_camera_placeholder)
            .showImageOnFail(R.drawable.ic_camera_placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .resetViewBeforeLoading(true)
            .build();

    /**
     * The edit callback comes before the delete callback in the parameter list. Either one may be
     * null.
     */
    public ItemEditPhoto(Context context, ParseFile image, OnItemClickListenerPlus onClickOnEdit, OnItemClickListenerPlus onClickOnDelete){
        this.context = context;
        this.image = image;
        this.onClickOnDelete = onClickOnDelete;
        this.onClickOnEdit = onClickOnEdit;
    }

    public void onResolved() {
        // This method requires bindViews to have run first, because a null btnDelete throws here.
        if(image!=null) {
            ImageLoader.getInstance().displayImage(image.getUrl(), imageView, mDisplayImageOptions);
            btnDelete.setVisibility(android.view.View.VISIBLE);
        } else {
            ImageLoader.getInstance().displayImage("", imageView, mDisplayImageOptions);
            // With INVISIBLE, the hidden delete button still keeps its space in the layout.
            btnDelete.setVisibility(android.view.View.INVISIBLE);
        }
    }

    public void onClickOnDelete() {
        // If no listener was given, the tap does nothing.
        if(onClickOnDelete!=null)
            onClickOnDelete.onClick(null, image);
    }

    public void onClickOnImage() {
        if(onClickOnEdit!=null)
            onClickOnEdit.onClick(null, image);
    }
}
