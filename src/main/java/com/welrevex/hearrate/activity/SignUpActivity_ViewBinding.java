/*
 * Sets SignUpActivity's four inputs and register button from the layout, and routes clicks on the
 * register, Facebook and login buttons to the matching activity methods. The clicked views are
 * kept in fields of their own so unbind can remove their listeners. Unbind also nulls each
 * assigned activity field, and may run only once.
 */
package com.welrevex.hearrate.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrevex.hearrate.R;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  /**
   * These three fields are held only so unbind can detach listeners; the Facebook and login
   * buttons have no field on the activity.
   */
  private View registerView;
  private View facebookView;
  private View loginView;

  public SignUpActivity_ViewBinding(SignUpActivity target) {
    // The root is the decor view, so setContentView must come first, as SignUpActivity does before
    // ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when its id is missing or has the wrong type, naming the field
    // in the message.
    target.edUsername = Utils.findRequiredViewAsType(source, R.id.signup_input_username, "field 'edUsername'", EditText.class);
    target.edEmail = Utils.findRequiredViewAsType(source, R.id.signup_input_email, "field 'edEmail'", EditText.class);
    target.edPassword = Utils.findRequiredViewAsType(source, R.id.signup_input_password, "field 'edPassword'", EditText.class);
    target.edConfirmPassword = Utils.findRequiredViewAsType(source, R.id.signup_input_confirm_password, "field 'edConfirmPassword'", EditText.class);
    // One view is both the bound field and the click target, so the description names both.
    view = Utils.findRequiredView(source, R.id.signup_btn_register, "field 'btnRegister' and method 'onClickOnRegister'");
    target.btnRegister = view;
    registerView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a quick double tap
    // calls onClickOnRegister once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_btn_facebook, "method 'onClickOnSignInWithFacebook'");
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnSignInWithFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_btn_login, "method 'onClickOnSignIn'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnSignIn();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    // A second call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edUsername = null;
    target.edEmail = null;
    target.edPassword = null;
    target.edConfirmPassword = null;
    target.btnRegister = null;

    // Removing the listeners drops the views' references to the activity through these anonymous
    // classes.
    registerView.setOnClickListener(null);
    registerView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
