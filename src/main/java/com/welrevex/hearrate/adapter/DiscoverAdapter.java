/*
 * Binds a list of user profiles into discovery cards for one section, each with an image pager,
 * and turns taps on a card into backend records. Like, unlike and pass each save or delete an
 * Activity record through Parse in the background, with a progress overlay shown meanwhile, and
 * update the card only on success. A successful like or pass also removes the card from the shared
 * list and calls updateFocusListener so focus can move on. Likes per section are capped by
 * counters in PreferencesManager. A user object flagged as footer becomes a row offering to
 * continue for one token, which opens TokenShopActivity when none are left.
 */
package com.welrevex.hearrate.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.activity.TokenShopActivity;
import com.welrevex.hearrate.fragment.DiscoverFragment;
import com.welrevex.hearrate.manager.AnalyticsManager;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ActivityData;
import com.welrevex.hearrate.model.ActivityType;
import com.welrevex.hearrate.model.ErrorManager;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.util.PreferencesManager;
import com.welrevex.hearrate.util.UpdateFocusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.ViewHolder> {

    /**
     * Callbacks to the host: a token is spent from the footer, a section's like cap is reached, or
     * the heartbeat button on a dating card is tapped.
     */
    public interface DiscoverAdapterListener{
        void onContinueWithToken();
        void onReachLimit(int section);
        void onHeartbeatClicked(HRFUser user);
    }

    private MainActivity activity;
    private List<HRFUser> list;
    /**
     * Section code. Binding and passing compare it with DiscoverFragment constants, while the like
     * path and the limit check compare it with the literals 1, 2 and 3.
     */
    private int section;
    /**
     * Told after a card is removed so the host can move focus; it may be null.
     */
    private final UpdateFocusListener updateFocusListener;
    private PreferencesManager preferencesManager;
    private DiscoverAdapterListener discoverAdapterListener;
    /**
     * When true, footer rows bind hidden. setLikeMode changes it but does not trigger a rebind.
     */
    private boolean isLike = false;

    public void setDiscoverAdapterListener(DiscoverAdapterListener discoverAdapterListener) {
        this.discoverAdapterListener = discoverAdapterListener;
    }

    public DiscoverAdapter(MainActivity activity, List<HRFUser> list, int section, UpdateFocusListener updateFocusListener) {
        this.list = list;
        this.activity = activity;
        this.section = section;
        this.updateFocusListener = updateFocusListener;
        preferencesManager = new PreferencesManager(activity);
    }

    @Override
    public DiscoverAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_discover, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DiscoverAdapter.ViewHolder holder, int position, List<Object> payloads) {
        // A no-op listener makes the mask clickable, so while it is visible it swallows taps meant
        // for the card beneath.
        holder.mask.setOnClickListener(v -> {});
        // An Integer payload is a focus-only update: the rest of the card keeps its earlier
        // binding, and only the mask follows isFocus. Other payload types do nothing here. With no
        // payload, the base class falls through to the full two-argument bind.
        if (!payloads.isEmpty()) {
            if (payloads.get(0) instanceof Integer) {
                if (holder.mItem.isFocus()) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
                    holder.container.setLayoutParams(lp);
                    holder.mask.setVisibility(View.GONE);
                } else {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
                    holder.container.setLayoutParams(lp);
                    holder.mask.setVisibility(View.VISIBLE);
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(final DiscoverAdapter.ViewHolder holder, final int position) {
        // mItem is also read later by click handlers and server callbacks, which copy it to a
        // local before waiting, because the holder may be rebound meanwhile.
        holder.mItem = list.get(position);

        // Footer rows hide the profile card and show the token footer instead.
        if (!holder.mItem.footer) {
            holder.container.setVisibility(View.VISIBLE);
            holder.footer.setVisibility(View.GONE);
            holder.btnHeartBeat.setVisibility(View.GONE);
            holder.name.setText(holder.mItem.getFullname());
            if (section == DiscoverFragment.WORKOUT) {
                holder.btnLike.setImageResource(holder.mItem.isLiked() ? R.drawable.icon_dumbell_selected : R.drawable.icon_dumbell_empty);
            } else if (section == DiscoverFragment.DATING) {
                holder.btnLike.setImageResource(holder.mItem.isLiked() ? R.drawable.ic_like_selected : R.drawable.ic_like_unselected);
                // On dating cards the heartbeat button shows as selected when the user is liked or
                // already has a heartbeat. The reset above keeps it hidden in the other sections.
                holder.btnHeartBeat.setSelected(holder.mItem.isLiked());
                holder.btnHeartBeat.setVisibility(View.VISIBLE);
                if(holder.mItem.isHeartbeat()){
                    holder.btnHeartBeat.setSelected(true);
                }
                holder.btnHeartBeat.setOnClickListener(v -> {
                    if(discoverAdapterListener != null){
                        discoverAdapterListener.onHeartbeatClicked(holder.mItem);
                    }
                });
            } else if (section == DiscoverFragment.FRIENDS) {
                holder.btnLike.setImageResource(holder.mItem.isLiked() ? R.drawable.icon_hands_select : R.drawable.icon_hands_unselect);
            }
            if (holder.mItem.getLocation() != null && !holder.mItem.getLocation().isEmpty()) {
                holder.location.setVisibility(View.VISIBLE);
                holder.location.setText(holder.mItem.getLocation());
            } else {
                holder.location.setVisibility(View.GONE);
            }
            // Unfocused cards are covered by the mask, so only the focused card is fully visible
            // and tappable.
            if (holder.mItem.isFocus()) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
                holder.container.setLayoutParams(lp);
                holder.mask.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
                holder.container.setLayoutParams(lp);
                holder.mask.setVisibility(View.VISIBLE);
            }

            if (holder.mItem.isFollowed()) {
                holder.btnFollow.setBackgroundResource(R.drawable.btn_solid_white);
                holder.btnFollow.setTextColor(ContextCompat.getColor(activity, R.color.grey3));
            } else {
                holder.btnFollow.setBackgroundResource(R.drawable.btn_hollow_white);
                holder.btnFollow.setTextColor(ContextCompat.getColor(activity, R.color.white));
            }

            // The gallery is rebuilt on each full bind and captures this position for its dots.
            loadGallery(holder, holder.mItem.getImages(), position, holder.mItem);

            // Handlers capture the bind-time position. The removal paths look the item up again
            // instead of trusting that position, and notifyItemRangeChanged rebinds the later
            // cards so their captured positions stay current.
            holder.btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    like(holder, position);
                }
            });
            holder.btnPassed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passed(holder, position);
                }
            });
        } else {
            holder.container.setVisibility(View.GONE);
            // In like mode the footer stays hidden even on footer rows.
            holder.footer.setVisibility(isLike ? View.GONE : View.VISIBLE);
            holder.btnContinueWithToken.setOnClickListener(v -> onContinue());
        }
    }

    /**
     * Spends one token to continue. With a stored count of 3 it notifies the listener and then
     * stores 2. At zero or below it opens the token shop and leaves the count unchanged.
     */
    private void onContinue() {
        PreferencesManager preferencesManager = new PreferencesManager(activity);
        int tokenCount = preferencesManager.getTokenCount();

        if (tokenCount <= 0) {

            Intent intent = new Intent(activity, TokenShopActivity.class);
            activity.startActivity(intent);
        } else {
            discoverAdapterListener.onContinueWithToken();

            int newTokenCount = tokenCount - 1;
            preferencesManager.setTokenCount(newTokenCount);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Toggles the like on the bound user according to its current liked flag. A like first checks
     * the section's cap and then saves a new ActivityData. An unlike finds and deletes the
     * matching Activity record. The liked flag, the icon and the counters change only after the
     * server confirms.
     */
    private void like(final ViewHolder holder, final int position) {

        final HRFUser me = ParseManager.getCurrentUser();
        // The card that was tapped: by the time the server answers, the holder may show another card or none.
        final HRFUser item = holder.mItem;

        if (!holder.mItem.isLiked()) {
            // At the cap the host is told and nothing is saved.
            if(!checkLikeLimit()){
                discoverAdapterListener.onReachLimit(section);
                return;
            }
            // Like

            ActivityData activity = ActivityData.create(ActivityData.class);
            // In this branch the local ActivityData named activity hides the MainActivity field,
            // so the screen is reached as this.activity or DiscoverAdapter.this.activity.
            activity.setFromUser(me);
            activity.setToUser(HRFUser.createWithoutData(HRFUser.class, holder.mItem.getObjectId()));

            // The literal section codes choose the record type. Any other section value saves the
            // record without setting a type.
            if (section == 1) {
                activity.setType(ActivityType.PROFILE_LIKED_WORKOUT);
            } else if (section == 2) {
                activity.setType(ActivityType.PROFILE_LIKED_DATING);
            } else if (section == 3) {
                activity.setType(ActivityType.PROFILE_LIKED_FRIENDS);
            }
            this.activity.showCustomProgressText();
            activity.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    DiscoverAdapter.this.activity.cancelCustomProgress();
                    if (e == null) {
                        ActivityType activityType = null;
                        if (section == 1) {
                            holder.btnLike.setImageResource(R.drawable.icon_dumbell_selected);
                            activityType = ActivityType.PROFILE_LIKED_WORKOUT;
                            // Each per-section counter rises only after a successful save, so a
                            // failed like does not count toward the cap of five.
                            preferencesManager.setWeightLimit(preferencesManager.getWeightLimit() + 1);
                        } else if (section == 2) {
                            holder.btnLike.setImageResource(R.drawable.ic_like_selected);
                            activityType = ActivityType.PROFILE_LIKED_DATING;
                            preferencesManager.setLikeLimit(preferencesManager.getLikeLimit() + 1);
                        } else if (section == 3) {
                            holder.btnLike.setImageResource(R.drawable.icon_hands_select);
                            activityType = ActivityType.PROFILE_LIKED_FRIENDS;
                            preferencesManager.setHandshakeLimit(preferencesManager.getHandshakeLimit() + 1);
                        }

                        item.setLiked(true);

                        // Looks up the current user's latest like record of this type and passes
                        // its id to the MatchCountForActivity cloud function. The card is removed
                        // when that call returns, whatever its result. If the lookup fails or
                        // finds nothing, the card stays, already marked liked.
                        ParseManager.getLastProfileLiked(me, activityType, new FindCallback<ActivityData>() {
                            @Override
                            public void done(List<ActivityData> objects, ParseException e) {
                                if (e == null && null != objects && objects.size() > 0) {
                                    final HashMap<String, String> params = new HashMap<>();
                                    params.put("activityObjectId", objects.get(0).getObjectId());
                                    ParseCloud.callFunctionInBackground("MatchCountForActivity", params, new FunctionCallback<Object>() {
                                        @Override
                                        public void done(Object object, ParseException e) {
                                            // The list may have changed while the requests ran, so
                                            // the card's index is looked up again. A negative
                                            // index means the card is already gone.
                                            int position = list.indexOf(item);
                                            if (position < 0) {
                                                return;
                                            }
                                            list.remove(position);
                                            notifyItemRemoved(position);
                                            // Rebinds every card from the removed index on, so
                                            // their handlers and galleries capture their new
                                            // positions.
                                            notifyItemRangeChanged(position, list.size());
                                            if (updateFocusListener != null) {
                                                updateFocusListener.update();
                                            }
                                        }
                                    });
                                }
                            }
                        });

                        Bundle bundle = new Bundle();
                        // Logs the liked user's id under the user-liked analytics event.
                        bundle.putString(DiscoverAdapter.this.activity.getString(R.string.analytics_parameter_user_id), item.getObjectId());
                        AnalyticsManager.getInstance(DiscoverAdapter.this.activity).trackEvent(DiscoverAdapter.this.activity.getString(R.string.analytics_event_user_liked), bundle);
                    } else {
                        ErrorManager.handleError(DiscoverAdapter.this.activity, e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {

                            }
                        });
                    }
                }
            });

        } else {
            // Unlike

            ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
            // Unlike matches the Activity row by raw class and field names, filtered by fromUser,
            // toUser and the type string of the section's like type.
            ParseObject user = ParseObject.createWithoutData("_User", holder.mItem.getObjectId());

            query.whereEqualTo("fromUser", me);
            query.whereEqualTo("toUser", user);
            if (section == 1) {
                query.whereEqualTo("type", ActivityType.PROFILE_LIKED_WORKOUT.getType());
            } else if (section == 2) {
                query.whereEqualTo("type", ActivityType.PROFILE_LIKED_DATING.getType());
            } else if (section == 3) {
                query.whereEqualTo("type", ActivityType.PROFILE_LIKED_FRIENDS.getType());
            }
            activity.showCustomProgressText();
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    if (e == null && null != objects && !objects.isEmpty()) {
                        // Only the first match is deleted. The icon and the liked flag reset after
                        // that delete succeeds.
                        objects.get(0).deleteInBackground(new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                DiscoverAdapter.this.activity.cancelCustomProgress();
                                if (e == null) {
                                    if (section == 1) {
                                        holder.btnLike.setImageResource(R.drawable.icon_dumbell_empty);
                                    } else if (section == 2) {
                                        holder.btnLike.setImageResource(R.drawable.ic_like_unselected);
                                    } else if (section == 3) {
                                        holder.btnLike.setImageResource(R.drawable.icon_hands_unselect);
                                    }
                                    item.setLiked(false);
                                } else {
                                    ErrorManager.handleError(DiscoverAdapter.this.activity, e, new ErrorManager.ErrorListener() {
                                        @Override
                                        public void onErrorSolved() {

                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // If no record matched or the query failed, the overlay is closed and only
                        // an actual error is reported. The card stays liked.
                        DiscoverAdapter.this.activity.cancelCustomProgress();
                        if (e != null) {
                            ErrorManager.handleError(DiscoverAdapter.this.activity, e, null);
                        }
                    }
                }
            });

        }
    }

    /**
     * Returns true while the section's like counter is below five: counts 0 to 4 allow another
     * like, and 5 or more block it. A missing PreferencesManager blocks liking. A section outside
     * 1 to 3 reads as zero and so never blocks. The counters are raised only in like's save
     * callback.
     */
    private boolean checkLikeLimit() {
        if(preferencesManager == null){
            return false;
        }
        int likeCount = 0;
        if(section == 1){
           likeCount = preferencesManager.getWeightLimit();
        }else if(section == 2){
           likeCount = preferencesManager.getLikeLimit();
        }else if(section == 3){
           likeCount = preferencesManager.getHandshakeLimit();
        }

        return likeCount < 5;
    }

    /**
     * Records that the user skipped this profile and, once the record is saved, removes the card
     * and lets the host move focus. On failure the card stays and the error is shown.
     */
    private void passed(final ViewHolder holder, final int position) {

        HRFUser me = ParseManager.getCurrentUser();
        final HRFUser item = holder.mItem;

        ActivityData activity = ActivityData.create(ActivityData.class);
        activity.setFromUser(me);
        activity.setToUser(HRFUser.createWithoutData(HRFUser.class, holder.mItem.getObjectId()));

        if (section == DiscoverFragment.WORKOUT) {
            activity.setType(ActivityType.PROFILE_PASSED_WORKOUT);
        } else if (section == DiscoverFragment.DATING) {
            activity.setType(ActivityType.PROFILE_PASSED_DATING);
        } else if (section == DiscoverFragment.FRIENDS) {
            activity.setType(ActivityType.PROFILE_PASSED_FRIENDS);
        }

        this.activity.showCustomProgressText();
        activity.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                DiscoverAdapter.this.activity.cancelCustomProgress();
                if (e == null) {
                    // The index is looked up again at save time, for the same reason as in like.
                    int position = list.indexOf(item);
                    if (position < 0) {
                        return;
                    }
                    list.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, list.size());
                    if (updateFocusListener != null) {
                        updateFocusListener.update();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString(DiscoverAdapter.this.activity.getString(R.string.analytics_parameter_user_id), item.getObjectId());
                    AnalyticsManager.getInstance(DiscoverAdapter.this.activity).trackEvent(DiscoverAdapter.this.activity.getString(R.string.analytics_event_user_passed), bundle);

                } else {
                    ErrorManager.handleError(DiscoverAdapter.this.activity, e, new ErrorManager.ErrorListener() {
                        @Override
                        public void onErrorSolved() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Holds one card's views plus mItem, the user the card currently shows. Recycling replaces
     * mItem, which is why server callbacks keep their own copy of it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private HRFUser mItem;
        private FrameLayout mask;
        private TextView name;
        private TextView location;
        private TextView btnFollow;
        private ImageView btnLike;
        private ImageView btnPassed;
        private ImageView btnHeartBeat;

        private ViewPager mvViewPager;
        private LinearLayout ll_dots;
        private LinearLayout footer;
        private TextView btnContinueWithToken;

        ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.itemWorkout_container);
            footer = view.findViewById(R.id.itemWorkout_footer);
            btnContinueWithToken = view.findViewById(R.id.btn_token_shop);
            mask = view.findViewById(R.id.itemWorkout_mask);
            name = view.findViewById(R.id.itemWorkout_name);
            location = view.findViewById(R.id.itemWorkout_location);
            btnFollow = view.findViewById(R.id.itemWorkout_btnFollow);
            btnLike = view.findViewById(R.id.itemWorkout_btnLike);
            btnPassed = view.findViewById(R.id.itemWorkout_btnDismiss);
            btnHeartBeat = view.findViewById(R.id.btn_heart_beat);

            mvViewPager = view.findViewById(R.id.itemDiscover_slider);
            ll_dots = view.findViewById(R.id.itemDiscover_dots);
        }
    }

    /**
     * Gives the card's pager a fresh SliderPagerAdapter over the user's images. It draws the page
     * dots for page 0 first and redraws them on every page change.
     */
    private void loadGallery(RecyclerView.ViewHolder holder, List<String> images, final int listPosition, HRFUser user) {

        SliderPagerAdapter mAdapter = new SliderPagerAdapter(activity, (ArrayList<String>)images, user);
        DiscoverAdapter.ViewHolder galleryHolder = (DiscoverAdapter.ViewHolder)holder;
        galleryHolder.mvViewPager.setAdapter(mAdapter);

        // highlight the dot of the selected page; a recycled pager drops the listener of its earlier binding
        galleryHolder.mvViewPager.clearOnPageChangeListeners();
        galleryHolder.mvViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                addBottomDots(position, galleryHolder.ll_dots, listPosition);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        addBottomDots(0, galleryHolder.ll_dots, listPosition);
    }

    /**
     * Rebuilds the dot row from scratch: one bullet per image of the user at position, all grey,
     * then the current page orange. With three images and page 1, the second of the three dots is
     * orange. With no images the row is empty and nothing is highlighted. The list is read at call
     * time, so position must still point at the same user.
     */
    private void addBottomDots(int currentPage, LinearLayout ll_dots, int position) {
        TextView[] dots = new TextView[list.get(position).getImages().size()];

        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(activity);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(ContextCompat.getColor(activity, R.color.grey3));
            ll_dots.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(ContextCompat.getColor(activity, R.color.orange));
    }

    /**
     * Only stores the flag. The footer's visibility follows on the footer row's next bind.
     */
    public void setLikeMode(boolean isLike) {
        this.isLike = isLike;
    }
}
