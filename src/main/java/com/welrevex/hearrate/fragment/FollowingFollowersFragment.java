/*
 * Lists either the followers of a user or the users that user follows, chosen by the fragment
 * arguments. onCreateView reads ARG_SHOW_FOLLOWERS and ARG_USER, picks the empty-state text, and
 * calls updateList. updateList installs an adapter over an empty list, then asks
 * ParseManager.getFollowers or getFollowed. Its callback appends the from-user or to-user of each
 * returned ActivityData to that same list and notifies the adapter. On a failed query the empty
 * view is shown, and ErrorManager can trigger a retry that runs updateList again.
 */
package com.welrevex.hearrate.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.adapter.FollowingFollowersAdapter;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ActivityData;
import com.welrevex.hearrate.model.ErrorManager;
import com.welrevex.hearrate.model.HRFUser;

import java.util.ArrayList;
import java.util.List;

public class FollowingFollowersFragment extends BaseFragment implements View.OnClickListener {

    /**
     * A true boolean under this key selects the followers list. An absent or false value selects
     * followed users.
     */
    public static final String ARG_SHOW_FOLLOWERS = "following";
    public static final String ARG_USER = "user";

    /**
     * Followed users are shown unless the arguments say otherwise.
     */
    private boolean showFollowers = false;
    private HRFUser user;
    private MainActivity activity;
    private FollowingFollowersAdapter followingFollowersAdapter;
    private ArrayList<HRFUser> itemFollowingFollowersList;
    private RecyclerView recyclerView;
    @BindView(R.id.empty_view) TextView emptyView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_following_followers, container,false);
        ButterKnife.bind(this, view);

        // Missing arguments leave showFollowers false and user unset.
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_SHOW_FOLLOWERS)) {
                if (getArguments().getBoolean(ARG_SHOW_FOLLOWERS)) {
                    showFollowers = true;
                }
            }
            if (getArguments().containsKey(ARG_USER)) {
                user = getArguments().getParcelable(ARG_USER);
            }
        }

        // Matching object ids select the texts for the user's own profile. For anyone else, the
        // other-user texts are used with the full name substituted through String.format.
        if (user.getObjectId().equals(ParseManager.getCurrentUser().getObjectId())) {
            if (showFollowers) {
                emptyView.setText(R.string.empty_followers);
            } else {
                emptyView.setText(R.string.empty_followed);
            }
        } else {
            if (showFollowers) {
                emptyView.setText(String.format(getString(R.string.empty_followers_other_user), user.getFullname()));
            } else {
                emptyView.setText(String.format(getString(R.string.empty_followed_other_user), user.getFullname()));
            }
        }

        activity = ((MainActivity)getActivity());
        recyclerView = view.findViewById(R.id.followingFollowers_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        updateList();

        return view;
    }

    /**
     * Updates the itemFollowingFollowersList with data fetched first from Database and then populates
     * the recycler view with it.
     */
    private void updateList() {

        // Each call starts from a fresh empty list and adapter, so a retry does not duplicate
        // earlier rows. The callback fills this exact list instance, so notifyDataSetChanged is
        // enough to show the results.
        itemFollowingFollowersList = new ArrayList<>();
        followingFollowersAdapter = new FollowingFollowersAdapter(activity, itemFollowingFollowersList);
        recyclerView.setAdapter(followingFollowersAdapter);

        showCustomProgress();

        FindCallback<ActivityData> callback = new FindCallback<ActivityData>() {
            @Override
            public void done(List<ActivityData> objects, ParseException e) {

                // The answer can arrive after the screen is gone. In that case nothing is touched,
                // and the progress indicator is not cancelled either.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (e == null) {
                    if (objects != null && !objects.isEmpty()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);

                        for (ActivityData activityData : objects) {
                            // Followers come from each record's from-user and followed users from
                            // its to-user. Records whose relevant user is null are skipped.
                            if (showFollowers && activityData.getFromUser() != null) {
                                itemFollowingFollowersList.add(activityData.getFromUser());
                            } else {
                                if (!showFollowers && activityData.getToUser() != null) {
                                    itemFollowingFollowersList.add(activityData.getToUser());
                                }
                            }
                        }

                        followingFollowersAdapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    // The retry reruns updateList, which rebuilds the list and adapter and queries
                    // again.
                    ErrorManager.handleError(getActivity(), e, new ErrorManager.ErrorListener() {
                        @Override
                        public void onErrorSolved() {
                            updateList();
                        }
                    });
                }
                // Reached after success, an empty result and an error alike.
                cancelCustomProgress();
            }
        };

        if (showFollowers) {
            ParseManager.getFollowers(user, callback);
        } else {
            ParseManager.getFollowed(user, callback);
        }
    }

    /**
     * Lets callers tell which of the two lists this instance shows.
     */
    public boolean isShowingFollowers() {
        return showFollowers;
    }

    @Override
    public void onClick(View v) {
    }
}
