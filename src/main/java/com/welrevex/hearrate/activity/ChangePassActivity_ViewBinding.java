/*
 * Connects ChangePassActivity's three password fields and update button to views under a root view
 * and clears them again. The constructor looks up each required view, failing if one is missing,
 * and wires the button to onClickOnUpdate through a debouncing listener. unbind nulls the fields,
 * detaches the click listener and forbids a second unbind.
 */
package com.welrevex.hearrate.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrevex.hearrate.R;

public class ChangePassActivity_ViewBinding implements Unbinder {
  private ChangePassActivity target;

  /**
   * Keeps the update button so unbind can remove its listener.
   */
  private View view7f08005b;

  public ChangePassActivity_ViewBinding(ChangePassActivity target) {
    // With no root given, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePassActivity_ViewBinding(final ChangePassActivity target, View source) {
    this.target = target;

    View view;
    target.edCurrentPass = Utils.findRequiredViewAsType(source, R.id.changePass_currentPass, "field 'edCurrentPass'", EditText.class);
    target.edNewPass = Utils.findRequiredViewAsType(source, R.id.changePass_newPass, "field 'edNewPass'", EditText.class);
    target.edConfirmNewPass = Utils.findRequiredViewAsType(source, R.id.changePass_confirmNewPass, "field 'edConfirmNewPass'", EditText.class);
    view = Utils.findRequiredView(source, R.id.changePass_btnUpdate, "method 'onClickOnUpdate'");
    view7f08005b = view;
    // DebouncingOnClickListener ignores a repeat click until the main thread has run again, so a
    // quick double tap starts one validation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnUpdate();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePassActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edCurrentPass = null;
    target.edNewPass = null;
    target.edConfirmNewPass = null;

    view7f08005b.setOnClickListener(null);
    view7f08005b = null;
  }
}
