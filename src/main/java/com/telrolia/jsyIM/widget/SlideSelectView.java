/*
 * Draws a horizontal line with one tick and one label per string, evenly spaced between fixed side
 * paddings, and a round slider on the selected step. While a finger is down the slider follows it
 * freely along the line; on release it snaps to the nearest step, stores that step and reports it
 * to the listener. Drawing and touch handling share the helpers sidePadding, stepWidth, stepX and
 * nearestStep, so both use the same positions, computed from the current view width.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telrolia.jsyIM.util.SharePreferenceUtil;

/**
 * 分档滑动选择（字体大小）：横线上均匀分布setString给出的各档，文字写在各档上方。
 * 拖动或点按后滑块停在最近的一档，并回调onSelect(档位)。
 */
public class SlideSelectView extends View {
    /**
     * Stays empty until setString is called, and with no strings onDraw draws nothing.
     */
    private String[] mStrings = new String[0];
    /**
     * Starts at the saved text size (pref "tsize", default 1), which TextSizeActivity shows.
     */
    private int mIndex;
    /**
     * The finger's x while dragging, -1 otherwise.
     */
    private float mDragX = -1;
    /**
     * Screen density, which every dp size in this view is multiplied by.
     */
    private final float mDensity;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener mListener;

    public SlideSelectView(Context context) {
        this(context, null);
    }

    public SlideSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(mDensity);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(14 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mSliderPaint.setColor(Color.WHITE);
        mSliderPaint.setShadowLayer(2 * mDensity, 0, 0, Color.GRAY);
        // The stored index is not limited to the number of strings; onDraw limits it when placing
        // the slider, so a saved index past the last step draws on the last step.
        mIndex = SharePreferenceUtil.getInstance(context).getInt("tsize", 1);
    }

    public void setString(String[] strings) {
        mStrings = strings;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the parent's spec. The height asks for 70dp, and resolveSize gives
        // a smaller AT_MOST limit or an EXACTLY size precedence over it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (70 * mDensity), heightMeasureSpec));
    }

    /**
     * The first and last steps sit this far in from the edges, so the slider fits.
     */
    private float sidePadding() {
        return 24 * mDensity;
    }

    private float stepWidth() {
        // With density 3 and a width of 1080 px, the padding is 72 px and five strings give (1080
        // - 144) / 4 = 234 px per step; a single string gives 0, which puts it on the left
        // padding.
        return mStrings.length > 1 ? (getWidth() - 2 * sidePadding()) / (mStrings.length - 1) : 0;
    }

    private float stepX(int index) {
        return sidePadding() + index * stepWidth();
    }

    private int nearestStep(float x) {
        // Stops a division by a step width of 0 when there are fewer than two steps.
        if (mStrings.length < 2) {
            return 0;
        }
        // Rounds to the closest step, e.g. x = 200 with the numbers above gives (200 - 72) / 234 ≈
        // 0.55, which is step 1; the clamp catches positions beyond either end.
        int index = Math.round((x - sidePadding()) / stepWidth());
        return Math.max(0, Math.min(mStrings.length - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrings.length == 0) {
            return;
        }
        // The line sits at two thirds of the height, each tick reaches 6dp above and below it, and
        // the labels sit 16dp above it.
        float lineY = getHeight() * 2 / 3f;
        float tick = 6 * mDensity;
        canvas.drawLine(stepX(0), lineY, stepX(mStrings.length - 1), lineY, mLinePaint);
        for (int i = 0; i < mStrings.length; i++) {
            float x = stepX(i);
            canvas.drawLine(x, lineY - tick, x, lineY + tick, mLinePaint);
            canvas.drawText(mStrings[i], x, lineY - 16 * mDensity, mTextPaint);
        }
        // While dragging, the slider is drawn at the finger; otherwise it is drawn on the selected
        // step.
        float sliderX = mDragX >= 0 ? mDragX : stepX(Math.min(mIndex, mStrings.length - 1));
        canvas.drawCircle(sliderX, lineY, 10 * mDensity, mSliderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Limits the finger position to the two ends of the line, so the slider never leaves it
        // and nearestStep sees only positions on the line.
        float x = Math.max(stepX(0), Math.min(stepX(mStrings.length - 1), event.getX()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mDragX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                mDragX = x;
                break;
            // Only a lift commits a step and calls the listener; a cancel just ends the drag and
            // keeps the previous step.
            case MotionEvent.ACTION_UP:
                mDragX = -1;
                mIndex = nearestStep(x);
                if (mListener != null) {
                    mListener.onSelect(mIndex);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragX = -1;
                break;
        }
        // Every touch event redraws, so the slider tracks the finger during a move.
        invalidate();
        // Returning true on the down event is what makes the view receive the move and up events
        // that follow.
        return true;
    }

    public interface onSelectListener {
        /**
         * @param index 选中的档位，从0开始
         */
        void onSelect(int index);
    }
}
