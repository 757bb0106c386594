/*
 * Sets PostDetailActivity's date and username text views from the layout, and nulls them on
 * unbind. The image and close button are not set here, because the activity looks those up itself.
 */
package com.welrevex.hearrate.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrevex.hearrate.R;

public class PostDetailActivity_ViewBinding implements Unbinder {
  private PostDetailActivity target;

  public PostDetailActivity_ViewBinding(PostDetailActivity target) {
    // The root is the decor view, so binding must follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public PostDetailActivity_ViewBinding(PostDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView.
    target.date = Utils.findRequiredViewAsType(source, R.id.postDetail_date, "field 'date'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.postDetail_user_name, "field 'username'", TextView.class);
  }

  @Override
  public void unbind() {
    PostDetailActivity target = this.target;
    // Guards against a second unbind, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.username = null;
  }
}
