/*
 * Wires ForgotPasswordActivity's views: the constructor finds the email field and the send button
 * in a source view, assigns the field and routes send clicks to onClickOnBtnSend, and unbind later
 * undoes all of it. The one-argument constructor uses the window's decor view as the source, so
 * the activity's content must already be set.
 */
package com.welrevex.hearrate.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrevex.hearrate.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  /**
   * Holds the send button so unbind can remove its click listener.
   */
  private View view2131230926;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.edEmail = Utils.findRequiredViewAsType(source, R.id.forgot_password_input_email, "field 'edEmail'", EditText.class);
    // The lookup is required, so the binding fails with an exception if the layout has no send
    // button.
    view = Utils.findRequiredView(source, R.id.forgot_password_btn_send, "method 'onClickOnBtnSend'");
    view2131230926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnBtnSend();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edEmail = null;

    view2131230926.setOnClickListener(null);
    view2131230926 = null;
  }
}
