/*
 * A two-child vertical drawer: the first child (top view) is dragged up and down with
 * ViewDragHelper, and the second child (bottom view) is always laid out directly beneath it. Being
 * open means the top view sits at y=0; being closed means its bottom edge meets the layout's
 * bottom edge. Touch events go to the drag helper, which moves the top view through
 * clampViewPositionVertical. onViewPositionChanged then moves the bottom view and updates the
 * status. On release, or through slideToOpen and slideToClose, the helper animates the top view,
 * and computeScroll keeps that animation going frame by frame.
 */
package com.telrolia.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.widget.R;

/**
 * Describe  可拖动的顶点ViewGroup
 */

public class SlidingDrawerLayout extends ViewGroup {
    /**
     * Both views are taken from child 0 and child 1 in onFinishInflate, so the layout only works
     * when inflated with its children.
     */
    private View mTopView;
    private View mBottomView;
    private ViewDragHelper mViewDragHelper;
    private Status mCurStatus = Status.STATUS_CLOSE;
    /**
     * This field is only ever set to an end state (open or closed), never to sliding, so
     * onViewReleased knows which end the current drag started from.
     */
    private Status mLastStatus = Status.STATUS_CLOSE;
    private OnSlidingListener mOnSlidingListener;

    public SlidingDrawerLayout(Context context) {
        super(context);
        // Only XML inflation is supported, because the start status and the child views come from
        // inflation.
        throw new RuntimeException("不支持的创建方式！");
    }

    public SlidingDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SlidingDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setOnSlidingListener(OnSlidingListener onSlidingListener) {
        mOnSlidingListener = onSlidingListener;
    }

    /**
     * Both fields are set, and onLayout derives the top view's position from mCurStatus, so the
     * new status shows on the next layout.
     */
    public void setStartStatus(Status startStatus) {
        mCurStatus = startStatus;
        mLastStatus = startStatus;
    }

    void init(Context context, AttributeSet attributeSet) {
        mViewDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                //返回当前拖拽的view
                return child == getChildAt(0);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                //限制所在位置
                int topViewHeight = getChildAt(0).getMeasuredHeight();
                // Keeps top between 0 (open) and height minus the top view's height (closed); with
                // a height of 1200 and a top view of 200, the range is 0 to 1000. No horizontal
                // clamp is overridden, and the Callback default keeps left at 0.
                if (top > getHeight() - topViewHeight) {
                    top = getHeight() - topViewHeight;
                } else if (top < 0) {
                    top = 0;
                }
                return top;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                //控制拖动范围
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            /* 当TopView位置变化的时候进行伴随的移动 */
            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                // Re-anchors the bottom view to the top view's new bottom edge, so the two move
                // together.
                mBottomView.layout(changedView.getLeft(), changedView.getBottom(), changedView.getRight(), changedView.getBottom() + mBottomView.getMeasuredHeight());
                // An end state is reported only on the exact clamp limits; every other position
                // counts as sliding and reports its coordinates.
                if (top == 0) {
                    mCurStatus = Status.STATUS_OPEN;
                    mLastStatus = mCurStatus;
                    if (mOnSlidingListener != null) {
                        mOnSlidingListener.onDrawerOpen();
                    }
                } else if (top == getHeight() - mTopView.getMeasuredHeight()) {
                    mCurStatus = Status.STATUS_CLOSE;
                    mLastStatus = mCurStatus;
                    if (mOnSlidingListener != null) {
                        mOnSlidingListener.onDrawerClose();
                    }
                } else {
                    mCurStatus = Status.STATUS_SLIDING;
                    if (mOnSlidingListener != null) {
                        mOnSlidingListener.onDrawerSliding(left, top);
                    }
                }
            }

            /* 手指释放后的界面恢复 */
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // The release velocity is ignored. With a height of 1200 and a top view of 200: a
                // drag from the open state closes once top passes 200. A drag from the closed
                // state opens once the bottom edge rises to 1000 or above, which means a pull of
                // at least 200 pixels.
                int finalTop = 0;
                if (mLastStatus == Status.STATUS_OPEN) {
                    //如果上次是打开状态，则在下落到指定范围时才会关闭
                    finalTop = releasedChild.getTop() > getHeight() / 6 ? (getHeight() - mTopView.getMeasuredHeight()) : 0;
                } else {
                    finalTop = releasedChild.getBottom() > getHeight() * 5 / 6 ? (getHeight() - mTopView.getMeasuredHeight()) : 0;
                }
                mViewDragHelper.settleCapturedViewAt(0, finalTop);
                // The invalidate leads to computeScroll, which continues the settle animation.
                invalidate();
            }

        });
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.widget_SlidingDrawerLayout);
        int status = typedArray.getInt(R.styleable.widget_SlidingDrawerLayout_widget_startStatus, 0);
        // An attribute value of 1 starts the drawer open; the default of 0 and any other value
        // leave it closed.
        if (status == 1) {
            mCurStatus = Status.STATUS_OPEN;
            mLastStatus = mCurStatus;
        }
        typedArray.recycle();
    }

    /**
     * 获取当前所处状态
     *
     * @return
     */
    public Status getStatus() {
        return mCurStatus;
    }

    /**
     * 让抽屉缓缓打开
     */
    public void slideToOpen() {
        // smoothSlideViewTo returns true only when movement is needed; the following frames are
        // driven by computeScroll.
        if (mViewDragHelper.smoothSlideViewTo(mTopView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 让抽屉缓缓关闭
     */
    public void slideToClose() {
        if (mViewDragHelper.smoothSlideViewTo(mTopView, 0, getHeight() - mTopView.getMeasuredHeight())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 切换状态
     */
    public void toggle() {
        // Does nothing while the drawer is mid-slide.
        if (mCurStatus == Status.STATUS_OPEN) {
            slideToClose();
        } else if (mCurStatus == Status.STATUS_CLOSE) {
            slideToOpen();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both children are measured with the parent's own specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting lets a drag that starts over a child's own touch handling still move the
        // drawer.
        return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // More than two children is rejected; only children 0 and 1 are positioned.
        if (getChildCount() > 2) {
            throw new RuntimeException("");
        }
        // The position is derived from mCurStatus on every layout; while sliding, the current drag
        // offset is kept.
        if (mCurStatus == Status.STATUS_CLOSE) {
            mTopView.layout(0, getHeight() - mTopView.getMeasuredHeight(), mTopView.getMeasuredWidth(), getHeight());
        } else if (mCurStatus == Status.STATUS_SLIDING) {
            mTopView.layout(0, mTopView.getTop(), mTopView.getMeasuredWidth(), mTopView.getTop() + mTopView.getMeasuredHeight());
        } else {
            mTopView.layout(0, 0, mTopView.getMeasuredWidth(), mTopView.getMeasuredHeight());
        }
        mBottomView.layout(0, mTopView.getBottom(), mBottomView.getMeasuredWidth(), mTopView.getBottom() + mBottomView.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mViewDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees the moves
        // and the release.
        return true;
    }

    @Override
    public void computeScroll() {
        // This repeats on each animation frame until the helper reports that settling is done.
        if (mViewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTopView = getChildAt(0);
        mBottomView = getChildAt(1);
    }

    public enum Status {
        STATUS_OPEN,
        STATUS_SLIDING,
        STATUS_CLOSE
    }

    /**
     * onDrawerOpen fires when top reaches 0, and onDrawerClose fires when top reaches height minus
     * the top view's height.
     */
    public interface OnSlidingListener {
        /**
         * Called while the drawer is between completely open (onDrawerOpen)
         * and completely closed (onDrawerClose).
         *
         * @param left left position of the top view
         * @param top  top position of the top view
         */
        void onDrawerSliding(int left, int top);

        void onDrawerOpen();

        void onDrawerClose();
    }
}
