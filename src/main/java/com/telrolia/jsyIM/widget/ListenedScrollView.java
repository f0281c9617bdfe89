/*
 * A ScrollView that reports three things to one listener: scroll state changes, every position
 * change, and reaching the bottom of the content. Touch events set or clear a touching flag.
 * onScrollChanged reports touch scrolling while the finger is down and fling otherwise. A
 * repeating 50 ms check returns the state to idle once scrollY stops changing. setScrollState
 * notifies only on a real change.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可监听滚动状态和滚到底部的ScrollView
 */
public class ListenedScrollView extends ScrollView {
    private OnScrollListener mListener;
    /**
     * Starting at idle means the first scroll reports a state change.
     */
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean mTouching;
    /**
     * scrollY seen at the last idle check, compared on the next run.
     */
    private int mLastY;

    /**
     * After the finger leaves, the view counts as flinging until scrollY stays put for one check.
     */
    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            // Example: posted at scrollY 300; if it is still 300 after 50 ms, the state becomes
            // idle. If it is 340, the check records 340 and runs again 50 ms later.
            if (getScrollY() == mLastY) {
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            } else {
                mLastY = getScrollY();
                postDelayed(this, 50);
            }
        }
    };

    public ListenedScrollView(Context context) {
        super(context);
    }

    public ListenedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                // Cancels a check left over from the last gesture, which could otherwise report
                // idle while the finger holds still.
                removeCallbacks(mIdleCheck);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                mLastY = getScrollY();
                // If no fling follows, the first check finds scrollY unchanged and reports idle.
                postDelayed(mIdleCheck, 50);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mTouching) {
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        } else {
            setScrollState(OnScrollListener.SCROLL_STATE_FLING);
            // Each fling step restarts the check from the new position t, so idle is reported only
            // after 50 ms with no movement.
            removeCallbacks(mIdleCheck);
            mLastY = t;
            postDelayed(mIdleCheck, 50);
        }
        if (mListener != null) {
            mListener.onScrollChanged(l, t, oldl, oldt);
            // Reported once on arriving: the content bottom is now in view and was not before.
            int contentHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
            // Example: content 2000 px, view 800 px. A step from 1150 (bottom edge at 1950) to
            // 1210 (bottom edge at 2010) fires once. Later steps already start at the bottom, so
            // they do not fire again.
            if (t + getHeight() >= contentHeight && oldt + getHeight() < contentHeight) {
                mListener.onBottomArrived();
            }
        }
    }

    private void setScrollState(int state) {
        // Repeated fling or touch-scroll steps leave the state unchanged, so the listener hears
        // each state only once per change.
        if (state != mScrollState) {
            mScrollState = state;
            if (mListener != null) {
                mListener.onScrollStateChanged(this, state);
            }
        }
    }

    public interface OnScrollListener {
        /** 停止 */
        int SCROLL_STATE_IDLE = 0;
        /** 手指拖动中 */
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        /** 手指离开后惯性滚动中 */
        int SCROLL_STATE_FLING = 2;

        void onBottomArrived();

        void onScrollStateChanged(ListenedScrollView view, int scrollState);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
