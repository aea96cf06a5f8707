/*
 * Names RecyclerViewHolder in this package, so MultiItemTypeAdapter and ItemViewDelegate share one
 * holder type with its id cache.
 */
package com.android.only.core.base.adapter.recyclerview.base;

import android.view.View;

import com.android.only.core.base.adapter.RecyclerViewHolder;

/**
 * MultiItemTypeAdapter 使用的 ViewHolder：与 RecyclerViewHolder 相同，按 id 缓存子 View
 */
public class ViewHolder extends RecyclerViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }
}
