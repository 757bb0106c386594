/*
 * Binds the fragment's nine gender buttons and three button rows to views found by id in the
 * inflated layout, and clears them again on unbind. ButterKnife.bind in the fragment creates this
 * binding.
 */
package com.welrevex.hearrate.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrevex.hearrate.R;

public class FiltersFragment_ViewBinding implements Unbinder {
  private FiltersFragment target;

  public FiltersFragment_ViewBinding(FiltersFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and to have the given type. The quoted field name
    // goes into the error ButterKnife raises when either check fails.
    target.btnMenDating = Utils.findRequiredViewAsType(source, R.id.filter_dating_btn1, "field 'btnMenDating'", TextView.class);
    target.btnWomenDating = Utils.findRequiredViewAsType(source, R.id.filter_dating_btn2, "field 'btnWomenDating'", TextView.class);
    target.btnBothDating = Utils.findRequiredViewAsType(source, R.id.filter_dating_btn3, "field 'btnBothDating'", TextView.class);
    target.btnMenWorkout = Utils.findRequiredViewAsType(source, R.id.filter_workout_btn1, "field 'btnMenWorkout'", TextView.class);
    target.btnWomenWorkout = Utils.findRequiredViewAsType(source, R.id.filter_workout_btn2, "field 'btnWomenWorkout'", TextView.class);
    target.btnBothWorkout = Utils.findRequiredViewAsType(source, R.id.filter_workout_btn3, "field 'btnBothWorkout'", TextView.class);
    target.btnMenFriends = Utils.findRequiredViewAsType(source, R.id.filter_friends_btn1, "field 'btnMenFriends'", TextView.class);
    target.btnWomenFriends = Utils.findRequiredViewAsType(source, R.id.filter_friends_btn2, "field 'btnWomenFriends'", TextView.class);
    target.btnBothFriends = Utils.findRequiredViewAsType(source, R.id.filter_friends_btn3, "field 'btnBothFriends'", TextView.class);
    target.datingContainer = Utils.findRequiredViewAsType(source, R.id.filter_dating_btn_container, "field 'datingContainer'", LinearLayout.class);
    target.workoutContainer = Utils.findRequiredViewAsType(source, R.id.filter_workout_btn_container, "field 'workoutContainer'", LinearLayout.class);
    target.friendsContainer = Utils.findRequiredViewAsType(source, R.id.filter_friends_btn_container, "field 'friendsContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FiltersFragment target = this.target;
    // Unbind may run only once: target is cleared first, so a second call throws instead of
    // nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's bound fields are null, so its click and switch listeners, which
    // refer to them, must not run.
    target.btnMenDating = null;
    target.btnWomenDating = null;
    target.btnBothDating = null;
    target.btnMenWorkout = null;
    target.btnWomenWorkout = null;
    target.btnBothWorkout = null;
    target.btnMenFriends = null;
    target.btnWomenFriends = null;
    target.btnBothFriends = null;
    target.datingContainer = null;
    target.workoutContainer = null;
    target.friendsContainer = null;
  }
}
