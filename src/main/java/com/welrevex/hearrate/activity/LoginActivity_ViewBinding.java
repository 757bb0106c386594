/*
 * Connects LoginActivity's two inputs and its sign-in button to their fields, and routes clicks on
 * the sign-in, forgot-password, sign-up and Facebook buttons to the matching methods. Each clicked
 * view is kept in its own field so unbind can remove every listener and drop the references to the
 * activity's views. unbind may run once; a second call throws because target is already null.
 */
package com.welrevex.hearrate.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrevex.hearrate.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Holds the sign-in button, which is both a field of the activity and a click source.
   */
  private View view2131230910;

  private View view2131230909;

  private View view2131230911;

  private View view2131230908;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required, so a view missing from the layout makes construction fail. The
   * debouncing listeners drop rapid repeat clicks before they reach the activity.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.edUsername = Utils.findRequiredViewAsType(source, R.id.login_input_username, "field 'edUsername'", EditText.class);
    target.edPassword = Utils.findRequiredViewAsType(source, R.id.login_input_password, "field 'edPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_btn_sign_in, "field 'btnSignin' and method 'onClickOnSignIn'");
    target.btnSignin = view;
    view2131230910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_forgot_password, "method 'onClickOnForgotPassword'");
    view2131230909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnForgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_sign_up, "method 'onClickOnSignUp'");
    view2131230911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_facebook, "method 'onClickOnSignInWithFacebook'");
    view2131230908 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnSignInWithFacebook();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes any later unbind call fail fast instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edUsername = null;
    target.edPassword = null;
    target.btnSignin = null;

    view2131230910.setOnClickListener(null);
    view2131230910 = null;
    view2131230909.setOnClickListener(null);
    view2131230909 = null;
    view2131230911.setOnClickListener(null);
    view2131230911 = null;
    view2131230908.setOnClickListener(null);
    view2131230908 = null;
  }
}
