/*
 * Binds OnboardingActivity's login and sign-up buttons to onClickOnSignIn and onClickOnSignUp with
 * debouncing listeners, using the window's decor view when no source view is given. Each button is
 * held in a field so unbind can detach its listener; unbind clears target first and throws if it
 * has already run.
 */
package com.welrevex.hearrate.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrevex.hearrate.R;

public class OnboardingActivity_ViewBinding implements Unbinder {
  private OnboardingActivity target;

  private View view2131230891;

  private View view2131230892;

  public OnboardingActivity_ViewBinding(OnboardingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Both lookups are required, so the layout must contain both buttons or construction fails.
   */
  public OnboardingActivity_ViewBinding(final OnboardingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.onboarding_btn_login, "method 'onClickOnSignIn'");
    view2131230891 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.onboarding_btn_signup, "method 'onClickOnSignUp'");
    view2131230892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnSignUp();
      }
    });
  }

  @Override
  public void unbind() {
    OnboardingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    view2131230891.setOnClickListener(null);
    view2131230891 = null;
    view2131230892.setOnClickListener(null);
    view2131230892 = null;
  }
}
