/*
 * Builds a message-only dialog from the dialog_txl layout through a fluent chain such as new
 * AlerDialogTxl(ctx).builder().setMsg(text).show(). builder must run first: it inflates the
 * layout, binds the background and message views, and creates the Dialog with the
 * AlertDialogStyle2 theme. setMsg, show and setIsShow use those fields without a null check. Only
 * setDismiss tolerates a dialog that was never built. The constructor reads the default display
 * through the window manager.
 */
package com.telrolia.jsyIM.util;

import android.app.Dialog;
import android.content.Context;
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
 * Dialog工具类(公司通讯录)
 */
public class AlerDialogTxl {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    private Display display;
    private ImageView linexian;
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlerDialogTxl(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    //判断dialog的状态

    public boolean setIsShow() {
        // Throws NullPointerException if builder has not been called, because dialog is only
        // assigned there.
        return dialog.isShowing();
    }

    //关闭dialog
    public void setDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public AlerDialogTxl builder() {

        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_txl, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg1);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg1);
        dialog = new Dialog(context, R.style.AlertDialogStyle2);
        dialog.setContentView(view);
        return this;
    }


    public AlerDialogTxl setMsg(String msg) {
        // An empty string is replaced by the placeholder text "内容", while a null msg takes the
        // else branch and is passed to setText as is.
        if ("".equals(msg)) {
            txt_msg.setText("内容");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }


    public void show() {
        dialog.show();
    }


}
