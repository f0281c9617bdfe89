/*
 * Modal loading dialog that shows a text message using the loadingDialogStyle style and the
 * view_tips_loading2 layout. The constructor inflates and fills the view at once, so the setters
 * work before show is called. setTheme picks one of three background looks from the public
 * constants.
 */
package com.telrolia.jsyIM.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;

/**
 * 自定义dialog
 */
public class LoadingDialog extends Dialog {
    private TextView tv;
    private LinearLayout linearLayout;
    private String text;
    /**
     * These three values are the only inputs setTheme reacts to; LoadingDialogFragment defaults to
     * THEME_TYPE_Darkgray.
     */
    public static final int THEME_TYPE_Darkgray = 1;
    public static final int THEME_TYPE_White = 2;
    public static final int THEME_TYPE_Gray = 3;


    public LoadingDialog(Context context, String text) {
        super(context, R.style.loadingDialogStyle);
        // The content view is set in the constructor rather than in onCreate, so tv and
        // linearLayout exist right after construction.
        setContentView(R.layout.view_tips_loading2);
        this.linearLayout = (LinearLayout) findViewById(R.id.LinearLayout);
        // Alpha 210 out of 255 leaves the background about 82 percent opaque.
        this.linearLayout.getBackground().setAlpha(210);
        this.tv = (TextView) findViewById(R.id.tv);
        this.tv.setText(text);
        this.text = text;
    }
        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);

    }


    public void setText(String text) {
        this.tv.setText(text);
    }
    public void setColor() {
        // setColor and setColorThird also turn the text white; setColorSend changes only the
        // background.
        this.linearLayout.setBackgroundResource(R.drawable.huisejidiao);
        this.tv.setTextColor(Color.WHITE);
    }
    public void setColorSend() {
        this.linearLayout.setBackgroundResource(R.drawable.dialogcolor);
    }
    public void setColorThird() {
        this.linearLayout.setBackgroundResource(R.drawable.dialogcolorthird);
        this.tv.setTextColor(Color.WHITE);
        this.tv.setTextSize(13);
    }
    /**
     * Any other value leaves the current background and text unchanged.
     */
    public void setTheme(int theme) {
        switch (theme) {
            case THEME_TYPE_Darkgray:
                setColor();
                break;
            case THEME_TYPE_White:
                setColorSend();
                break;
            case THEME_TYPE_Gray:
                setColorThird();
                break;
        }
    }

}
