/*
 * A grid that measures like its parent class, expanding to the height of all rows; it adds only
 * the three standard view constructors.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 群组成员、部门的宫格，与MyGridview一样按全部条目展开
 */
public class GrapeGridview extends MyGridview {

    public GrapeGridview(Context context) {
        super(context);
    }

    public GrapeGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrapeGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
