/*
 * One row kind for MultiItemTypeAdapter: its layout, the test for which items it takes, and how it
 * binds them.
 */
package com.android.only.core.base.adapter.recyclerview.base;

/**
 * MultiItemTypeAdapter 的一种条目类型
 */
public interface ItemViewDelegate<T> {

    /**
     * 这种条目的布局
     */
    int getItemViewLayoutId();

    /**
     * position 处的 item 是否属于这种条目
     */
    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position);
}
