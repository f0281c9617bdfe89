/*
 * Caches the views of one inflated list row, so an adapter looks up each child by id only once.
 * get either inflates a new row, tagging the row view with its holder, or takes the holder from a
 * recycled row's tag. getView finds and caches children. Every setter goes through getView and
 * returns the holder, so calls can be chained.
 */
package com.telrolia.jsyIM.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * CommonAdapter 使用的通用 ViewHolder，按 id 缓存条目中的控件
 */
public class ViewHolder {
    /**
     * Child views keyed by view id, filled lazily by getView.
     */
    private final SparseArray<View> mViews;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag lets get find this holder again when the adapter passes the row back as
        // convertView.
        mConvertView.setTag(this);
    }

    /**
     * 复用 convertView 上的 ViewHolder，没有时新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // convertView must have been inflated through this class. A view with a different tag
        // fails the cast, and layoutId is not checked, so a recycled row keeps its original
        // layout.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // A lookup that finds nothing stores null, and that reads back as a miss, so the
            // search runs again on the next call.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The caller's target type is not checked here, so a wrong type throws ClassCastException
        // at the caller's assignment.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * visible 为 true 显示，false 隐藏(GONE)
     */
    public ViewHolder setGone(int viewId, boolean visible) {
        // Here true means show. The hide-named setters below take the opposite meaning: true
        // hides.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageBackground(int viewId, int drawableId) {
        getView(viewId).setBackgroundResource(drawableId);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * hide 为 true 隐藏(GONE)，false 显示
     */
    public ViewHolder setImageHide(int viewId, boolean hide) {
        getView(viewId).setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }

    public ViewHolder setLinearLayoutHide(int viewId, boolean hide) {
        getView(viewId).setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }

    public ViewHolder setLinearLayoutOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setCheckBoxHide(int viewId, boolean hide) {
        getView(viewId).setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * state: 0 未选中，1 选中，2 默认成员(选中且不可更改)
     */
    public ViewHolder setCheckBoxChecked(int viewId, int state) {
        CheckBox view = getView(viewId);
        // Example: state 2 gives checked and disabled, 1 gives checked and enabled, 0 gives
        // unchecked and enabled. Any other value counts as checked and enabled.
        view.setChecked(state != 0);
        view.setEnabled(state != 2);
        return this;
    }

    public ViewHolder setCheckBoxOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
