/*
 * Sets PhotoViewerActivity's image field from the layout view photo_viewer_image, and clears it
 * again on unbind.
 */
package com.welrevex.hearrate.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrevex.hearrate.R;

public class PhotoViewerActivity_ViewBinding implements Unbinder {
  private PhotoViewerActivity target;

  public PhotoViewerActivity_ViewBinding(PhotoViewerActivity target) {
    // With no explicit root, views are found under the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoViewerActivity_ViewBinding(PhotoViewerActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not an ImageView; the string names the field in
    // that error.
    target.image = Utils.findRequiredViewAsType(source, R.id.photo_viewer_image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    PhotoViewerActivity target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
