/*
 * Pulldown popup with share and copy rows that use one click listener. Its size is a fixed pixel
 * pair chosen by exact screen density, and the caller's width and height are used only for
 * densities outside the listed whole numbers. It uses the AnimTools animation over a transparent
 * background.
 */
package com.telrolia.jsyIM.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.application.BaseApplication;

public class PopWinShare extends PopupWindow {
    private View mainView;
    private LinearLayout layoutShare;
    private LinearLayout layoutCopy;

    public PopWinShare(Activity context, View.OnClickListener itemsOnClick, int width, int height) {
        super(context);
        mainView = LayoutInflater.from(context).inflate(R.layout.pulldown, null);
        layoutShare = (LinearLayout) mainView.findViewById(R.id.layout_share);
        layoutCopy = (LinearLayout) mainView.findViewById(R.id.layout_copy);
        //设置按钮监听
        if (itemsOnClick != null) {
            // With a null listener, neither row gets a click handler.
            layoutShare.setOnClickListener(itemsOnClick);
            layoutCopy.setOnClickListener(itemsOnClick);
        }

        this.setContentView(mainView);
        // Matching is by exact equality, so fractional densities such as 1.5 or 2.75 reach the
        // else branch; density 3.0 gives 440 by 300 pixels, and heights are always 100 pixels per
        // density unit.
        if (getDensity() == 2.0) {
            Log.d("dwinwodwdwdw","1");
            this.setWidth(270);
            this.setHeight(200);
        }else if (getDensity() == 3.0){
            Log.d("dwinwodwdwdw","2"+getDensity());
            this.setWidth(440);
            this.setHeight(300);
        }else if (getDensity() == 1.0){
            this.setWidth(140);
            this.setHeight(100);
            Log.d("dwinwodwdwdw","3"+getDensity());
        }else if(getDensity() == 4.0){
            this.setWidth(590);
            this.setHeight(400);
        }else if(getDensity() == 5.0){
            this.setWidth(740);
            this.setHeight(500);
        }else if(getDensity() == 6.0){
            this.setWidth(890);
            this.setHeight(600);
        }else{
            this.setWidth(width);
            this.setHeight(height);
        }
        this.setAnimationStyle(R.style.AnimTools);//动画
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));//详情点击背景透明


    }

    /*获取手机density*/
    private double getDensity() {

        // Density comes from the application context rather than the passed activity; each call in
        // the chain above logs again.
        Context mContext = BaseApplication.getContext();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        Log.d("LLLLLLL","Density is " + dm.density + " densityDpi is " + dm.densityDpi + " height: " + dm.heightPixels + " width: " + dm.widthPixels);
        // density is the display scale relative to 160 dpi, so a 480 dpi screen reports 3.0.
        return dm.density;
    }

}
