/*
 * Lets the current user edit match filters: a distance slider, an age range slider whose positions
 * map to ages offset by 18, and three switches (dating, workout, friends), each with a
 * three-button gender choice. onCreateView binds the views, initViews wires the listeners, and
 * loadUserData then fills the controls from the Parse user. loadUserData reuses the click handler,
 * so restored state goes through the same code as a user tap. The chosen genders live in three
 * fields that only onClick changes, and the age range lives in two text views that save parses
 * back into numbers. save validates these, writes them onto the user, saves in the background and
 * reports through a ResultListener.
 */
package com.welrevex.hearrate.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.glomadrian.materialanimatedswitch.MaterialAnimatedSwitch;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.manager.AnalyticsManager;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ErrorManager;
import com.welrevex.hearrate.model.Gender;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.model.LookingForOptions;
import com.welrevex.hearrate.util.ResultListener;
import com.warkiz.tickseekbar.TickSeekBar;

import java.util.ArrayList;
import java.util.List;

import me.bendik.simplerangeview.SimpleRangeView;

public class FiltersFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Distance used when the user's stored distance is zero or less.
     */
    private static final int DEFAULT_DISTANCE_FILTER = 100;
    private static final int DEFAULT_START_AGE = 0;
    private static final int DEFAULT_END_AGE = 100;
    /**
     * Offset between an age slider position and the age shown. Position 0 is age 18 and position 7
     * is age 25. Loading subtracts it and display adds it back.
     */
    private static final int AGE_DELTA = 18;

    /**
     * Gender picked for each category. It stays UNDEFINED until a button is clicked, and save
     * refuses a checked category that is still UNDEFINED.
     */
    private Gender genderDating = Gender.UNDEFINED;
    private Gender genderWorkout = Gender.UNDEFINED;
    private Gender genderFriends = Gender.UNDEFINED;

    @BindView(R.id.filter_dating_btn1)
    TextView btnMenDating;
    @BindView(R.id.filter_dating_btn2)
    TextView btnWomenDating;
    @BindView(R.id.filter_dating_btn3)
    TextView btnBothDating;
    @BindView(R.id.filter_workout_btn1)
    TextView btnMenWorkout;
    @BindView(R.id.filter_workout_btn2)
    TextView btnWomenWorkout;
    @BindView(R.id.filter_workout_btn3)
    TextView btnBothWorkout;
    @BindView(R.id.filter_friends_btn1)
    TextView btnMenFriends;
    @BindView(R.id.filter_friends_btn2)
    TextView btnWomenFriends;
    @BindView(R.id.filter_friends_btn3)
    TextView btnBothFriends;
    @BindView(R.id.filter_dating_btn_container)
    LinearLayout datingContainer;
    @BindView(R.id.filter_workout_btn_container)
    LinearLayout workoutContainer;
    @BindView(R.id.filter_friends_btn_container)
    LinearLayout friendsContainer;
    private SimpleRangeView ageSlider;
    private TickSeekBar distanceSlider;
    private MaterialAnimatedSwitch swDating;
    private MaterialAnimatedSwitch swWorkout;
    private MaterialAnimatedSwitch swSocial;
    private TextView txtPosRange1, txtPosRange2;
    private int screenHeight;
    private int screenWidth;

    /**
     * Each switch listener only shows or hides its gender button row; it leaves the gender field
     * alone. A choice made before switching off therefore stays in the field and on the buttons,
     * and is only dropped at save, which writes UNDEFINED for unchecked categories.
     */
    private MaterialAnimatedSwitch.OnCheckedChangeListener onDatingCheckedChanged = new MaterialAnimatedSwitch.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (isChecked) {
                datingContainer.setVisibility(View.VISIBLE);
            } else {
                datingContainer.setVisibility(View.GONE);
            }
        }
    };

    private MaterialAnimatedSwitch.OnCheckedChangeListener onWorkoutCheckedChanged = new MaterialAnimatedSwitch.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (isChecked) {
                workoutContainer.setVisibility(View.VISIBLE);
            } else {
                workoutContainer.setVisibility(View.GONE);
            }
        }
    };

    private MaterialAnimatedSwitch.OnCheckedChangeListener onFriendsCheckedChanged = new MaterialAnimatedSwitch.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (isChecked) {
                friendsContainer.setVisibility(View.VISIBLE);
            } else {
                friendsContainer.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        // Binding must come before initViews, which sets click listeners on the bound buttons.
        // loadUserData comes last because it fires those clicks and reads slider positions.
        ButterKnife.bind(this, view);
        initViews(view);
        loadUserData();
        return view;
    }

    private void initViews(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        distanceSlider = view.findViewById(R.id.tickSeekBar1);
        ageSlider = view.findViewById(R.id.rangeview);
        swDating = view.findViewById(R.id.filter_sw1);
        swWorkout = view.findViewById(R.id.filter_sw2);
        swSocial = view.findViewById(R.id.filter_sw3);

        txtPosRange1 = view.findViewById(R.id.posRange1);
        txtPosRange2 = view.findViewById(R.id.posRange2);

        // Listeners are attached before loadUserData runs, so its performClick calls go through
        // onClick and restore both the look and the gender fields.
        swDating.setOnCheckedChangeListener(onDatingCheckedChanged);
        swWorkout.setOnCheckedChangeListener(onWorkoutCheckedChanged);
        swSocial.setOnCheckedChangeListener(onFriendsCheckedChanged);

        btnMenDating.setOnClickListener(this);
        btnWomenDating.setOnClickListener(this);
        btnBothDating.setOnClickListener(this);
        btnMenWorkout.setOnClickListener(this);
        btnWomenWorkout.setOnClickListener(this);
        btnBothWorkout.setOnClickListener(this);
        btnMenFriends.setOnClickListener(this);
        btnWomenFriends.setOnClickListener(this);
        btnBothFriends.setOnClickListener(this);

        // While a thumb is dragged, its label moves over it and shows position plus AGE_DELTA. The
        // step width is the slider width divided by the count, in integer division. For example,
        // an 820 px slider with a count of 82 gives 10 px per step, so start position 5 puts the
        // left label at 5*10+30 = 80 px with text 23.
        ageSlider.setOnTrackRangeListener(new SimpleRangeView.OnTrackRangeListener() {
            @Override
            public void onStartRangeChanged(SimpleRangeView rangeView, int startPos) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtPosRange1.getLayoutParams();
                params.leftMargin = (ageSlider.getWidth() / ageSlider.getCount()) * startPos + 30;
                txtPosRange1.setLayoutParams(params);
                txtPosRange1.setText(String.valueOf(startPos + AGE_DELTA));
            }

            @Override
            public void onEndRangeChanged(SimpleRangeView rangeView, int endPos) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtPosRange2.getLayoutParams();
                // The end label also shifts right by its own width plus 40, where the start label
                // uses a fixed 30.
                params.leftMargin = (ageSlider.getWidth() / ageSlider.getCount()) * endPos + txtPosRange2.getWidth() + 40;
                txtPosRange2.setLayoutParams(params);
                txtPosRange2.setText(String.valueOf(endPos + AGE_DELTA));
            }
        });
        ageSlider.setOnChangeRangeListener(new SimpleRangeView.OnChangeRangeListener() {
            @Override
            public void onRangeChanged(SimpleRangeView rangeView, int startPos, int endPos) {
            }
        });
    }

    /**
     * Styles one three-button row so the button at pos (1 left, 2 center, 3 right) is solid orange
     * with white text, and the other two are hollow with black text. Any other pos leaves the row
     * unchanged. Each button keeps its left, center or right drawable shape, so the row still
     * reads as one segmented control.
     */
    private void setGenderSelected(TextView btn1, TextView btn2, TextView btn3, int pos) {

        switch (pos) {
            case 1:
                btn1.setBackgroundResource(R.drawable.btn_solid_orange_left);
                btn2.setBackgroundResource(R.drawable.btn_hollow_orange_center);
                btn3.setBackgroundResource(R.drawable.btn_hollow_orange_right);
                btn1.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                btn2.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                btn3.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                break;
            case 2:
                btn1.setBackgroundResource(R.drawable.btn_hollow_orange_left);
                btn2.setBackgroundResource(R.drawable.btn_solid_orange_center);
                btn3.setBackgroundResource(R.drawable.btn_hollow_orange_right);
                btn1.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                btn2.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                btn3.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                break;
            case 3:
                btn1.setBackgroundResource(R.drawable.btn_hollow_orange_left);
                btn2.setBackgroundResource(R.drawable.btn_hollow_orange_center);
                btn3.setBackgroundResource(R.drawable.btn_solid_orange_right);
                btn1.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                btn2.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                btn3.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case restyles the clicked row and records the gender for that category: button 1 is
        // MALE, 2 is FEMALE and 3 is BOTH. Ids not listed fall to default and change nothing.
        switch (v.getId()) {
            case R.id.filter_dating_btn1:
                setGenderSelected(btnMenDating, btnWomenDating, btnBothDating, 1);
                genderDating = Gender.MALE;
                break;
            case R.id.filter_dating_btn2:
                setGenderSelected(btnMenDating, btnWomenDating, btnBothDating, 2);
                genderDating = Gender.FEMALE;
                break;
            case R.id.filter_dating_btn3:
                setGenderSelected(btnMenDating, btnWomenDating, btnBothDating, 3);
                genderDating = Gender.BOTH;
                break;
            case R.id.filter_friends_btn1:
                setGenderSelected(btnMenFriends, btnWomenFriends, btnBothFriends, 1);
                genderFriends = Gender.MALE;
                break;
            case R.id.filter_friends_btn2:
                setGenderSelected(btnMenFriends, btnWomenFriends, btnBothFriends, 2);
                genderFriends = Gender.FEMALE;
                break;
            case R.id.filter_friends_btn3:
                setGenderSelected(btnMenFriends, btnWomenFriends, btnBothFriends, 3);
                genderFriends = Gender.BOTH;
                break;
            case R.id.filter_workout_btn1:
                setGenderSelected(btnMenWorkout, btnWomenWorkout, btnBothWorkout, 1);
                genderWorkout = Gender.MALE;
                break;
            case R.id.filter_workout_btn2:
                setGenderSelected(btnMenWorkout, btnWomenWorkout, btnBothWorkout, 2);
                genderWorkout = Gender.FEMALE;
                break;
            case R.id.filter_workout_btn3:
                setGenderSelected(btnMenWorkout, btnWomenWorkout, btnBothWorkout, 3);
                genderWorkout = Gender.BOTH;
                break;
            default:
                break;
        }
    }

    /**
     * Fills the controls from the current Parse user. With no user nothing is set, and the sliders
     * and labels keep their layout values. Stored numbers of zero or less count as unset and are
     * replaced by defaults.
     */
    private void loadUserData() {
        HRFUser currentUser = ParseManager.getCurrentUser();
        if (currentUser != null) {

            if (currentUser.getFilterDistance() > 0) {
                distanceSlider.setProgress(currentUser.getFilterDistance());
            } else {
                distanceSlider.setProgress(DEFAULT_DISTANCE_FILTER);
            }

            if (currentUser.getFilterAgeFrom() > 0) {
                // Stored values are ages, so AGE_DELTA is subtracted to get a slider position; a
                // stored 25 becomes position 7.
                ageSlider.setStart(currentUser.getFilterAgeFrom() - AGE_DELTA);
            } else {
                // DEFAULT_START_AGE is a position, so it shows as age 18; DEFAULT_END_AGE is an age,
                // so it goes in as position 82 and shows as 100.
                ageSlider.setStart(DEFAULT_START_AGE);
            }

            if (currentUser.getFilterAgeTo() > 0) {
                ageSlider.setEnd(currentUser.getFilterAgeTo() - AGE_DELTA);
            } else {
                ageSlider.setEnd(DEFAULT_END_AGE - AGE_DELTA);
            }

            // Label margins depend on the slider width, which is 0 until the first layout pass, so
            // they are set in a layout listener rather than here. These offsets (20, and width
            // plus 20) differ from the ones used while dragging.
            ageSlider.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // let's keep this just the one time
                    ageSlider.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtPosRange1.getLayoutParams();
                    params.leftMargin = (ageSlider.getWidth() / ageSlider.getCount()) * ageSlider.getStart() + 20;
                    txtPosRange1.setLayoutParams(params);

                    params = (RelativeLayout.LayoutParams) txtPosRange2.getLayoutParams();
                    params.leftMargin = (ageSlider.getWidth() / ageSlider.getCount()) * ageSlider.getEnd() + txtPosRange2.getWidth() + 20;
                    txtPosRange2.setLayoutParams(params);
                }
            });

            // Label text can be set right away because it needs only positions, not width. save
            // later parses these strings as the ages to store.
            txtPosRange1.setText(String.valueOf(ageSlider.getStart() + AGE_DELTA));
            txtPosRange2.setText(String.valueOf(ageSlider.getEnd() + AGE_DELTA));

            // Restoring a saved gender through performClick runs onClick, which both styles the
            // row and sets the gender field. UNDEFINED matches no case and leaves the field at
            // UNDEFINED.
            if (currentUser.getLookingForDating() != null) {
                switch (currentUser.getLookingForDating()) {
                    case MALE:
                        btnMenDating.performClick();
                        break;
                    case FEMALE:
                        btnWomenDating.performClick();
                        break;
                    case BOTH:
                        btnBothDating.performClick();
                        break;
                    default:
                        break;
                }
            }
            if (currentUser.getLookingForWorkout() != null) {
                switch (currentUser.getLookingForWorkout()) {
                    case MALE:
                        btnMenWorkout.performClick();
                        break;
                    case FEMALE:
                        btnWomenWorkout.performClick();
                        break;
                    case BOTH:
                        btnBothWorkout.performClick();
                        break;
                    default:
                        break;
                }
            }
            if (currentUser.getLookingForFriends() != null) {
                switch (currentUser.getLookingForFriends()) {
                    case MALE:
                        btnMenFriends.performClick();
                        break;
                    case FEMALE:
                        btnWomenFriends.performClick();
                        break;
                    case BOTH:
                        btnBothFriends.performClick();
                        break;
                    default:
                        break;
                }
            }

            // The toggle is posted to the switch's message queue, so it runs after onCreateView
            // returns. It is only posted while the switch is off, because toggling an already-on
            // switch would turn it off.
            if (currentUser.isLookingForDating() && !swDating.isChecked()) {
                swDating.post(new Runnable() {
                    public void run() {
                        swDating.toggle();
                    }
                });
            }
            if (currentUser.isLookingForWorkout() && !swWorkout.isChecked()) {
                swWorkout.post(new Runnable() {
                    public void run() {
                        swWorkout.toggle();
                    }
                });
            }
            if (currentUser.isLookingForFriends() && !swSocial.isChecked()) {
                swSocial.post(new Runnable() {
                    public void run() {
                        swSocial.toggle();
                    }
                });
            }
        }
    }

    /**
     * Returns false in two cases: a checked category has no gender (after showing an error), or
     * there is no current user. Returns true once a background save has started; the real outcome
     * arrives later on resultListener.
     */
    public boolean save(ResultListener resultListener) {
        // Check that mandatory fields have been filled
        if (swDating.isChecked() && (genderDating == null || genderDating == Gender.UNDEFINED)) {
            showError(getString(R.string.validation_looking_for_dating));
            return false;
        }

        if (swWorkout.isChecked() && (genderWorkout == null || genderWorkout == Gender.UNDEFINED)) {
            showError(getString(R.string.validation_looking_for_workout));
            return false;
        }

        if (swSocial.isChecked() && (genderFriends == null || genderFriends == Gender.UNDEFINED)) {
            showError(getString(R.string.validation_looking_for_friends));
            return false;
        }

        // Save changes to Parse
        showCustomProgressText();

        // Unchecked categories are written as UNDEFINED even if a gender was picked earlier. The
        // options list holds DATING, WORKOUT and FRIENDS, in that order, for whichever switches
        // are on; an empty list means none are on.
        final HRFUser user = ParseManager.getCurrentUser();
        if (user != null) {
            List<LookingForOptions> lookingForOptions = new ArrayList<>();
            if (swDating.isChecked()) {
                lookingForOptions.add(LookingForOptions.DATING);
                user.setLookingForDating(genderDating);
            } else {
                user.setLookingForDating(Gender.UNDEFINED);
            }
            if (swWorkout.isChecked()) {
                lookingForOptions.add(LookingForOptions.WORKOUT);
                user.setLookingForWorkout(genderWorkout);
            } else {
                user.setLookingForWorkout(Gender.UNDEFINED);
            }
            if (swSocial.isChecked()) {
                lookingForOptions.add(LookingForOptions.FRIENDS);
                user.setLookingForFriends(genderFriends);
            } else {
                user.setLookingForFriends(Gender.UNDEFINED);
            }
            user.setLookingForOptions(lookingForOptions);

            // Ages come from the label text, not from the slider, so they are the shown ages;
            // position 7 is saved as 25.
            user.setFilterAgeFrom(Integer.parseInt(txtPosRange1.getText().toString()));
            user.setFilterAgeTo(Integer.parseInt(txtPosRange2.getText().toString()));
            user.setFilterDistance(distanceSlider.getProgress());
            user.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // The screen may have been left while the save ran; then there is nothing to
                    // report to.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    // On success the analytics event reads back the values just saved on the user,
                    // including the key form of each gender. It then closes the progress indicator
                    // and notifies the listener.
                    if (e == null) {
                        // ANALYTICS
                        Bundle params = new Bundle();
                        params.putInt("minAge", user.getFilterAgeFrom());
                        params.putInt("maxAge", user.getFilterAgeTo());
                        params.putInt("distance", user.getFilterDistance());
                        params.putString("lookingForDate", user.getLookingForDatingKey());
                        params.putString("lookingForWorkout", user.getLookingForWorkoutKey());
                        params.putString("lookingForFriends", user.getLookingForFriendsKey());
                        AnalyticsManager.getInstance(getActivity()).trackEvent(getString(R.string.analytics_event_preferences_modified), params);

                        cancelCustomProgress();
                        resultListener.onSuccess();
                    } else {
                        // ErrorManager gets a callback that reruns save with the same listener
                        // once it reports the error solved. The current attempt still reports
                        // onFailure right away.
                        ErrorManager.handleError(getActivity(), e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {
                                save(resultListener);
                            }
                        });
                        cancelCustomProgress();
                        resultListener.onFailure();
                    }
                }
            });
            return true;
        }
        return false;
    }

}
