/*
 * Builds an iOS-style dialog in a fixed order. The constructor captures the display, and builder()
 * inflates the layout with every part hidden. The setters fill in text and record which parts were
 * set, and show() turns those flags into visibility before displaying. Calling any setter or show
 * before builder() fails because the dialog and views do not exist yet. The static build() covers
 * the message-plus-buttons case and returns the dialog unshown.
 */
package com.telrolia.jsyIM.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;

/**
 * Dialog工具类(仿iOS弹窗：标题、内容、取消/确定按钮)
 * 用法: new AlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show();
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    /**
     * Captured once here; builder() reads its width to size the dialog.
     */
    private Display display;
    /**
     * Set by the setters and read by setLayout at show time to decide which views become visible.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 必须先调用，其余方法都使用这里创建的 dialog 和控件
     */
    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // Every part starts hidden so that only what the setters request appears.
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 弹窗宽度为屏幕宽度的 85%
        lLayout_bg.getLayoutParams().width = (int) (display.getWidth() * 0.85);
        return this;
    }

    public AlertDialog setTitle(String title) {
        showTitle = true;
        // Only the empty string gets the placeholder; null is passed on to setText.
        if ("".equals(title)) {
            txt_title.setText("标题");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    public AlertDialog setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            txt_msg.setText("内容");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    /**
     * Works only after builder(), which creates the dialog.
     */
    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 点击按钮先执行 listener（可为 null），再关闭弹窗
     */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }
        // The listener runs before dismiss, so it still sees the dialog open; if it throws,
        // dismiss is never reached and the dialog stays open.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }
        // Same order as the positive button: listener first, then dismiss.
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    private void setLayout() {
        // With neither title nor message set, the title shows the fallback text alone.
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }
        // 没有设置按钮时显示一个"确定"按钮
        if (!showPosBtn && !showNegBtn) {
            // Adds a default button with text "确定" and no listener, so clicking only closes the
            // dialog; it also sets showPosBtn, which the next check reads.
            setPositiveButton("", null);
        }
        if (showPosBtn) {
            btn_pos.setVisibility(View.VISIBLE);
        }
        if (showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
        }
        // 两个按钮时中间显示分隔线
        if (showPosBtn && showNegBtn) {
            img_line.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        // Recomputed on each show; a second call leaves the default button alone because
        // showPosBtn is already true.
        setLayout();
        dialog.show();
    }

    //判断dialog的状态
    public boolean isShowing() {
        // False before builder() has created the dialog.
        return dialog != null && dialog.isShowing();
    }

    //关闭dialog
    public void setDismiss() {
        // Does nothing before builder() has created the dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 提示框：title 为空时不显示标题，按钮文字为 null 时不显示该按钮，点击按钮后关闭
     */
    public static AlertDialog build(Context context, String title, String msg, String positiveText, View.OnClickListener positiveListener,
                                    String negativeText, View.OnClickListener negativeListener) {
        // setMsg is always called, so the message always shows, and an empty msg becomes "内容". A
        // null or empty title stays hidden, and with both button texts null setLayout adds the
        // default button. For example, build(ctx, null, "Saved", null, null, null, null).show()
        // gives a message and one 确定 button; build itself does not show the dialog.
        AlertDialog dialog = new AlertDialog(context).builder().setMsg(msg);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (positiveText != null) {
            dialog.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            dialog.setNegativeButton(negativeText, negativeListener);
        }
        return dialog;
    }
}
