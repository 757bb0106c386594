/*
 * Connects DiscoverDetailFragment's fields to the views of its layout. The constructor looks up
 * each required view by id, with a type check for the TextView fields, and assigns it to the
 * fragment. unbind sets all eleven fields back to null and throws if it is called a second time.
 * Unlike the chat binding, this class attaches no click listeners, so there are no listeners to
 * remove.
 */
package com.welrevex.hearrate.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrevex.hearrate.R;

public class DiscoverDetailFragment_ViewBinding implements Unbinder {
    private DiscoverDetailFragment target;

    /**
     * Each lookup fails with an IllegalStateException naming its field if the layout lacks that
     * id. A view of the wrong type fails the TextView type check.
     */
    public DiscoverDetailFragment_ViewBinding(DiscoverDetailFragment target, View source) {
        this.target = target;

        target.postsContainer = Utils.findRequiredView(source, R.id.discoverDetail_posts_container,
                "field 'postsContainer'");
        target.friendsContainer = Utils.findRequiredView(source, R.id.friends_container,
                "field 'friendsContainer'");
        target.postsEmptyView = Utils.findRequiredViewAsType(source, R.id.discoverDetail_posts_empty_view,
                "field 'postsEmptyView'", TextView.class);
        target.postsCount = Utils.findRequiredViewAsType(source, R.id.discoverDetail_posts,
                "field 'postsCount'", TextView.class);
        target.followersCount = Utils.findRequiredViewAsType(source, R.id.discoverDetail_followers,
                "field 'followersCount'", TextView.class);
        target.followingCount = Utils.findRequiredViewAsType(source, R.id.discoverDetail_following,
                "field 'followingCount'", TextView.class);
        target.aboutMeEmptyView = Utils.findRequiredViewAsType(source, R.id.discoverDetail_aboutMe_empty_view,
                "field 'aboutMeEmptyView'", TextView.class);
        target.activitiesTitle = Utils.findRequiredView(source, R.id.discoverDetail_activitiesTitle,
                "field 'activitiesTitle'");
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'",
                TextView.class);
        target.btnUnlockPremium = Utils.findRequiredViewAsType(source, R.id.btn_unlock_premium,
                "field 'btnUnlockPremium'", TextView.class);
        target.btnSendHeartbeat = Utils.findRequiredViewAsType(source, R.id.btn_send_heartbeat,
                "field 'btnSendHeartbeat'", TextView.class);
    }

    public void unbind() {
        DiscoverDetailFragment target = this.target;
        // target is null only after an earlier unbind, so a repeated call is rejected here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before the fields so that any later unbind call hits the check above.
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
        target.btnSendHeartbeat = null;
    }
}
