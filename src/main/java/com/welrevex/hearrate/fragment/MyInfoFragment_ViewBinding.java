/*
 * Binds MyInfoFragment's profile form. It looks up each required view in the fragment's layout and
 * stores it in the matching fragment field. For six of those views it also attaches a click
 * listener that calls the fragment's handler. unbind clears every field and detaches those six
 * listeners, and may run at most once. A missing id or a wrong view type makes binding throw at
 * once, naming the field and handler concerned.
 */
package com.welrevex.hearrate.fragment;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mindorks.placeholderview.PlaceHolderView;
import com.welrevex.hearrate.R;

/**
 * Binds the profile form's fields, and its birthdate, gender, relationship and photo progress
 * views to their click handlers.
 */
public class MyInfoFragment_ViewBinding implements Unbinder {
  private MyInfoFragment target;
  /**
   * The views that carry listeners are kept here as well as in the fragment. unbind nulls the
   * fragment's fields first and still needs these references to remove the listeners.
   */
  private View viewProfilePhotosProgressContainer;
  private View viewProfileInputBirthdate;
  private View viewProfileGenderMan;
  private View viewProfileGenderWoman;
  private View viewProfileRelationshipInRelation;
  private View viewProfileRelationshipSingle;

  /**
   * source is the root the views are searched under; every id below must exist there.
   */
  public MyInfoFragment_ViewBinding(final MyInfoFragment target, View source) {
    this.target = target;

    View view;
    target.aboutYouCounter = Utils.findRequiredViewAsType(source, R.id.profile_about_you_counter, "field 'aboutYouCounter'", TextView.class);
    target.inputAboutYou = Utils.findRequiredViewAsType(source, R.id.profile_input_about_you, "field 'inputAboutYou'", EditText.class);
    // The progress container is stored as a plain View with no cast, so any view type under this
    // id is accepted.
    view = Utils.findRequiredView(source, R.id.profile_photos_progress_container, "field 'photosProgress' and method 'onClickOnProgress'");
    target.photosProgress = view;
    viewProfilePhotosProgressContainer = view;
    // DebouncingOnClickListener ignores a repeat tap that arrives before the previous one is
    // handled, so a quick double tap runs onClickOnProgress once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnProgress();
      }
    });
    target.photosPlaceholderView = Utils.findRequiredViewAsType(source, R.id.profile_photos, "field 'photosPlaceholderView'", PlaceHolderView.class);
    target.inputName = Utils.findRequiredViewAsType(source, R.id.profile_input_name, "field 'inputName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.profile_input_birthdate, "field 'inputBirthdate' and method 'onSelectBirthdate'");
    // castView checks that the view found under this id is an EditText and throws with the field
    // name if it is not.
    target.inputBirthdate = Utils.castView(view, R.id.profile_input_birthdate, "field 'inputBirthdate'", EditText.class);
    viewProfileInputBirthdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectBirthdate();
      }
    });
    target.inputLocation = Utils.findRequiredViewAsType(source, R.id.profile_input_location, "field 'inputLocation'", EditText.class);
    target.inputOccupation = Utils.findRequiredViewAsType(source, R.id.profile_input_occupation, "field 'inputOccupation'", EditText.class);
    // The two gender options are separate CheckedTextViews with separate handlers. Nothing in this
    // binding keeps only one of them checked.
    view = Utils.findRequiredView(source, R.id.profile_gender_man, "field 'genderMan' and method 'onClickOnSelectMan'");
    target.genderMan = Utils.castView(view, R.id.profile_gender_man, "field 'genderMan'", CheckedTextView.class);
    viewProfileGenderMan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnSelectMan();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_gender_woman, "field 'genderWoman' and method 'onClickOnSelectWoman'");
    target.genderWoman = Utils.castView(view, R.id.profile_gender_woman, "field 'genderWoman'", CheckedTextView.class);
    viewProfileGenderWoman = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnSelectWoman();
      }
    });
    // Like the gender pair, the two relationship options each get their own handler, and nothing
    // here makes them exclusive.
    view = Utils.findRequiredView(source, R.id.profile_relationship_in_relation, "field 'relationshipInRelation' and method 'onClickOnSelectInRelation'");
    target.relationshipInRelation = Utils.castView(view, R.id.profile_relationship_in_relation, "field 'relationshipInRelation'", CheckedTextView.class);
    viewProfileRelationshipInRelation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnSelectInRelation();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_relationship_single, "field 'relationshipSingle' and method 'onClickOnSelectSingle'");
    target.relationshipSingle = Utils.castView(view, R.id.profile_relationship_single, "field 'relationshipSingle'", CheckedTextView.class);
    viewProfileRelationshipSingle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnSelectSingle();
      }
    });
  }

  @Override
  public void unbind() {
    MyInfoFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to its old views.
    target.aboutYouCounter = null;
    target.inputAboutYou = null;
    target.photosProgress = null;
    target.photosPlaceholderView = null;
    target.inputName = null;
    target.inputBirthdate = null;
    target.inputLocation = null;
    target.inputOccupation = null;
    target.genderMan = null;
    target.genderWoman = null;
    target.relationshipInRelation = null;
    target.relationshipSingle = null;

    // Each listener holds the fragment through target, so it is removed before the stored view
    // reference is dropped.
    viewProfilePhotosProgressContainer.setOnClickListener(null);
    viewProfilePhotosProgressContainer = null;
    viewProfileInputBirthdate.setOnClickListener(null);
    viewProfileInputBirthdate = null;
    viewProfileGenderMan.setOnClickListener(null);
    viewProfileGenderMan = null;
    viewProfileGenderWoman.setOnClickListener(null);
    viewProfileGenderWoman = null;
    viewProfileRelationshipInRelation.setOnClickListener(null);
    viewProfileRelationshipInRelation = null;
    viewProfileRelationshipSingle.setOnClickListener(null);
    viewProfileRelationshipSingle = null;
  }
}
