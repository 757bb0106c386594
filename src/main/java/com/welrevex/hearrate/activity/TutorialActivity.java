/*
 * Walks the user through five highlighted controls of a sample workout card and footer, one
 * showcase after another with half a second between them. It leaves once all five are dismissed.
 * The caller's PARAM_FROM extra decides how it exits: from profile creation it starts MainActivity
 * as the root of a fresh task, and from options it just finishes. The layout and the sequence are
 * built in injectViews, while onCreate only defers to the base class.
 */
package com.welrevex.hearrate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.tutorial.MaterialShowcaseSequence;
import com.welrevex.hearrate.tutorial.MaterialShowcaseView;
import com.welrevex.hearrate.tutorial.ShowcaseConfig;

public class TutorialActivity extends BaseActivity {

    public static final String PARAM_FROM = "PARAM_FROM";
    public static final int FROM_CREATE_PROFILE = 0;
    public static final int FROM_OPTIONS = 1;

    /**
     * Counts the showcase items dismissed so far. It is compared with the item count to detect the
     * end of the sequence.
     */
    private int count = 0;
    /**
     * Exit mode. It stays FROM_CREATE_PROFILE when the intent's extras are empty.
     */
    private int from = FROM_CREATE_PROFILE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_tutorial);

        RelativeLayout tabBtn1 = findViewById(R.id.tabBtn1);
        ImageView itemWorkoutBtnLike = findViewById(R.id.itemWorkout_btnLike);
        ImageView itemWorkoutBtnHeartBeat = findViewById(R.id.itemWorkout_btnHeartBeats);
        ImageView itemWorkoutBtnDismiss = findViewById(R.id.itemWorkout_btnDismiss);
        TextView itemWorkoutBtnFollow = findViewById(R.id.itemWorkout_btnFollow);

        FrameLayout tutorial_footer_centerGroup_btns = findViewById(R.id.tutorial_footer_centerGroup_btns);

        // A bundle with extras but without PARAM_FROM still gives 0 from getInt, which is
        // FROM_CREATE_PROFILE.
        if (!getIntent().getExtras().isEmpty()) {
            from = getIntent().getExtras().getInt(PARAM_FROM);
        }

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this);

        sequence.setConfig(config);

        sequence.addSequenceItem(
                tabBtn1,
                getResources().getString(R.string.tutorial1),
                getResources().getString(R.string.got_it));

        sequence.addSequenceItem(
                itemWorkoutBtnLike,
                getResources().getString(R.string.tutorial2),
                getResources().getString(R.string.got_it));

        sequence.addSequenceItem(
                itemWorkoutBtnDismiss,
                getResources().getString(R.string.tutorial3),
                getResources().getString(R.string.got_it));

        sequence.addSequenceItem(
                itemWorkoutBtnHeartBeat,
                getResources().getString(R.string.tutorial6),
                getResources().getString(R.string.got_it));

        sequence.addSequenceItem(
                tutorial_footer_centerGroup_btns,
                getResources().getString(R.string.tutorial5),
                getResources().getString(R.string.got_it));

        sequence.start();

        // The listener is attached after start(), and each dismissed item increments count once.
        sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
            @Override
            public void onDismiss(MaterialShowcaseView itemView, int position) {

                count++;

                // Five matches the five addSequenceItem calls above, so adding or removing a
                // showcase item means changing this number too.
                if (count >= 5) {

                    // Any other from value leaves the activity open after the last item.
                    if (from == FROM_CREATE_PROFILE) {
                        Intent intent = new Intent(TutorialActivity.this, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK discards the existing back stack, so
                        // pressing back in MainActivity does not return here or to profile
                        // creation.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else if (from == FROM_OPTIONS) {
                        finish();
                    }
                }
            }
        });
    }
}
