/*
 * Exposes a View's position in its window as a target. getPoint returns the view's centre and
 * getBounds its rectangle, and both read the view again on every call.
 */
package com.welrevex.hearrate.tutorial.target;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ViewTarget implements Target {

    private final View mView;

    public ViewTarget(View view) {
        mView = view;
    }

    public ViewTarget(int viewId, Activity activity) {
        mView = activity.findViewById(viewId);
    }

    @Override
    public Point getPoint() {
        int[] location = new int[2];
        mView.getLocationInWindow(location);
        int x = location[0] + mView.getWidth() / 2;
        int y = location[1] + mView.getHeight() / 2;
        return new Point(x, y);
    }

    @Override
    public Rect getBounds() {
        int[] location = new int[2];
        mView.getLocationInWindow(location);
        // Uses the measured size, while getPoint uses the laid-out width and height. A view
        // measured at 80x40, placed at window position (10,20), gives bounds (10,20,90,60).
        return new Rect(location[0], location[1],
                location[0] + mView.getMeasuredWidth(),
                location[1] + mView.getMeasuredHeight());
    }

}
