package com.telrolia.widget.pulltorefresh;

/**
 * Callbacks for pull-to-refresh state changes and scroll height.
 */
public interface OnRefreshListener {
  /**
   * 空闲状态
   */
  void onIdle();

  /**
   * 释放刷新状态
   */
  void onReleaseRefresh();

  /**
   * 正在刷新状态
   */
  void onRefreshing();

  /**
   * 滚动高度状态
   *
   * @param scrollHeight
   */
  void onScrollHeight(int scrollHeight);
}
