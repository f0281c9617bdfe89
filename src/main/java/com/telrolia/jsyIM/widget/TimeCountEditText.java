/*
 * An input field that, once started, disables itself and counts down once per second, then enables
 * itself again. Each second it shows the time left through mResendMsg, or reports it to an
 * OnCountListener instead. A Handler carries the steps, and updateRunning posts or removes them
 * whenever start, stop, detaching or a visibility change alters whether the field is both started
 * and visible.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 倒计时输入框
 *
 */
public class TimeCountEditText extends EditText {

    private static final int TICK_WHAT = 1;

    /**
     * Length of the countdown in seconds; 10 displays 10 down to 1.
     */
    private int mTotalCountTime = 10;
    private int mCount = -1;

    private boolean mStarted;
    private boolean mRunning;
    /**
     * False until onWindowVisibilityChanged reports VISIBLE. Hiding the field cancels pending
     * steps but keeps mCount, so time spent hidden is not counted.
     */
    private boolean mVisible;

    private String mMessage = "获取验证码";
    private String mResendMsg = "重新获取(%1$sS)";

    /**
     * On each step while running, this shows the time left, increments mCount and schedules the
     * next step after 1000 ms. Once mCount equals the total, it calls stop and then either onEnd
     * or setText(mMessage).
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
                        mListener.onEnd(TimeCountEditText.this);
                    } else {
                        setText(mMessage);
                    }
                }
            } else {
                // A step delivered when not running only enables the field again.
                setEnabled(true);
            }
        };
    };

    private OnCountListener mListener;

    public TimeCountEditText(Context context) {
        super(context);
    }

    public TimeCountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountEditText(Context context, AttributeSet attrs, int defStyle) {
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
        // Reacts only to a change in the combined state, so the same transition repeated does not
        // post a duplicate step chain.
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
        // Remaining seconds; a total of 10 with mCount 4 yields 6.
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

        void onBegin(TimeCountEditText button);

        void onRunning(TimeCountEditText button, int waitTime);

        void onEnd(TimeCountEditText button);
    }
}
