package com.welrevex.hearrate.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view that shows its picture cropped to a circle; the drawing is de.hdodenhof's
 * CircleImageView.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    /**
     * All three constructors forward unchanged. The two-argument one is the one layout inflation
     * calls for views declared in XML.
     */
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
