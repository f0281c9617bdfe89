/*
 * A ListView that tells PullToRefreshLayout when a pull may start. A pull down is allowed only
 * when isopendown is true and the list is empty or its first row is fully shown below the top
 * padding. A pull up is allowed only when the last row is fully shown above the bottom padding. An
 * empty list allows a pull down but not a pull up.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 放在PullToRefreshLayout中的ListView：在顶部时可下拉刷新，在底部时可上拉加载
 */
public class PullableListView extends ListView {
    /**
     * false turns pull-down refresh off; load-more at the bottom still works.
     */
    public boolean isopendown = true;

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 可以下拉：列表为空，或第一项完全露出
     */
    public boolean canPullDown() {
        if (!isopendown) {
            return false;
        }
        if (getCount() == 0) {
            return true;
        }
        // Before the rows are laid out, getChildAt(0) is null and the answer is false.
        return getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= getPaddingTop();
    }

    /**
     * 可以上拉：最后一项完全露出
     */
    public boolean canPullUp() {
        if (getCount() == 0) {
            return false;
        }
        // Children hold only visible rows, so the child index is the position minus the first
        // visible position; for example, first 10 and last 17 gives child 7.
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
