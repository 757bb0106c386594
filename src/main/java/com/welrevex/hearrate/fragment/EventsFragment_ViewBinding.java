/*
 * Binds EventsFragment's emptyView field to the view with the empty_view id in the fragment's
 * layout and clears it again on unbind. Binding throws at once if that id is missing or is not a
 * TextView.
 */
package com.welrevex.hearrate.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrevex.hearrate.R;

public class EventsFragment_ViewBinding implements Unbinder {
  private EventsFragment target;

  public EventsFragment_ViewBinding(EventsFragment target, View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    EventsFragment target = this.target;
    // unbind may be called once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
  }
}
