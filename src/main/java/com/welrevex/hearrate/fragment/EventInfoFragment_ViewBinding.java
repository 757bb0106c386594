/*
 * Connects EventInfoFragment's fields to the views in its inflated layout and routes clicks on the
 * date, time, location and progress views to the fragment's handlers. It keeps those four views so
 * unbind can clear their click listeners and null the fragment's fields.
 */
package com.welrevex.hearrate.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mindorks.placeholderview.PlaceHolderView;
import com.welrevex.hearrate.R;

public class EventInfoFragment_ViewBinding implements Unbinder {
  private EventInfoFragment target;

  /**
   * The four saved views are exactly those given click listeners, so unbind can clear each
   * listener without searching the layout again.
   */
  private View view2131230960;

  private View view2131230964;

  private View view2131230962;

  private View view2131230967;

  /**
   * Looks up each view in source by its id and assigns it to the fragment; the description strings
   * name the field and method involved, for reporting a view that cannot be found.
   */
  public EventInfoFragment_ViewBinding(final EventInfoFragment target, View source) {
    this.target = target;

    View view;
    target.inputDescription = Utils.findRequiredViewAsType(source, R.id.event_input_description, "field 'inputDescription'", EditText.class);
    view = Utils.findRequiredView(source, R.id.event_input_date, "field 'inputDate' and method 'onSelectDate'");
    target.inputDate = Utils.castView(view, R.id.event_input_date, "field 'inputDate'", EditText.class);
    view2131230960 = view;
    // Clicks pass through DebouncingOnClickListener before reaching onSelectDate, and the time,
    // location and progress views below are wired the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.event_input_time, "field 'inputTime' and method 'onSelectTime'");
    target.inputTime = Utils.castView(view, R.id.event_input_time, "field 'inputTime'", EditText.class);
    view2131230964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.event_input_location, "field 'inputLocation' and method 'onSelectLocation'");
    target.inputLocation = Utils.castView(view, R.id.event_input_location, "field 'inputLocation'", EditText.class);
    view2131230962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectLocation();
      }
    });
    target.inputName = Utils.findRequiredViewAsType(source, R.id.event_input_name, "field 'inputName'", EditText.class);
    target.photosPlaceholderView = Utils.findRequiredViewAsType(source, R.id.event_photos, "field 'photosPlaceholderView'", PlaceHolderView.class);
    view = Utils.findRequiredView(source, R.id.event_photos_progress_container, "field 'photosProgress' and method 'onClickOnProgress'");
    target.photosProgress = view;
    view2131230967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickOnProgress();
      }
    });
  }

  /**
   * Clears the fragment's view fields and the click listeners, so the fragment and this object
   * stop holding onto the views.
   */
  @Override
  public void unbind() {
    EventInfoFragment target = this.target;
    // A second call finds target already null and throws, so unbind works only once for each
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputDescription = null;
    target.inputDate = null;
    target.inputTime = null;
    target.inputLocation = null;
    target.inputName = null;
    target.photosPlaceholderView = null;
    target.photosProgress = null;

    view2131230960.setOnClickListener(null);
    view2131230960 = null;
    view2131230964.setOnClickListener(null);
    view2131230964 = null;
    view2131230962.setOnClickListener(null);
    view2131230962 = null;
    view2131230967.setOnClickListener(null);
    view2131230967 = null;
  }
}
