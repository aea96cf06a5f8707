/*
 * Caches the children of one ListView row by id and ties itself to that row through the tag, which
 * is how CommonAdapter finds it when the row is reused.
 */
package com.android.only.core.base.adapter.list;

import android.util.SparseArray;
import android.view.View;

/**
 * ListView/GridView 的 ViewHolder：保存在 convertView 的 tag 中，按 id 缓存子 View
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        // One holder per row view; a second holder built on the same view would replace this tag.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
