/*
 * Shows one event passed in as a Parcelable argument: an image slider, the organizer's photo and
 * name, the date, hour, address and description, a four-column grid of the event's fitness
 * activities, and a row of attendees loaded from Parse in the background. onCreateView reads the
 * argument and calls loadEventData, which fills every view and picks which of the join and joined
 * buttons is visible from event.isJoined(). The join, leave and get-in-touch handlers each show a
 * progress indicator, call ParseManager asynchronously and, in the callback, do nothing if the
 * activity is gone or finishing. A successful join or leave redraws the buttons and the attendee
 * row through updateDataAfterJoin, and analyticsBundle carries the event id to each tracked
 * analytics event.
 */
package com.welrevex.hearrate.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.activity.PhotoViewerActivity;
import com.welrevex.hearrate.adapter.FitnessEatingAdapter;
import com.welrevex.hearrate.manager.AnalyticsManager;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ErrorManager;
import com.welrevex.hearrate.model.Event;
import com.welrevex.hearrate.model.FitnessActivityData;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class EventDetailFragment extends BaseFragment implements View.OnClickListener, ViewPagerEx.OnPageChangeListener {

    /**
     * Bundle key under which the caller puts the Event; onCreateView reads it with getParcelable.
     */
    public static final String ARG_EVENT = "event";
    /**
     * Cast once in onCreateView, so this fragment can only be hosted by MainActivity; any other
     * host throws ClassCastException.
     */
    private MainActivity activity;
    private Event event;

    @BindView(R.id.eventDetail_address)
    TextView address;

    @BindView(R.id.eventDetail_eventOrganizer)
    TextView organizer;

    @BindView(R.id.eventDetail_date)
    TextView date;

    @BindView(R.id.eventDetail_hour)
    TextView hour;

    @BindView(R.id.eventDetail_description)
    TextView description;

    @BindView(R.id.eventDetail_btnJoin)
    View btnJoin;

    @BindView(R.id.eventDetail_btnJoined)
    View btnJoined;

    @BindView(R.id.eventDetail_btnGetIn)
    View btnGetInTouch;

    private CircleImageView circleImageView;

    private LinearLayout assistingContainer;

    private SliderLayout sliderLayout;

    /**
     * Attendees drawn by loadAssisting. It starts empty, is replaced by the query result, and is
     * then edited in place by updateDataAfterJoin.
     */
    private List<HRFUser> assisting;

    private RecyclerView recyclerView;
    private FitnessEatingAdapter fitnessAdapter;
    private ArrayList<FitnessActivityData> itemFitnessEatings;

    /**
     * Holds only the event id. It is created only when an event is present and is reused for the
     * RSVP and get-in-touch tracking calls.
     */
    private Bundle analyticsBundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_events_detail, container, false);
        // The annotated fields are bound here, before loadEventData writes to them.
        ButterKnife.bind(this, rootView);

        activity = (MainActivity) getActivity();

        sliderLayout = rootView.findViewById(R.id.eventDetail_slider);
        circleImageView = rootView.findViewById(R.id.eventDetail_imageProfile);
        assistingContainer = rootView.findViewById(R.id.eventDetail_assistingcontainer);
        recyclerView = rootView.findViewById(R.id.eventDetail_recyclerView);
        recyclerView.setNestedScrollingEnabled(false);

        // Handle arguments
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_EVENT)) {
                event = getArguments().getParcelable(ARG_EVENT);
            }
        }

        // With no event there is nothing to show, so the activity is asked to go back; the
        // inflated view is still returned.
        if (event != null) {
            loadEventData();

            analyticsBundle = new Bundle();
            analyticsBundle.putString(activity.getString(R.string.analytics_parameter_event_id), event.getObjectId());
            AnalyticsManager.getInstance(activity).trackEvent(activity.getString(R.string.analytics_event_event_detail_visited), analyticsBundle);
        } else {
            getActivity().onBackPressed();
        }
        return rootView;
    }

    private void loadEventData() {
        loadGallery();

        // An empty string stands in when there is no organizer or no profile URL, so ImageLoader
        // always receives a non-null URI.
        ImageLoader.getInstance().displayImage(event.getOrganizer() != null ? event.getOrganizer().getProfileImageURL() != null ? event.getOrganizer().getProfileImageURL() : "" : "", circleImageView, displayImageOptions);

        organizer.setText(event.getOrganizer() != null ? event.getOrganizer().getFullname() : "");
        date.setText(event.getStartDateFormatted());
        hour.setText(event.getStartHourFormatted());
        address.setText(event.getAddress() != null ? event.getAddress() : "");
        description.setText(event.getDetails() != null ? event.getDetails() : "");

        // Recycler view
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        updateListActivities();

        // Assisting
        assisting = new ArrayList<>();
        // The participant query runs in the background; an error is shown and leaves the attendee
        // list empty.
        event.getParticipantsQuery().findInBackground((users, e) -> {
            // The activity check also guards the success path, so no views are touched after the
            // screen has closed.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (e == null) {
                    assisting = users;
                } else {
                    ErrorManager.handleError(getActivity(), e, null);
                }
                // Called in both branches; after an error the empty list leaves the row cleared.
                loadAssisting(assisting, assistingContainer);
            }
        });

        // Exactly one of the two buttons is shown. GONE also drops the hidden one from the layout.
        if (event.isJoined()) {
            btnJoin.setVisibility(View.GONE);
            btnJoined.setVisibility(View.VISIBLE);
        } else {
            btnJoin.setVisibility(View.VISIBLE);
            btnJoined.setVisibility(View.GONE);
        }

        // Hides the contact button when there is no organizer or the viewer is the organizer;
        // INVISIBLE keeps its space in the layout. A null current user would throw here.
        if (event.getOrganizer() == null || event.getOrganizer().getObjectId().equals(ParseManager.getCurrentUser().getObjectId())) {
            btnGetInTouch.setVisibility(View.INVISIBLE);
        } else {
            btnGetInTouch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called only after a join or leave request succeeds, and it reads event.isJoined() at that
     * moment. It edits the local attendee list instead of running the participant query again.
     * Leaving removes the first entry whose object id matches the current user; joining appends
     * the current user.
     */
    private void updateDataAfterJoin() {
        HRFUser currentUser = ParseManager.getCurrentUser();

        if (!event.isJoined()) {
            btnJoin.setVisibility(View.VISIBLE);
            btnJoined.setVisibility(View.GONE);

            // An index loop allows removal by position, and the break ends the loop before any
            // shifted index is visited.
            for (int i = 0; i < assisting.size(); i++) {
                if (assisting.get(i).getObjectId().equals(currentUser.getObjectId())) {
                    assisting.remove(i);
                    break;
                }
            }
        } else {
            btnJoin.setVisibility(View.GONE);
            btnJoined.setVisibility(View.VISIBLE);

            assisting.add(ParseManager.getCurrentUser());
        }
        loadAssisting(assisting, assistingContainer);
    }

    @OnClick(R.id.eventDetail_organizer)
    public void onClickOnOrganizer() {
        // Opens the organizer's profile screen through MainActivity; without an organizer the tap
        // does nothing.
        if (event != null && event.getOrganizer() != null) {
            activity.setUserSelected(event.getOrganizer());
            activity.updateFragment(MainActivity.DISCOVER_DETAIL);
        }
    }

    @OnClick(R.id.eventDetail_address)
    public void onClickOnNavigate() {
        try {
            // The URI puts the map at 0,0 and sends the event coordinates as the query: latitude
            // 40.4 and longitude -3.7 give geo:0,0?q=40.4,-3.7. Null coordinates or no app able to
            // handle ACTION_VIEW end in the empty catch, so the tap does nothing.
            String uri = "geo:0,0?q=" + event.getCoordinates().getLatitude() + "," + event.getCoordinates().getLongitude();
            startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(uri)));
        } catch (Exception e) {

        }
    }

    private void loadGallery() {
        // With no images the slider is hidden. Otherwise the old slides are removed first, so that
        // calling this again does not duplicate them.
        if (event.getImages() != null && !event.getImages().isEmpty()) {
            sliderLayout.removeAllSliders();
            sliderLayout.setVisibility(View.VISIBLE);
            // Each slide captures its own ParseFile, so a tap opens that image's URL in
            // PhotoViewerActivity under the extra key image.
            for (final ParseFile imageUrl : event.getImages()) {
                TextSliderView textSliderView = new TextSliderView(activity);

                textSliderView
                        .image(imageUrl.getUrl())
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop);
                sliderLayout.addSlider(textSliderView);

                textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView baseSliderView) {
                        Intent intent = new Intent(getActivity(), PhotoViewerActivity.class);
                        intent.putExtra("image", imageUrl.getUrl());
                        startActivity(intent);
                    }
                });
            }
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            // The slides change only when swiped, never on a timer.
            sliderLayout.stopAutoCycle();
            sliderLayout.addOnPageChangeListener(this);
        } else {
            sliderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
    }


    private void updateListActivities() {
        // Copies the event's activities into a new list held by this fragment before handing it to
        // the adapter.
        itemFitnessEatings = new ArrayList<>();
        itemFitnessEatings.addAll(event.getFitnessActivities());
        fitnessAdapter = new FitnessEatingAdapter(activity, itemFitnessEatings, true);
        recyclerView.setAdapter(fitnessAdapter);
    }

    /**
     * Rebuilds the row from scratch: all child views are removed, then one item is inflated per
     * user, showing the name (empty when null) and the picture. Tapping an item opens that user's
     * profile. With a null parent on inflate, the item gets default layout params from addView.
     */
    private void loadAssisting(List<HRFUser> assistant, LinearLayout container) {
        container.removeAllViews();
        for (int i = 0; i < assistant.size(); i++) {
            FrameLayout frame = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.item_following_followers, null);
            TextView name = frame.findViewById(R.id.itemFollowingFollowers_name);
            CircleImageView background = frame.findViewById(R.id.itemFollowingFollowers_image);

            final HRFUser assistingUser = assistant.get(i);

            name.setText(assistingUser.getFullname() != null ? assistingUser.getFullname() : "");
            ImageLoader.getInstance().displayImage(assistingUser.getProfileImageURL(), background, displayImageOptions);

            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.setUserSelected(assistingUser);
                    activity.updateFragment(MainActivity.DISCOVER_DETAIL);
                }
            });
            container.addView(frame);
        }
    }

    @OnClick(R.id.eventDetail_btnJoin)
    public void onClickOnJoin() {
        // A resolved error calls this method again, which shows the progress indicator again and
        // repeats the whole join request.
        showCustomProgress();

        ParseManager.joinToEvent(event, new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (EventDetailFragment.this.getActivity() != null && !EventDetailFragment.this.getActivity().isFinishing()) {
                    cancelCustomProgress();
                    if (e == null) {
                        updateDataAfterJoin();
                        // RSVP is tracked only for joining; leaving records no analytics event.
                        AnalyticsManager.getInstance(EventDetailFragment.this.activity).trackEvent(activity.getString(R.string.analytics_event_rsvp), analyticsBundle);
                    } else {
                        ErrorManager.handleError(EventDetailFragment.this.getActivity(), e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {
                                onClickOnJoin();
                            }
                        });
                    }
                }
            }
        });
    }

    @OnClick(R.id.eventDetail_btnJoined)
    public void onClickOnJoined() {
        // The same flow as joining, with leaveEvent, and on success updateDataAfterJoin shows the
        // join button again.
        showCustomProgress();

        ParseManager.leaveEvent(event, new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (EventDetailFragment.this.getActivity() != null && !EventDetailFragment.this.getActivity().isFinishing()) {
                    cancelCustomProgress();
                    if (e == null) {
                        updateDataAfterJoin();
                    } else {
                        ErrorManager.handleError(EventDetailFragment.this.getActivity(), e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {
                                onClickOnJoined();
                            }
                        });
                    }
                }
            }
        });
    }

    @OnClick(R.id.eventDetail_btnGetIn)
    public void onClickOnGetInTouch() {
        showCustomProgress();

        // The organizer is present, since the button is hidden for an event without one.
        ParseManager.getInTouch(event.getOrganizer().getObjectId(), new FunctionCallback<Object>() {
            @Override
            public void done(Object o, ParseException e) {
                // On error the progress indicator stays up until the retry started by the error
                // listener finishes.
                if (EventDetailFragment.this.getActivity() != null && !EventDetailFragment.this.getActivity().isFinishing()) {
                    if (e == null) {
                        cancelCustomProgress();
                        // After contacting the organizer, the matches screen is shown.
                        activity.updateFragment(MainActivity.MATCHES);
                        AnalyticsManager.getInstance(EventDetailFragment.this.activity).trackEvent(activity.getString(R.string.analytics_event_event_get_in_touch), analyticsBundle);
                    } else {
                        ErrorManager.handleError(EventDetailFragment.this.getActivity(), e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {
                                onClickOnGetInTouch();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Slider page changes trigger no action; this object is registered as a listener in
     * loadGallery.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
