// Stand-in for the Zoomy library, written for this app: Builder.register() lets the target view be
// pinched to zoom; the view grows around the fingers and settles back when they lift. With immersive
// mode on, the system bars hide while it is zoomed.
package com.ablanco.zoomy;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Builder gathers an activity, a target view and an immersive flag, and register() sets a touch
 * listener that feeds a ScaleGestureDetector. While a pinch runs, the stub scales the target view
 * itself, clamped between 1 and 5 around the pinch focus, and hides the system bars when immersive
 * mode is on. When the gesture's last finger lifts or the gesture is cancelled, it animates the
 * view back to scale 1 and restores the saved bar flags.
 */
public final class Zoomy {

    private static final float MAX_SCALE = 5f;

    private Zoomy() {
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private boolean immersiveMode = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        public Builder enableImmersiveMode(boolean enable) {
            this.immersiveMode = enable;
            return this;
        }

        public void register() {
            target.setOnTouchListener(new ZoomListener(activity, target, immersiveMode));
        }
    }

    private static class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
            implements View.OnTouchListener {
        private final Activity activity;
        private final View target;
        private final boolean immersiveMode;
        private final ScaleGestureDetector detector;
        private int savedUiVisibility;
        private boolean zooming;

        ZoomListener(Activity activity, View target, boolean immersiveMode) {
            this.activity = activity;
            this.target = target;
            this.immersiveMode = immersiveMode;
            this.detector = new ScaleGestureDetector(activity, this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean wasZooming = zooming;
            detector.onTouchEvent(event);
            if (!zooming) {
                // Without a pinch the view handles its own touches (clicks).
                v.onTouchEvent(event);
                return true;
            }
            if (!wasZooming) {
                // A pinch is no click: the view's own gesture is cancelled.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                v.onTouchEvent(cancel);
                cancel.recycle();
            }
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                endZoom();
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            zooming = true;
            target.getParent().requestDisallowInterceptTouchEvent(true);
            target.setPivotX(detector.getFocusX());
            target.setPivotY(detector.getFocusY());
            if (immersiveMode) {
                View decor = activity.getWindow().getDecorView();
                savedUiVisibility = decor.getSystemUiVisibility();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = Math.max(1f, Math.min(MAX_SCALE, target.getScaleX() * detector.getScaleFactor()));
            target.setScaleX(scale);
            target.setScaleY(scale);
            return true;
        }

        private void endZoom() {
            zooming = false;
            target.animate().scaleX(1f).scaleY(1f).start();
            if (immersiveMode) {
                activity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
            }
        }
    }
}
