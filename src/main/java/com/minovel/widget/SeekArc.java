/*
 * Progress is kept in mProgress as half-degree steps, and touch and drawing share it. onTouchEvent
 * maps each touch point to a step through progressAt, and updateProgress stores the step, notifies
 * the listener and invalidates. onDraw then turns the stored value into the filled sweep through
 * fraction. setProgress stores values as given; only the drawn share is clamped.
 */
package com.minovel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 270-degree dial for a temperature. Its bounds are whole degrees (setMinProgress,
 * setMaxProgress); its progress counts half degrees, so 21.5 degrees is progress 43. Dragging
 * reports start, each change (fromUser) and stop; setProgress moves it and reports the change
 * with fromUser false. While a drawer lies over it, it takes no touches.
 */
public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, float progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    /**
     * Canvas angles run clockwise from the positive x axis, so the dial starts at the lower left,
     * sweeps 270 degrees and ends at 45 (lower right), leaving a 90-degree gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private OnSeekArcChangeListener mListener;
    private int mMinProgress = 0;
    private int mMaxProgress = 100;
    private float mProgress;
    private boolean mDrawerLayoutOpen;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 12 dp stroke in pixels; onDraw also uses it as the inset.
        float stroke = 12 * context.getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{mTrackPaint, mProgressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        mTrackPaint.setColor(Color.rgb(207, 216, 220));
        mProgressPaint.setColor(Color.rgb(239, 108, 0));
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        mListener = listener;
    }

    public void setMaxProgress(int maxDegrees) {
        mMaxProgress = maxDegrees;
        invalidate();
    }

    public void setMinProgress(int minDegrees) {
        mMinProgress = minDegrees;
        invalidate();
    }

    public void setProgress(float progress) {
        updateProgress(progress, false);
    }

    public float getProgress() {
        return mProgress;
    }

    public void setDrawerLayoutOpen(boolean open) {
        mDrawerLayoutOpen = open;
    }

    /**
     * Reports every update, even one that leaves the value unchanged, so a drag reports a change
     * on down, on each move and on up.
     */
    private void updateProgress(float progress, boolean fromUser) {
        mProgress = progress;
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    /** Share of the dial that progress fills, 0..1. */
    private float fraction() {
        // The span is counted in half degrees. For 5..35 it is 60, and progress 50 (25 degrees)
        // gives (50 - 10) / 60 = 2/3. A zero or inverted range draws nothing instead of dividing
        // by zero.
        float span = 2f * (mMaxProgress - mMinProgress);
        if (span <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(1, (mProgress - 2f * mMinProgress) / span));
    }

    /** The half-degree step under a touch at (x, y); touches in the gap go to the nearer end. */
    private float progressAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // The touch angle is measured from the dial's start; adding 720 keeps the operand of the
        // modulo positive, since atan2 yields -180..180.
        double onArc = (angle - START_ANGLE + 720) % 360;
        if (onArc > SWEEP_ANGLE) {
            // The gap is split at its middle. A touch straight below the centre gives 315, which
            // is exactly 45 past the end and so not below 45, and it snaps to 0, the minimum.
            onArc = onArc - SWEEP_ANGLE < (360 - SWEEP_ANGLE) / 2 ? SWEEP_ANGLE : 0;
        }
        // For 5..35, a point 180 degrees along the arc gives round(10 + 180 / 270 * 60) = 50, that
        // is 25 degrees.
        return Math.round(2 * mMinProgress + onArc / SWEEP_ANGLE * 2 * (mMaxProgress - mMinProgress));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDrawerLayoutOpen || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over a drag that began here.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateProgress(progressAt(event.getX(), event.getY()), true);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the path, so insetting by its full width keeps the round-capped
        // stroke inside the view.
        float inset = mTrackPaint.getStrokeWidth();
        mArcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE * fraction(), false, mProgressPaint);
    }
}
