/*
 * Contract for a highlight shape that draws itself at a point with padding, resizes from a target
 * and reports its size.
 */
package com.welrevex.hearrate.tutorial.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welrevex.hearrate.tutorial.target.Target;

public interface Shape {

    void draw(Canvas canvas, Paint paint, int x, int y, int padding);

    void updateTarget(Target target);

    int getWidth();

    int getHeight();
}
