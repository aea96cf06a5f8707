/*
 * A RecyclerView row holder that looks up child views by id once and reuses them, with shortcuts
 * that set text and text color on TextView children.
 */
package com.android.only.core.base.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * RecyclerView 通用 ViewHolder：按 id 缓存子 View，并提供常用的设置方法
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 按 id 取子 View，第一次查找后缓存
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        // A missing id stores null, which fails this check again, so the lookup is simply repeated
        // on the next call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setTextRes(int viewId, int stringRes) {
        TextView textView = getView(viewId);
        textView.setText(stringRes);
    }

    public void setTextColorRes(int viewId, int colorRes) {
        TextView textView = getView(viewId);
        textView.setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
    }
}
