/*
 * Connects the event wizard's views to fields of CreateEventActivity and sends taps on the next
 * button to its onClickOnNext. unbind reverses this work. The activity's fields can be used only
 * between construction and unbind, and unbind may run once per binding.
 */
package com.welrevex.hearrate.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrevex.hearrate.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * Binds the event wizard's title, pager, page indicator and next button.
 */
public class CreateEventActivity_ViewBinding implements Unbinder {
  private CreateEventActivity target;

  private View viewEventNext;

  public CreateEventActivity_ViewBinding(CreateEventActivity target) {
    // The one-argument form binds against the window's whole decor view, so the content view must
    // already be set when it runs.
    this(target, target.getWindow().getDecorView());
  }

  public CreateEventActivity_ViewBinding(final CreateEventActivity target, View source) {
    this.target = target;

    View view;
    // If the layout lacks this id, findRequiredView throws with the given description, so a
    // renamed id fails at bind time rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.event_next, "field 'mBtnNext' and method 'onClickOnNext'");
    target.mBtnNext = Utils.castView(view, R.id.event_next, "field 'mBtnNext'", TextView.class);
    viewEventNext = view;
    // DebouncingOnClickListener ignores a repeat tap that arrives before the previous one is
    // handled, so a quick double tap runs onClickOnNext once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnNext();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'mTitle'", TextView.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.event_viewpager, "field 'mPager'", ViewPager.class);
    target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.event_viewpager_indicator, "field 'circleIndicator'", CircleIndicator.class);
  }

  @Override
  public void unbind() {
    CreateEventActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnNext = null;
    target.mTitle = null;
    target.mPager = null;
    target.circleIndicator = null;

    // The anonymous listener holds the activity through target, so it is detached here;
    // viewEventNext is kept only so this step can reach the view.
    viewEventNext.setOnClickListener(null);
    viewEventNext = null;
  }
}
