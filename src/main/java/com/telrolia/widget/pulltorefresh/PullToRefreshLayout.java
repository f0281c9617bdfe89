/*
 * Lets the user drag the content down once the first child is scrolled to its top: every child is
 * moved down by half the finger's travel. Passing the refresh height arms a refresh, and lifting
 * the finger then holds the content at that height in the refreshing state until refreshComplete
 * is called. onInterceptTouchEvent decides when to take the gesture from the child, onTouchEvent
 * moves the content, and scrollHeight and setState are the only writers of the height and the
 * state, each also notifying the listener.
 */
package com.telrolia.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新布局：第一个子View（如RecyclerView）滚到顶部后继续下拉，整体下移；
 * 下移超过刷新高度松手即进入刷新状态，直到refreshComplete。
 * 各状态和下移高度通过OnRefreshListener通知。
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * The three states step idle → release-to-refresh → refreshing, and refreshComplete returns to
     * idle.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RELEASE_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;

    private int mState = STATE_IDLE;
    private OnRefreshListener mOnRefreshListener;
    /**
     * The current downward offset of the children in pixels, never below 0.
     */
    private int mScrollHeight;
    /**
     * mDownY is kept for the touch-slop check; mLastY is the previous position, used to turn each
     * move into a step.
     */
    private float mDownY, mLastY;
    private final int mRefreshHeight;
    private final int mTouchSlop;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp, e.g. 180 px at density 3.
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * 刷新完成，收起
     */
    public void refreshComplete() {
        // The height goes to 0 before the state changes, so the listener sees the collapse before
        // onIdle.
        scrollHeight(0);
        setState(STATE_IDLE);
    }

    private boolean canPullDown() {
        // Only the first child is checked; canScrollVertically(-1) is false when it cannot scroll
        // any further up, i.e. it is at its top.
        return getChildCount() > 0 && !getChildAt(0).canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is recorded even though the gesture is not taken yet, because
                // later moves measure from it.
                mDownY = ev.getY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                // The child keeps the gesture until it is dragged down past the touch slop at its
                // top.
                if (mState == STATE_IDLE && ev.getY() - mDownY > mTouchSlop && canPullDown()) {
                    // Restarting mLastY here means the content moves only from this point on, so
                    // the first step does not include the slop distance.
                    mLastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down event arrives here only when no child handled it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The content moves half as far as the finger.
                float dy = (ev.getY() - mLastY) / 2;
                mLastY = ev.getY();
                // While refreshing, drags move nothing, but mLastY still follows the finger so no
                // jump builds up.
                if (mState == STATE_REFRESHING) {
                    break;
                }
                // At rest only a downward pull at the top starts moving; once moved, upward steps
                // also apply and lower the offset down to 0. Example: with a 180 px threshold, a
                // height of 170 and dy = 15 give 185, which arms the refresh.
                if (mScrollHeight > 0 || dy > 0 && canPullDown()) {
                    scrollHeight(Math.max(0, (int) (mScrollHeight + dy)));
                    // Re-checked on every move, so dragging back below the threshold disarms the
                    // refresh.
                    setState(mScrollHeight >= mRefreshHeight ? STATE_RELEASE_REFRESH : STATE_IDLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An armed release snaps to the refresh height and starts refreshing, an idle
                // release collapses, and a release while refreshing leaves everything as it is.
                if (mState == STATE_RELEASE_REFRESH) {
                    scrollHeight(mRefreshHeight);
                    setState(STATE_REFRESHING);
                } else if (mState == STATE_IDLE) {
                    scrollHeight(0);
                }
                break;
        }
        // The whole gesture is consumed once this layout has it.
        return true;
    }

    private void scrollHeight(int height) {
        mScrollHeight = height;
        for (int i = 0; i < getChildCount(); i++) {
            // Translation moves the children on screen without a new layout pass.
            getChildAt(i).setTranslationY(height);
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onScrollHeight(height);
        }
    }

    private void setState(int state) {
        // The listener hears only real changes, so repeated moves beyond the threshold call
        // onReleaseRefresh once.
        if (state == mState) {
            return;
        }
        mState = state;
        if (mOnRefreshListener == null) {
            return;
        }
        switch (state) {
            case STATE_IDLE:
                mOnRefreshListener.onIdle();
                break;
            case STATE_RELEASE_REFRESH:
                mOnRefreshListener.onReleaseRefresh();
                break;
            case STATE_REFRESHING:
                mOnRefreshListener.onRefreshing();
                break;
        }
    }
}
