/*
 * Reserves room to the right of and below each RecyclerView item and paints one drawable into that
 * room, so neighbouring items are separated by the drawable's intrinsic width and height.
 * getItemOffsets makes the gap, and onDraw fills it for each child currently attached, before the
 * items themselves are drawn.
 */
package com.telrolia.widget.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 宫格分割线：每一项的右边和下边各画一条，线宽取drawable的固有宽高
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public GridDividerItemDecoration(Context context, int drawableRes) {
        mDivider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right and bottom offsets are set, so the first column and first row get no line
        // on their left or top.
        outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int width = mDivider.getIntrinsicWidth();
        int height = mDivider.getIntrinsicHeight();
        // Only attached children are visited, so each frame paints just the items on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom line also runs under the right line, so the corners meet.
            mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + width, child.getBottom() + height);
            mDivider.draw(c);
            // The right line spans just the child's own height; the bottom line drawn before it
            // covers the corner.
            mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + width, child.getBottom());
            mDivider.draw(c);
        }
    }
}
