// Stand-in for the SimpleRangeView library, written for this app: FiltersFragment's age range, a
// track of `count` positions with two thumbs (start <= end) that the user drags. Dragging reports
// each thumb's position to the OnTrackRangeListener; lifting the finger reports the range to the
// OnChangeRangeListener.
package me.bendik.simplerangeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRangeView extends View {

    public interface OnTrackRangeListener {
        void onStartRangeChanged(SimpleRangeView rangeView, int start);

        void onEndRangeChanged(SimpleRangeView rangeView, int end);
    }

    public interface OnChangeRangeListener {
        void onRangeChanged(SimpleRangeView rangeView, int start, int end);
    }

    // Positions 0 to 100: FiltersFragment's widest default range ends at position 100.
    private final int count = 101;
    private int start;
    private int end = count - 1;
    private boolean draggingStart;
    private OnTrackRangeListener onTrackRangeListener;
    private OnChangeRangeListener onChangeRangeListener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleRangeView(Context context) {
        this(context, null);
    }

    /**
     * This stub reads no attributes of its own and fixes count at 101; SimpleRangeView takes its
     * count from XML or from setCount.
     */
    public SimpleRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        rangePaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        setMinimumHeight(Math.round(32 * getResources().getDisplayMetrics().density));
    }

    public int getCount() {
        return count;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = Math.max(0, Math.min(start, end));
        invalidate();
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = Math.max(start, Math.min(end, count - 1));
        invalidate();
    }

    public void setOnTrackRangeListener(OnTrackRangeListener listener) {
        onTrackRangeListener = listener;
    }

    public void setOnChangeRangeListener(OnChangeRangeListener listener) {
        onChangeRangeListener = listener;
    }

    private float step() {
        return getWidth() / (float) count;
    }

    private float centreOf(int position) {
        return step() * (position + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        int position = Math.max(0, Math.min(count - 1, (int) (event.getX() / step())));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb follows the finger; on a tie, the one that can move that way.
                draggingStart = Math.abs(position - start) < Math.abs(position - end)
                        || (Math.abs(position - start) == Math.abs(position - end) && position < start);
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (start == end && position != start) {
                    // Thumbs on one position part the way the finger goes.
                    draggingStart = position < start;
                }
                if (draggingStart && position != start && position <= end) {
                    start = position;
                    if (onTrackRangeListener != null) onTrackRangeListener.onStartRangeChanged(this, start);
                    invalidate();
                } else if (!draggingStart && position != end && position >= start) {
                    end = position;
                    if (onTrackRangeListener != null) onTrackRangeListener.onEndRangeChanged(this, end);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onChangeRangeListener != null) onChangeRangeListener.onRangeChanged(this, start, end);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreY = getHeight() / 2f;
        float thumbRadius = Math.min(getHeight() / 2f, 12 * getResources().getDisplayMetrics().density);
        float lineHeight = thumbRadius / 3f;
        canvas.drawRect(0, centreY - lineHeight / 2, getWidth(), centreY + lineHeight / 2, trackPaint);
        canvas.drawRect(centreOf(start), centreY - lineHeight / 2, centreOf(end), centreY + lineHeight / 2, rangePaint);
        canvas.drawCircle(centreOf(start), centreY, thumbRadius, rangePaint);
        canvas.drawCircle(centreOf(end), centreY, thumbRadius, rangePaint);
    }
}
