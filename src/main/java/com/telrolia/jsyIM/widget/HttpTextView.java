/*
 * An EditText that can show text with its web addresses made clickable. setUrlText wraps the text
 * in a spannable, lets Linkify add URL spans, and sets the result. It then installs
 * LinkMovementMethod, so a tap on a link opens it.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 通知正文：网址可以点击打开
 */
public class HttpTextView extends EditText {

    public HttpTextView(Context context) {
        super(context);
    }

    public HttpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HttpTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置文字，并把其中的网址变成链接
     */
    public void setUrlText(String text) {
        SpannableString content = new SpannableString(text);
        Linkify.addLinks(content, Linkify.WEB_URLS);
        setText(content);
        // Without a link movement method, the URL spans are drawn but taps never reach them.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
