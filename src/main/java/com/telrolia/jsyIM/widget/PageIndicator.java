/*
 * Draws one dot per page of an attached ViewPager, with the current page in solid white and the
 * others translucent. setViewPager stores the pager and redraws on every page selection. onDraw
 * reads the adapter's count and the current item at draw time, so nothing is drawn until a pager
 * with an adapter is set. The height is 24 dp unless the parent's measure spec limits it.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片页指示器：每页一个圆点，当前页的圆点不透明
 */
public class PageIndicator extends View {
    private ViewPager mViewPager;
    private IndicatorType mIndicatorType = IndicatorType.CIRCLE;
    /**
     * Pixels per dp, used to turn the dp sizes below into pixels.
     */
    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Each call adds another listener to the pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    public void setIndicatorType(IndicatorType indicatorType) {
        mIndicatorType = indicatorType;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent's spec; height asks for 24 dp, resolved against the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (24 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        int current = mViewPager.getCurrentItem();
        switch (mIndicatorType) {
            case CIRCLE:
                // Dots 16dp apart, centred as a row.
                float spacing = 16 * mDensity;
                // Example: width 1080, density 3, four pages. Spacing is 48, so startX = 540 − 3 ×
                // 48 / 2 = 468, and the dots fall at 468, 516, 564 and 612, centred on 540 with a
                // 12 px radius.
                float startX = getWidth() / 2f - (count - 1) * spacing / 2;
                for (int i = 0; i < count; i++) {
                    // Alpha 100 of 255 makes the other dots partly transparent.
                    mPaint.setColor(i == current ? Color.WHITE : Color.argb(100, 255, 255, 255));
                    canvas.drawCircle(startX + i * spacing, getHeight() / 2f, 4 * mDensity, mPaint);
                }
                break;
        }
    }

    public enum IndicatorType {
        CIRCLE
    }
}
