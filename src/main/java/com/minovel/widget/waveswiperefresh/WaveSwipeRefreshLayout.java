/*
 * The two touch methods share the gesture state. onInterceptTouchEvent records the down position
 * and takes over the stream once a downward move passes the touch slop; after that, onTouchEvent
 * tracks the pull distance and decides on release. mPull and mRefreshing drive dispatchDraw, which
 * paints over the child.
 */
package com.minovel.widget.waveswiperefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps a list: pulling it down while it is at its top, past a threshold, starts a refresh. A
 * wave in the wave colour with a dot in the scheme colour shows until setRefreshing(false).
 */
public class WaveSwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final int mTouchSlop;
    private final float mThreshold;
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private float mPull;

    public WaveSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release distance needed to start a refresh is 80 dp, for example 160 px at density
        // 2; it is also the wave's full height.
        mThreshold = 80 * context.getResources().getDisplayMetrics().density;
    }

    public void setColorSchemeColors(int... colors) {
        // Only the first colour is used; an empty call keeps the dot's current colour.
        if (colors.length > 0) {
            mDotPaint.setColor(colors[0]);
        }
    }

    public void setWaveColor(int color) {
        mWavePaint.setColor(color);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        // Starting and ending a refresh both drop the pull distance, so afterwards the wave height
        // depends only on mRefreshing.
        mPull = 0;
        invalidate();
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    private boolean childAtTop() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        // With no child, or with a child that cannot scroll further up, the list counts as being
        // at its top.
        return child == null || !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing || !childAtTop()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move up, or one within the slop, leaves the events with the child.
                if (event.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                // Claims the stream only when no child took the down event and a pull could start
                // here.
                return childAtTop() && !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                mPull = Math.max(0, event.getY() - mDownY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                // At density 2 the threshold is 160 px: releasing 200 px below the down point
                // starts a refresh, while releasing at 100 px only clears the pull.
                boolean start = !mRefreshing && event.getY() - mDownY > mThreshold;
                setRefreshing(start);
                if (start && mListener != null) {
                    mListener.onRefresh();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                setRefreshing(false);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the wave lies on top of the list.
        super.dispatchDraw(canvas);
        // While refreshing, the wave stays at the full threshold height; during a pull it grows
        // with the finger up to that height.
        float height = mRefreshing ? mThreshold : Math.min(mPull, mThreshold);
        if (height > 0) {
            // A rectangle over the top half plus an oval over the full height give a flat top and
            // a rounded lower edge. For 160 px, the rectangle reaches 80 and the oval 160, and the
            // dot sits at y 80 with radius 32.
            canvas.drawRect(0, 0, getWidth(), height / 2, mWavePaint);
            canvas.drawOval(0, 0, getWidth(), height, mWavePaint);
            canvas.drawCircle(getWidth() / 2f, height / 2, height / 5, mDotPaint);
        }
    }
}
