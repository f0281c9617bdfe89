/*
 * Drop-down popup built from the infopulldown layout with five clickable rows that all share one
 * click listener, which must tell them apart by view id. Its width comes from the caller, its
 * height wraps the content, and it uses the AnimTools animation over a transparent background.
 */
package com.telrolia.jsyIM.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;

public class InformWinShare extends PopupWindow {
    private View mainView;
    private LinearLayout layoutShare;
    private LinearLayout layoutCopy;
    private LinearLayout layoutCopy1;
    private LinearLayout layoutCopy2;
    private LinearLayout layoutCopy3;

    public InformWinShare(Activity context, View.OnClickListener itemsOnClick, int width, int height) {
        super(context);
        mainView = LayoutInflater.from(context).inflate(R.layout.infopulldown, null);
        layoutShare = (LinearLayout) mainView.findViewById(R.id.layout_share);
        layoutCopy = (LinearLayout) mainView.findViewById(R.id.layout_copy);
        // The three extra fields map to ids layout_copy3, layout_copy4 and layout_copy5; a field's
        // suffix and its id's suffix differ by two.
        layoutCopy1 = (LinearLayout) mainView.findViewById(R.id.layout_copy3);
        layoutCopy2 = (LinearLayout) mainView.findViewById(R.id.layout_copy4);
        layoutCopy3 = (LinearLayout) mainView.findViewById(R.id.layout_copy5);
        //设置按钮监听
        if (itemsOnClick != null) {
            // With a null listener, all five rows are left without click handlers.
            layoutShare.setOnClickListener(itemsOnClick);
            layoutCopy.setOnClickListener(itemsOnClick);
            layoutCopy1.setOnClickListener(itemsOnClick);
            layoutCopy2.setOnClickListener(itemsOnClick);
            layoutCopy3.setOnClickListener(itemsOnClick);
        }

        this.setContentView(mainView);
        ImHelper.getInstance().getDensity(context);
        this.setWidth(width);
        Log.d("diwdhoiwdnow","1");
        this.setHeight( ViewGroup.LayoutParams.WRAP_CONTENT);
        //刷新状态
        this.update();
        this.setAnimationStyle(R.style.AnimTools);//动画

        // A fully transparent background lets the layout's own background show through.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));//详情点击背景透明

    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    public  int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
