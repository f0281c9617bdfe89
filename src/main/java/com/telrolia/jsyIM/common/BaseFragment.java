/*
 * Gives fragments one loading dialog, created lazily and reused across calls, plus two-button
 * alert dialogs built through AlertDialog.build on the host activity.
 */
package com.telrolia.jsyIM.common;

import android.support.v4.app.Fragment;
import android.view.View;

import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.widget.LoadingDialog;

/**
 * 带等待框和提示框的 Fragment 基类
 */
public class BaseFragment extends Fragment {

    /**
     * Created on the first showWaitingDialog with the activity attached at that moment, and then
     * kept for the fragment's lifetime.
     */
    private LoadingDialog mWaitingDialog;

    /**
     * 显示等待框，已显示时只更新文字
     */
    public void showWaitingDialog(String message) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new LoadingDialog(getActivity(), message);
        } else {
            mWaitingDialog.setText(message);
        }
        // Showing the dialog only when it is hidden lets repeated calls, such as progress updates,
        // change the text without reopening it.
        if (!mWaitingDialog.isShowing()) {
            mWaitingDialog.show();
        }
    }

    /**
     * 更新等待框文字（如下载进度）
     */
    public void setLoadingMessage(String message) {
        showWaitingDialog(message);
    }

    public void dismissWaitingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * 提示框，见 AlertDialog.build
     */
    public void showCustomDialog(String title, String msg, String positiveText, View.OnClickListener positiveListener,
                                 String negativeText, View.OnClickListener negativeListener) {
        // Needs an attached fragment, because both builders take getActivity() as their context.
        AlertDialog.build(getActivity(), title, msg, positiveText, positiveListener, negativeText, negativeListener).show();
    }

    /**
     * 同 showCustomDialog，但不能通过返回键或点击外部取消
     */
    public void showCustomDialogUncancel(String title, String msg, String positiveText, View.OnClickListener positiveListener,
                                         String negativeText, View.OnClickListener negativeListener) {
        AlertDialog.build(getActivity(), title, msg, positiveText, positiveListener, negativeText, negativeListener)
                .setCancelable(false).show();
    }
}
