// Stand-in for the BadgeView library's BadgeView, written for this app: a small circle (or rounded
// square) with a count, drawn over the view it is bound to, in that view's parent's overlay, at the
// corner its gravity names; setVisibility shows and hides it.
package com.allenliu.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class BadgeView extends View {

    private static final int SHAPE_CIRCLE = 1;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private String text = "";
    private int shape = SHAPE_CIRCLE;
    private int widthDp = 20;
    private int heightDp = 20;
    private int gravity = Gravity.TOP | Gravity.END;
    private int spaceXDp;
    private int spaceYDp;
    private View target;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(10);
    }

    public BadgeView setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
        return this;
    }

    public BadgeView setWidthAndHeight(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        place();
        return this;
    }

    public BadgeView setBadgeBackground(int color) {
        backgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    public BadgeView setTextSize(int sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        invalidate();
        return this;
    }

    public BadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        place();
        return this;
    }

    /** SHAPE_CIRCLE, or any other value for a rounded square. */
    public BadgeView setShape(int shape) {
        this.shape = shape;
        invalidate();
        return this;
    }

    /** The badge's distance in dp from the target's edges that its gravity names. */
    public BadgeView setSpace(int xDp, int yDp) {
        this.spaceXDp = xDp;
        this.spaceYDp = yDp;
        place();
        return this;
    }

    public BadgeView setBadgeCount(int count) {
        return setBadgeCount(String.valueOf(count));
    }

    public BadgeView setBadgeCount(String text) {
        this.text = text;
        invalidate();
        return this;
    }

    /** Draws the badge over the target, which must already sit in a parent view. */
    public BadgeView bind(View target) {
        this.target = target;
        ((ViewGroup) target.getParent()).getOverlay().add(this);
        target.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> place());
        place();
        return this;
    }

    // Overlay views are not laid out by their parent: the badge places itself at the target.
    private void place() {
        if (target == null) {
            return;
        }
        int width = dp(widthDp);
        int height = dp(heightDp);
        int absolute = Gravity.getAbsoluteGravity(gravity, target.getLayoutDirection());
        int left = (absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT
                ? target.getLeft() + dp(spaceXDp) : target.getRight() - dp(spaceXDp) - width;
        int top = (absolute & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? target.getBottom() - dp(spaceYDp) - height : target.getTop() + dp(spaceYDp);
        layout(left, top, left + width, top + height);
        invalidate();
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        if (shape == SHAPE_CIRCLE) {
            canvas.drawOval(bounds, backgroundPaint);
        } else {
            float radius = Math.min(getWidth(), getHeight()) / 4f;
            canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
        }
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
