/*
 * A button that, once started, disables itself and counts down one step per second, then enables
 * itself again. Each step shows the seconds left through mResendMsg, or passes them to an
 * OnCountListener when one is set. Steps are messages posted to a Handler. updateRunning starts or
 * cancels them when the started flag or the window visibility changes, so the count only moves
 * while the button is both started and visible.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮
 *
 */
public class TimeCountButton extends Button {

    private static final int TICK_WHAT = 1;

    /**
     * Number of one-second steps; with 10, the shown values run 10, 9 … 1 before the end.
     */
    private int mTotalCountTime = 10;
    private int mCount = -1;

    private boolean mStarted;
    private boolean mRunning;
    /**
     * Starts false, so counting waits until the window reports VISIBLE. While hidden, pending
     * steps are removed but mCount is kept, so the countdown pauses and later resumes where it
     * was.
     */
    private boolean mVisible;

    private String mMessage = "获取验证码";
    private String mResendMsg = "重新获取(%1$sS)";

    /**
     * Each step shows the remaining time, advances mCount and posts the next step a second later.
     * When mCount reaches the total, it stops and either calls onEnd or restores mMessage.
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
                        mListener.onEnd(TimeCountButton.this);
                    } else {
                        setText(mMessage);
                    }
                }
            } else {
                // A step that arrives after running has ended only enables the button again.
                setEnabled(true);
            }
        };
    };

    private OnCountListener mListener;

    public TimeCountButton(Context context) {
        super(context);
    }

    public TimeCountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountButton(Context context, AttributeSet attrs, int defStyle) {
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
        // Acts only when the combined state changes, so repeated visibility callbacks never start
        // a second chain of steps.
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
        // With a total of 10 and mCount 3, this gives 7.
        int waitingTime = mTotalCountTime - mCount;
        if(waitingTime == 0) {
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

        void onBegin(TimeCountButton button);

        void onRunning(TimeCountButton button, int waitTime);

        void onEnd(TimeCountButton button);
    }
}
