/*
 * Dims the activity's window except for a hole at one target, for one step of a sequence. The
 * constructor builds the text box and dismiss button. After the given delay, show sizes the shape
 * from the target, places the box with placeContent and adds the overlay to the decor view. Each
 * onDraw paints the mask into a bitmap and cuts the shape out of it. Dismiss runs hide, which
 * removes the overlay and lets the sequence show its next item.
 */
package com.welrevex.hearrate.tutorial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welrevex.hearrate.R;
import com.welrevex.hearrate.tutorial.shape.RectangleShape;
import com.welrevex.hearrate.tutorial.shape.Shape;
import com.welrevex.hearrate.tutorial.target.Target;

/**
 * An overlay over the whole window that dims everything but its target, with a text and a dismiss
 * button beside the target. The overlay takes every touch while it shows; the dismiss button
 * removes it and tells its sequence.
 */
public class MaterialShowcaseView extends FrameLayout {

    /**
     * ARGB black with alpha 0xDD of 0xFF, so the window stays faintly visible through the mask.
     */
    private static final int MASK_COLOUR = 0xDD000000;

    private final Activity activity;
    private final Target target;
    /**
     * Created at zero size; show calls updateTarget before the overlay is added, so the shape is
     * set from the target before any draw.
     */
    private final Shape shape = new RectangleShape(0, 0);
    /**
     * CLEAR mode makes every pixel this paint touches fully transparent, which is how the hole is
     * cut into the mask.
     */
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout contentBox;
    private final int padding;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private MaterialShowcaseSequence sequence;

    MaterialShowcaseView(Activity activity, Target target, String content, String dismissText) {
        super(activity);
        this.activity = activity;
        this.target = target;
        // 8 dp in pixels, e.g. 16 px at density 2. It sets the box and button padding and the
        // button's top margin, and is passed to the shape's draw.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // FrameLayout skips onDraw by default; without this line the mask would never be painted.
        setWillNotDraw(false);
        // A clickable overlay consumes the touches it gets, so they don't reach the views
        // underneath while it shows.
        setClickable(true);

        TextView contentView = new TextView(activity);
        contentView.setText(content);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        TextView dismissButton = new TextView(activity);
        dismissButton.setText(dismissText);
        dismissButton.setTextColor(Color.WHITE);
        dismissButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        dismissButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
        dismissButton.setPadding(2 * padding, padding, 2 * padding, padding);
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        contentBox = new LinearLayout(activity);
        contentBox.setOrientation(LinearLayout.VERTICAL);
        contentBox.setPadding(2 * padding, padding, 2 * padding, padding);
        contentBox.addView(contentView);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = 2 * padding;
        contentBox.addView(dismissButton, buttonParams);
        // These are FrameLayout params, which placeContent later casts back and changes.
        addView(contentBox, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds the overlay to the activity's window after the delay, unless the activity is finishing
     * by then.
     */
    void show(MaterialShowcaseSequence sequence, long delay) {
        this.sequence = sequence;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay can outlast the screen, and a finishing activity must not get a new
                // overlay.
                if (activity.isFinishing()) {
                    return;
                }
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                shape.updateTarget(target);
                placeContent(decorView.getHeight());
                decorView.addView(MaterialShowcaseView.this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, delay);
    }

    /**
     * The text goes below a target in the upper half of the window, and above one in the lower
     * half.
     */
    private void placeContent(int windowHeight) {
        Rect bounds = target.getBounds();
        LayoutParams params = (LayoutParams) contentBox.getLayoutParams();
        // Worked case with a 2000 px window and 16 px padding: a target from 300 to 400 has center
        // 350 < 1000, so the box is pinned to the top at 416. A target from 1500 to 1600 has
        // center 1550, so it is pinned to the bottom with margin 2000 - 1500 + 16 = 516, ending 16
        // px above the target.
        if (bounds.centerY() < windowHeight / 2) {
            params.gravity = Gravity.TOP;
            params.topMargin = bounds.bottom + padding;
            params.bottomMargin = 0;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.topMargin = 0;
            params.bottomMargin = windowHeight - bounds.top + padding;
        }
        contentBox.setLayoutParams(params);
    }

    private void hide() {
        // Once removed, the overlay has no parent, so a second tap can't notify the sequence
        // twice.
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (sequence != null) {
            sequence.onItemDismissed(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // createBitmap rejects a zero width or height, and before layout the view has neither.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // The bitmap is reused between draws and made again only when the view's size changes.
        if (bitmap == null || bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }
        // The mask covers the window; the target's shape is cut out of it.
        bitmap.eraseColor(MASK_COLOUR);
        Point center = target.getPoint();
        shape.draw(bitmapCanvas, eraser, center.x, center.y, padding);
        // A null paint copies the bitmap as it is, keeping both the mask's alpha and the clear
        // hole.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This frees the pixel memory once the overlay leaves the window; clearing the field lets
        // onDraw make a new bitmap if the view is attached again.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
