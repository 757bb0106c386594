package com.welrevex.hearrate.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.daimajia.slider.library.SliderLayout;

/**
 * Extended version of the {@link com.daimajia.slider.library.SliderLayout}
 * that never intercepts touch events, so swiping does not change the slide.
 */

public class ExtendedSliderLayout extends SliderLayout {

    public ExtendedSliderLayout(Context context) {
        super(context);
    }

    public ExtendedSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedSliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Never stealing touch events leaves swipe gestures to the child views, so swiping does not
     * change the slide. Slides then change only through the slider's own automatic or programmatic
     * paging.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

}
