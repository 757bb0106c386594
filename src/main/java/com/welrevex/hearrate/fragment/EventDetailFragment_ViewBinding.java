/*
 * Connects EventDetailFragment's annotated fields and click methods to the views of its inflated
 * layout, and undoes that on unbind. The constructor looks up each id in source, and ButterKnife
 * throws if the view is missing. It assigns the typed field and attaches a
 * DebouncingOnClickListener that calls the matching fragment method. Each clickable view is kept
 * in a field so that unbind can detach its listener and clear the fragment's references.
 */
package com.welrevex.hearrate.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrevex.hearrate.R;

public class EventDetailFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null marks the bindings as already cleared.
     */
    private EventDetailFragment target;

    /**
     * These fields keep the clicked views so that unbind can remove their listeners later.
     */
    private View view2131230940;
    private View view2131230943;
    private View view2131230944;
    private View view2131230942;
    private View view2131230952;

    @UiThread
    public EventDetailFragment_ViewBinding(final EventDetailFragment target, View source) {
        this.target = target;

        // Reused for each lookup that needs both a field assignment and a click listener.
        View view;
        // The address view is both a field and a click target, so the description passed for the
        // error message names both.
        view = Utils.findRequiredView(source, R.id.eventDetail_address, "field 'address' and method 'onClickOnNavigate'");
        target.address = Utils.castView(view, R.id.eventDetail_address, "field 'address'", TextView.class);
        view2131230940 = view;
        // The debouncing listener ignores quick repeat taps, so a double tap starts only one
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOnNavigate();
            }
        });
        target.organizer = Utils.findRequiredViewAsType(source, R.id.eventDetail_eventOrganizer, "field 'organizer'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.eventDetail_date, "field 'date'", TextView.class);
        target.hour = Utils.findRequiredViewAsType(source, R.id.eventDetail_hour, "field 'hour'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.eventDetail_description, "field 'description'", TextView.class);
        view = Utils.findRequiredView(source, R.id.eventDetail_btnJoin, "field 'btnJoin' and method 'onClickOnJoin'");
        target.btnJoin = view;
        view2131230943 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOnJoin();
            }
        });
        view = Utils.findRequiredView(source, R.id.eventDetail_btnJoined, "field 'btnJoined' and method 'onClickOnJoined'");
        target.btnJoined = view;
        view2131230944 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOnJoined();
            }
        });
        view = Utils.findRequiredView(source, R.id.eventDetail_btnGetIn, "field 'btnGetInTouch' and method 'onClickOnGetInTouch'");
        target.btnGetInTouch = view;
        view2131230942 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOnGetInTouch();
            }
        });
        // The organizer area is bound only for clicks; no field on the fragment receives it.
        view = Utils.findRequiredView(source, R.id.eventDetail_organizer, "method 'onClickOnOrganizer'");
        view2131230952 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOnOrganizer();
            }
        });
    }

    @Override
    public void unbind() {
        EventDetailFragment target = this.target;
        // Calling unbind a second time throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the fragment's references to views of a layout that may be
        // discarded.
        target.address = null;
        target.organizer = null;
        target.date = null;
        target.hour = null;
        target.description = null;
        target.btnJoin = null;
        target.btnJoined = null;
        target.btnGetInTouch = null;

        // Removing the listeners breaks the link from each view back to the fragment through the
        // anonymous listeners.
        view2131230940.setOnClickListener(null);
        view2131230940 = null;
        view2131230943.setOnClickListener(null);
        view2131230943 = null;
        view2131230944.setOnClickListener(null);
        view2131230944 = null;
        view2131230942.setOnClickListener(null);
        view2131230942 = null;
        view2131230952.setOnClickListener(null);
        view2131230952 = null;
    }
}
