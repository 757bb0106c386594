/*
 * Two-page wizard for creating an event: page 0 chooses fitness activities and page 1 takes event
 * details. onCreate inflates the layout itself, prepares a new event in CreateEventManager and
 * builds the pager. The pager's adapter records the two page fragments as they are created or
 * restored. Next saves the current page: a successful save on page 0 advances, and one on page 1
 * opens the result screen and closes this one. Back steps to the previous page before leaving.
 */
package com.welrevex.hearrate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.fragment.EventFitnessActivitiesFragment;
import com.welrevex.hearrate.fragment.EventInfoFragment;
import com.welrevex.hearrate.manager.CreateEventManager;
import com.welrevex.hearrate.util.ResultListener;

import me.relex.circleindicator.CircleIndicator;

public class CreateEventActivity extends BaseActivity {

    @BindView(R.id.event_next)
    TextView mBtnNext;
    @BindView(R.id.event_title)
    TextView mTitle;
    @BindView(R.id.event_viewpager)
    ViewPager mPager;
    @BindView(R.id.event_viewpager_indicator)
    CircleIndicator circleIndicator;

    private NavigationAdapter mPagerAdapter;
    /**
     * One title per page, in page order; its length is also the adapter's page count.
     */
    private String mTitles[];

    /**
     * Set by the adapter's getItem and instantiateItem; onClickOnNext calls save on them.
     */
    private EventFitnessActivitiesFragment fitnessActivitiesFragment;
    private EventInfoFragment eventInfoFragment;

    /**
     * Left empty because onCreate below inflates the layout after super.onCreate, and the base
     * class calls this method during super.onCreate.
     */
    @Override
    public void injectViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        ButterKnife.bind(this);

        // Runs before the pager is built, so a fresh event exists before either page fragment is
        // created.
        CreateEventManager.getInstance(this).initializeEvent();

        mTitles = new String[]{getString(R.string.create_event_select_activity), getString(R.string.create_event_event_details)};

        initUi();
    }

    private void initUi() {
        mPagerAdapter = new NavigationAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // A limit above the page count keeps both pages alive, so the fragment references stored
        // by instantiateItem stay valid.
        mPager.setOffscreenPageLimit(4);
        mPager.setCurrentItem(0);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Title follows the page. On the last page, index 1 of 2, the button reads create;
                // on page 0 it reads next.
                if (position >= 0 && position < mTitles.length)
                    mTitle.setText(mTitles[position]);

                if (position == mTitles.length - 1)
                    mBtnNext.setText(R.string.create_event_create);
                else
                    mBtnNext.setText(R.string.next);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The indicator draws one dot per adapter page, here two.
        circleIndicator.setViewPager(mPager);
    }

    @OnClick(R.id.event_next)
    public void onClickOnNext() {
        int pageIndex = mPager.getCurrentItem();

        switch (pageIndex) {
            case 0:
                // save returns false when the selection is not accepted, keeping the user on page
                // 0.
                if (fitnessActivitiesFragment.save())
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                break;
            case 1:
                // Page 1 saves asynchronously; on failure nothing changes and the user stays on
                // the details page.
                eventInfoFragment.save(new ResultListener() {
                    @Override
                    public void onSuccess() {
                        startActivity(new Intent(CreateEventActivity.this, CreateEventResultActivity.class));
                        finish();
                    }

                    @Override
                    public void onFailure() {
                    }
                });

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On page 1, back returns to page 0; only on page 0 does it leave the activity.
        if (mPager.getCurrentItem() > 0)
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        else
            super.onBackPressed();
    }

    private void startEventCreated() {

        Intent intent = new Intent(this, CreateEventResultActivity.class);
        // These flags clear the existing task, so the result screen becomes the only activity in
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        finish();
    }


    private class NavigationAdapter extends FragmentPagerAdapter {
        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;

            // With two pages, i is 0 or 1: 0 % 5 gives the activities fragment, and 1 % 5 gives
            // the details fragment. Any other index would return null.
            switch (i % 5) {
                case 0:
                    fitnessActivitiesFragment = new EventFitnessActivitiesFragment();
                    fragment = fitnessActivitiesFragment;
                    break;
                case 1:
                    eventInfoFragment = new EventInfoFragment();
                    fragment = eventInfoFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored with the screen comes back without getItem, so its instance is
            // stored here as well.
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof EventFitnessActivitiesFragment)
                fitnessActivitiesFragment = (EventFitnessActivitiesFragment) fragment;
            else if (fragment instanceof EventInfoFragment)
                eventInfoFragment = (EventInfoFragment) fragment;
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Index must be in the range 0 to mTitles.length - 1, or the array access throws.
            return mTitles[position];
        }
    }


}
