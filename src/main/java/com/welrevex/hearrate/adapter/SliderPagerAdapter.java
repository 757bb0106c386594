/*
 * Supplies a ViewPager with one page per image URL. Each page is an inflated view_slider whose
 * ImageView is filled by the shared ImageLoader. The inflated view itself is the key object
 * returned by instantiateItem, so isViewFromObject is a plain identity check and destroyItem
 * removes that same view from the container. All pages share the one HRFUser passed in.
 */
package com.welrevex.hearrate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.manager.AnalyticsManager;
import com.welrevex.hearrate.model.HRFUser;

import java.util.ArrayList;

/**
 * Pager of profile images for a single user. Tapping any page records an analytics event and opens
 * that user's profile (DISCOVER_DETAIL).
 */
public class SliderPagerAdapter extends PagerAdapter {

    private MainActivity activity;
    private LayoutInflater layoutInflater;
    private ArrayList<String> image_arraylist;
    protected DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.transparent)
            .showImageForEmptyUri(R.color.grey3)
            .showImageOnFail(R.color.grey3)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .resetViewBeforeLoading(true)
            .build();
    private HRFUser user;


    public SliderPagerAdapter(MainActivity activity, ArrayList<String> image_arraylist, HRFUser user) {
        this.activity = activity;
        this.image_arraylist = image_arraylist;
        this.user = user;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The inflater is fetched again on each call and stored in the field.
        layoutInflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.view_slider, container, false);

        ImageView imageView = view.findViewById(R.id.imageSlider);
        ImageLoader.getInstance().displayImage(image_arraylist.get(position), imageView, displayImageOptions);
        // The page has to be added to the container here, because the pager does not add it from
        // the returned object.
        container.addView(view);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance(activity).trackEvent(activity.getString(R.string.analytics_event_profile_from_discover));
                // All pages carry the same user, so with three images any of the three pages opens
                // the same profile.
                activity.setUserSelected(user);
                activity.updateFragment(MainActivity.DISCOVER_DETAIL);
            }
        });

        return view;

    }


    @Override
    public int getCount() {
        // The page count is read straight from the list, so an empty list yields no pages.
        return image_arraylist.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }


}
