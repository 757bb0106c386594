package com.welrevex.hearrate.tutorial.target;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * What a showcase highlights: its center and its bounds, both in window coordinates.
 */
public interface Target {

    /**
     * Where the shape's cutout is centred.
     */
    Point getPoint();

    /**
     * Decides whether the text goes above or below the target.
     */
    Rect getBounds();
}
