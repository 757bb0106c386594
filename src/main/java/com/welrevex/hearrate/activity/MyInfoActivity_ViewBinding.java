/*
 * Routes clicks on the update button to MyInfoActivity.onClickOnUpdate through a debouncing
 * listener, and keeps the button so unbind can remove that listener; the activity has no bound
 * fields.
 */
package com.welrevex.hearrate.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrevex.hearrate.R;

public class MyInfoActivity_ViewBinding implements Unbinder {
  private MyInfoActivity target;

  private View view2131230988;

  public MyInfoActivity_ViewBinding(MyInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyInfoActivity_ViewBinding(final MyInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.profile_update, "method 'onClickOnUpdate'");
    view2131230988 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnUpdate();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, since target is cleared on the first call.
    MyInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    view2131230988.setOnClickListener(null);
    view2131230988 = null;
  }
}
