/*
 * Keeps a rectangle centred on the origin and draws it on a Canvas, moved to a given point and
 * grown by a padding on each side. Its size comes from the constructor, and while adjustToTarget
 * is true updateTarget replaces it with the target's bounds. When fullWidth is set, the width
 * becomes Integer.MAX_VALUE.
 */
package com.welrevex.hearrate.tutorial.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.welrevex.hearrate.tutorial.target.Target;

public class RectangleShape implements Shape {

    private int height = 0;
    private int width = 0;
    private Rect rect;
    private boolean fullWidth = false;
    private boolean adjustToTarget = true;

    public boolean isAdjustToTarget() {
        return adjustToTarget;
    }

    public void setAdjustToTarget(boolean adjustToTarget) {
        this.adjustToTarget = adjustToTarget;
    }


    public RectangleShape(int width, int height) {
        this.width = width;
        this.height = height;
        init();
    }

    public RectangleShape(Rect rect, boolean fullWidth) {
        this.fullWidth = fullWidth;
        this.height = rect.height();
        if (fullWidth)
            this.width = Integer.MAX_VALUE;
        else
            this.width = rect.width();
        init();
    }

    public RectangleShape(Rect rect) {
        this(rect, false);
    }

    private void init() {
        // Integer division halves each side, so an odd size loses a pixel: width 101 spans
        // -50..50. Width 100 and height 40 give (-50,-20,50,20), which is drawn at (200,300) with
        // padding 10 as (140,270,260,330).
        rect = new Rect(-width / 2, -height / 2, width / 2, height / 2);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int x, int y, int padding) {
        // Rect.isEmpty is true when the width or height is zero or negative, so a zero-sized shape
        // draws nothing.
        if (!rect.isEmpty())
            canvas.drawRect(rect.left + x - padding, rect.top + y - padding, rect.right + x + padding, rect.bottom + y + padding, paint);
    }

    @Override
    public void updateTarget(Target target) {
        if (adjustToTarget) {
            Rect r = target.getBounds();
            this.height = r.height();
            if (fullWidth)
                this.width = Integer.MAX_VALUE;
            else
                this.width = r.width();

            init();
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
