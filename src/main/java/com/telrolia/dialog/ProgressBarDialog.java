/*
 * Shows a dialog with no title bar that holds a title line, a horizontal progress bar out of 100
 * and a text line below it. Each fluent setter stores its value and, once onCreateView has built
 * the views, also pushes it to them. onCreateView starts every view from the stored values, so the
 * setters work both before and after the dialog is shown.
 */
package com.telrolia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度条对话框：标题、0~100的进度条、进度条下方左侧的文字
 */
public class ProgressBarDialog extends DialogFragment {
    private String mTitle = "";
    private String mLeftMsg = "";
    private int mProgress;
    /**
     * Null until onCreateView runs; the setters check for null so they can be called before any
     * view exists.
     */
    private TextView mTitleView;
    private TextView mLeftView;
    private ProgressBar mProgressBar;

    public ProgressBarDialog titleMsg(String title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
        return this;
    }

    public ProgressBarDialog leftMsg(String msg) {
        mLeftMsg = msg;
        if (mLeftView != null) {
            mLeftView.setText(msg);
        }
        return this;
    }

    public ProgressBarDialog progress(int progress) {
        mProgress = progress;
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
        return this;
    }

    /**
     * 显示，进度从0开始
     */
    public void show(FragmentManager manager) {
        // Cleared so a reused instance reopens at 0 with no lower text; the title is kept, and any
        // progress set before show is overwritten here.
        mProgress = 0;
        mLeftMsg = "";
        show(manager, "ProgressBarDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because the style has to be in place before the dialog itself is created; theme
        // 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 16 dp converted to pixels and truncated: at density 1.5 this is 24 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        mTitleView = new TextView(context);
        mTitleView.setTextSize(16);
        mTitleView.setText(mTitle);
        root.addView(mTitleView);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(mProgress);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mLeftView = new TextView(context);
        mLeftView.setText(mLeftMsg);
        root.addView(mLeftView);
        return root;
    }
}
