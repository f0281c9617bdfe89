/*
 * A LoadingDialog subclass that only passes the context and text to its parent.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;

/**
 * 提示框（如“创建失败”），与等待框同样的样式
 */
public class OtherDialog extends LoadingDialog {

    public OtherDialog(Context context, String text) {
        super(context, text);
    }
}
