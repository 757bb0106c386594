// Stand-in for the PlaceHolderView library's SwipePlaceHolderView, written for this app: only the
// nested types that the item/*$SwipeViewBinder classes name; the app shows no swipe stack.
package com.mindorks.placeholderview;

import android.content.Context;
import android.widget.FrameLayout;

public final class SwipePlaceHolderView {

    private SwipePlaceHolderView() {
    }

    /** The frame a swipe card's layout is inflated into. */
    public static class FrameView extends FrameLayout {
        public FrameView(Context context) {
            super(context);
        }
    }

    public static class SwipeOption {
    }
}
