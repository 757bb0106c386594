/*
 * Animates equal margins on all four sides of a RelativeLayout between 20 pixels and zero. With
 * focus true the margins shrink from 20 to 0; otherwise they grow from 0 to 20.
 */
package com.welrevex.hearrate.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class TransitionAnim extends Animation {

    private RelativeLayout layout;
    private int padding;
    private boolean focus;

    public TransitionAnim(RelativeLayout layout, boolean focus) {
        this.layout = layout;
        this.padding= 20;
        this.focus = focus;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();

        if (focus) {
            // Example: at interpolatedTime 0.5 the margin is (int)(20 - 10) = 10; the cast
            // truncates, so 0.33 gives (int)13.4 = 13.
            lp.topMargin = (int) (padding - (padding*interpolatedTime));

            lp.bottomMargin = (int) (padding - (padding*interpolatedTime));

            lp.leftMargin = (int) (padding - (padding*interpolatedTime));
            lp.rightMargin = (int) (padding - (padding*interpolatedTime));

        }else{
            lp.topMargin = (int) (padding* interpolatedTime);
            lp.bottomMargin = (int) (padding* interpolatedTime);

            lp.leftMargin = (int) (padding *interpolatedTime);
            lp.rightMargin = (int) (padding* interpolatedTime);
        }

        // Setting the params again makes the layout measure and place itself with the new margins
        // on every frame.
        layout.setLayoutParams(lp);

    }

    /**
     * Reports that the view's bounds change, as they do when the margins move.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
