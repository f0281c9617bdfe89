/*
 * Keeps the activity's content view above the soft keyboard by resizing it on each global layout
 * pass. assistActivity attaches a layout listener to the first child of the android.R.id.content
 * frame. On each pass, the listener compares the bottom of the visible window frame with the last
 * value it saw. When that value changes, it sets the child's layout height and requests a new
 * layout.
 */
package com.telrolia.jsyIM.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时不遮挡输入框：全屏/透明状态栏下 adjustResize 不起作用，
 * 这里根据可见区域高度调整内容布局的高度。
 */
public class SoftHideKeyBoardUtil {
    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(Activity activity) {
        // The new instance is not stored; the layout listener registered in its constructor keeps
        // it reachable.
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The content frame must already have a child, so setContentView has to run before
        // assistActivity.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always sets a height.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: the root view is 1920 px and the visible bottom is 1000, so the difference
            // is 920, which is more than 480; the height becomes 1000. With a visible bottom of
            // 1800, the difference of 120 is under a quarter, so the child gets the full 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘收起
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Recording the value makes the layout pass caused by requestLayout find no change and
            // stop there.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The bottom coordinate is returned, not the frame height, so the area above the visible
        // frame still counts as usable.
        return r.bottom;
    }
}
