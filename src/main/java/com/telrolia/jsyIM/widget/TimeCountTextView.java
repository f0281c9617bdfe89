/*
 * A text view that counts down a verification code wait once per second, disabled while counting
 * and enabled again at the end. A Handler posts one step per second. updateRunning starts or
 * cancels the steps whenever the view's started state or window visibility changes, so the
 * countdown advances only while both hold. A listener, if set, takes over the text for each step
 * and at the end.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 验证码倒计时控件
 *
 */
public class TimeCountTextView extends TextView {
    private static final int TICK_WHAT = 1;
    /**
     * Defaults to 60 steps, shown as 60 down to 1. mCount is reset to 0 by start.
     */
    private int mTotalCountTime = 60, mCount = -1;
    /**
     * mVisible begins false, so nothing ticks before the window becomes VISIBLE. Pausing while
     * hidden keeps mCount, so the wait resumes rather than restarts.
     */
    private boolean mStarted, mRunning, mVisible;
    private String mMessage = "获取验证码", mResendMsg = "%1$s秒后重发";
    /**
     * Each step updates the text, increments mCount and reposts itself after a second. When mCount
     * reaches the total, it stops and calls onEnd, or else sets a fixed literal text.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (mRunning) {
                updateText();
                mCount++;
                if (mCount < mTotalCountTime) {
                    sendMessageDelayed(Message.obtain(this, TICK_WHAT), 1000);
                } else {
                    stop();
                    if (mListener != null) {
                        mListener.onEnd(TimeCountTextView.this);
                    } else {
                        setText("重新获取");
                    }
                }
            } else {
                // A step arriving after running has stopped just enables the view again.
                setEnabled(true);
            }
        }

        ;
    };

    private OnCountListener mListener;

    public TimeCountTextView(Context context) {
        super(context);
    }

    public TimeCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    public void start() {
        mCount = 0;
        mStarted = true;
        updateRunning();

        if (mListener != null) {
            mListener.onBegin(this);
        }
    }

    public void stop() {
        mStarted = false;
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVisible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == VISIBLE;
        updateRunning();
    }

    private void updateRunning() {
        boolean running = mVisible && mStarted;
        // Only a change in the combined state posts or removes steps, which keeps a single chain
        // of steps.
        if (running != mRunning) {
            if (running) {
                mHandler.sendMessage(Message.obtain(mHandler, TICK_WHAT));
                setEnabled(false);
            } else {
                mHandler.removeMessages(TICK_WHAT);
                setEnabled(true);
            }
            mRunning = running;
        }
    }

    private void updateText() {
        // For a total of 60 with mCount 15, 45 seconds remain.
        int waitingTime = mTotalCountTime - mCount;
        if (waitingTime == 0) {
            return;
        }
        if (mListener != null) {
            mListener.onRunning(this, waitingTime);
        } else {
            setText(String.format(mResendMsg, waitingTime));
        }
    }

    public void setTotalCountTime(int totalCountTime) {
        this.mTotalCountTime = totalCountTime;
    }

    public void setOnCountListener(OnCountListener countListener) {
        this.mListener = countListener;
    }

    public static interface OnCountListener {
        void onBegin(TimeCountTextView button);

        void onRunning(TimeCountTextView button, int waitTime);

        void onEnd(TimeCountTextView button);
    }
}
