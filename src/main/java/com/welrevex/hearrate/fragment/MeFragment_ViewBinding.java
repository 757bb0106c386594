/*
 * Connects MeFragment's @BindView fields to views in the inflated layout and later releases them.
 * The constructor looks up each id in the source view, and unbind sets every bound field back to
 * null so the fragment no longer holds those views.
 */
package com.welrevex.hearrate.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrevex.hearrate.R;

public class MeFragment_ViewBinding implements Unbinder {
  private MeFragment target;

  /**
   * findRequiredView throws when the id is absent from source, and the quoted field name appears
   * in that error. findRequiredViewAsType also casts the view to TextView.
   */
  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    target.postsContainer = Utils.findRequiredView(source, R.id.discoverDetail_posts_container, "field 'postsContainer'");
    target.friendsContainer = Utils.findRequiredView(source, R.id.friends_container, "field 'friendsContainer'");
    target.postsEmptyView = Utils.findRequiredView(source, R.id.discoverDetail_posts_empty_view, "field 'postsEmptyView'");
    target.postsCount = Utils.findRequiredViewAsType(source, R.id.discoverDetail_posts, "field 'postsCount'", TextView.class);
    target.followersCount = Utils.findRequiredViewAsType(source, R.id.discoverDetail_followers, "field 'followersCount'", TextView.class);
    target.followingCount = Utils.findRequiredViewAsType(source, R.id.discoverDetail_following, "field 'followingCount'", TextView.class);
    target.aboutMeEmptyView = Utils.findRequiredView(source, R.id.discoverDetail_aboutMe_empty_view, "field 'aboutMeEmptyView'");
    target.activitiesTitle = Utils.findRequiredView(source, R.id.discoverDetail_activitiesTitle, "field 'activitiesTitle'");
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
    target.btnUnlockPremium = Utils.findRequiredViewAsType(source, R.id.btn_unlock_premium, "field 'btnUnlockPremium'", TextView.class);
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    // unbind works once; target is set to null on the first call, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postsContainer = null;
    target.friendsContainer = null;
    target.postsEmptyView = null;
    target.postsCount = null;
    target.followersCount = null;
    target.followingCount = null;
    target.aboutMeEmptyView = null;
    target.activitiesTitle = null;
    target.emptyView = null;
    target.btnUnlockPremium = null;
  }
}
