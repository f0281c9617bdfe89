/*
 * Adds pull-to-refresh and pull-to-load-more around the PullableListView child found after
 * inflation. Two text views sit just outside the top and bottom edges, and a drag moves every
 * child by the same offset, so the header or footer slides into view. state drives the flow: INIT
 * while idle or pulled short, and a release state once pulled past distance. After release,
 * REFRESHING or LOADING holds while the listener works. DONE follows a finish call and lasts until
 * a one-second delayed reset back to INIT. onInterceptTouchEvent decides when to take the gesture
 * from the list; onTouchEvent moves the offset and handles the release.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局，里面直接放一个PullableListView。
 * 列表在顶部时下拉、在底部时上拉，超过一定距离松手即回调OnRefreshListener；
 * 完成后调用refreshFinish / loadmoreFinish收起。
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * Result codes for refreshFinish and loadmoreFinish; any value other than SUCCEED shows the
     * failure text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    private int state = INIT;
    private OnRefreshListener mListener;
    /**
     * Positive while the header is pulled into view, negative while the footer is.
     */
    private float offset;
    /**
     * downY is where the gesture started and is used for the slop test; lastY is the previous
     * event's y, used for per-move deltas.
     */
    private float downY, lastY;
    /**
     * Height of the header and footer, and the pull needed to refresh or load.
     */
    private final int distance;
    private final int touchSlop;
    private final TextView headView;
    private final TextView footView;
    private PullableListView pullableView;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Example: at density 3 this is 180 px, both the bar height and the pull needed.
        distance = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header sits just above the top edge and the footer just below the bottom edge;
        // moving every child by offset pulls one of them into view.
        headView = addStateView(context, Gravity.TOP);
        footView = addStateView(context, Gravity.BOTTOM);
        // Sets the default texts on both bars.
        changeState(INIT);
    }

    private TextView addStateView(Context context, int gravity) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, distance, gravity);
        if (gravity == Gravity.TOP) {
            // A negative margin as large as the bar's height places it fully outside the layout's
            // bounds until the offset brings it in.
            lp.topMargin = -distance;
        } else {
            lp.bottomMargin = -distance;
        }
        addView(tv, lp);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If several PullableListView children exist, the last one is used; with none, both pull
        // checks return false and no pull ever starts.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PullableListView) {
                pullableView = (PullableListView) getChildAt(i);
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    private boolean canPullDown() {
        return pullableView != null && pullableView.canPullDown();
    }

    private boolean canPullUp() {
        return pullableView != null && pullableView.canPullUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing is intercepted on DOWN, so the list receives the gesture first and
                // scrolls normally.
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                // The list keeps the gesture until it is dragged past the touch slop at its top
                // (down) or at its bottom (up).
                float dy = ev.getY() - downY;
                // Example: touch slop 24 px, finger 30 px down, list at its top, state INIT: the
                // gesture is intercepted. lastY is reset so the pull is measured from here, not
                // from downY. Nothing is intercepted in any other state.
                if (state == INIT && Math.abs(dy) > touchSlop && (dy > 0 ? canPullDown() : canPullUp())) {
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The layout moves half as far as the finger.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                // While refreshing, loading or DONE, moves change nothing, and a release finds no
                // matching state, so the bar stays where it is.
                if (state != INIT && state != RELEASE_TO_REFRESH && state != RELEASE_TO_LOAD) {
                    break;
                }
                // The sign of offset decides the side. Once the header shows, the drag stays with
                // it and is clamped at 0, so pulling back past the start closes the header without
                // opening the footer in the same move.
                if (offset > 0 || offset == 0 && dy > 0 && canPullDown()) {
                    moveTo(Math.max(0, offset + dy));
                } else if (offset < 0 || offset == 0 && dy < 0 && canPullUp()) {
                    moveTo(Math.min(0, offset + dy));
                }
                // Example with distance 180: offset 190 gives RELEASE_TO_REFRESH; dragging back to
                // 170 returns to INIT and restores the default texts.
                if (offset >= distance) {
                    changeState(RELEASE_TO_REFRESH);
                } else if (offset <= -distance) {
                    changeState(RELEASE_TO_LOAD);
                } else {
                    changeState(INIT);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released past the distance: the header or footer stays in view until the
                // matching finish call.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    // Snaps to exactly distance, so the whole header shows while refreshing.
                    moveTo(distance);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    moveTo(-distance);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else if (state == INIT) {
                    // A short pull springs straight back to 0 without animation.
                    moveTo(0);
                }
                break;
        }
        // Every event is consumed, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * 刷新完毕：显示结果，一秒后收起头部
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void refreshFinish(int refreshResult) {
        // State is not checked, so a call at any time still sets DONE and schedules the reset.
        headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        hideLater();
    }

    /**
     * 加载完毕：显示结果，一秒后收起底部
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void loadmoreFinish(int refreshResult) {
        footView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        hideLater();
    }

    private void hideLater() {
        // Set directly rather than through changeState, so the result text stays on the bar. DONE
        // also blocks new pulls, since interception needs INIT.
        state = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both finish calls share this reset: offset 0 hides whichever bar was open, and
                // INIT restores both default texts.
                moveTo(0);
                changeState(INIT);
            }
        }, 1000);
    }

    private void moveTo(float y) {
        offset = y;
        for (int i = 0; i < getChildCount(); i++) {
            // Translation moves the list and both bars together without changing their layout
            // positions.
            getChildAt(i).setTranslationY(y);
        }
    }

    private void changeState(int to) {
        state = to;
        // States without a case leave both texts as they are.
        switch (to) {
            case INIT:
                headView.setText("下拉刷新");
                footView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footView.setText("释放立即加载");
                break;
            case LOADING:
                footView.setText("正在加载...");
                break;
        }
    }

    public interface OnRefreshListener {
        /**
         * 下拉松手后刷新
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 上拉松手后加载更多
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
