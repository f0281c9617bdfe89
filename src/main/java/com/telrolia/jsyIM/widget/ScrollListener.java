/*
 * Fires the LoadCallBack once when a list is scrolled to its last row, then waits for
 * setLoadFinish(true) before it can fire again.
 */
package com.telrolia.jsyIM.widget;

import android.widget.AbsListView;

/**
 * 加载更多（通过监听实现）
 */

public final class ScrollListener implements AbsListView.OnScrollListener {

    private LoadCallBack callBack;

    /**
     * Starts false, so no load fires until the caller calls setLoadFinish(true), and the caller
     * must do so again after each load.
     */
    private boolean loadFinish ;



    public void setLoadFinish(boolean b) {loadFinish = b ;}


    public ScrollListener(LoadCallBack cb) {
        callBack = cb;
    }

    // 滚动状态改变时
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }
    /**
     * 滚动时监听事件
     *
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 判断是否滚到最后一行
        int lastItemid = view.getLastVisiblePosition(); // 当前可见区域的最后一项的position
        // The last row is visible when its position plus one equals the count; with 20 items, the
        // last position 19 matches.
        if ((lastItemid + 1) == totalItemCount) {
            // Skips the empty list, so no load fires when there is nothing to scroll.
            if (totalItemCount > 0 ) {
                if(loadFinish){
                    // Cleared before the callback so that further onScroll calls at the bottom do
                    // not trigger more loads.
                    loadFinish = false ;
                    if(callBack != null) {
                        callBack.load();
                    }
                }
            }
        }
    }


    public interface LoadCallBack{
        void load() ;
    }

}
