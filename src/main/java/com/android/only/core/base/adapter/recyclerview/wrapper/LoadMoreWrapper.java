/*
 * Wraps another adapter without changing anything: counts, view types, holders, binding and attach
 * callbacks all pass straight through with the same positions.
 */
package com.android.only.core.base.adapter.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分页列表最外层的适配器（adapter → HeaderAndFooterWrapper → LoadMoreWrapper）。
 * 加载更多由 SmartRefreshLayout 驱动，这里不加额外的行，数量、类型和绑定都交给内部适配器。
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter innerAdapter;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        // This is the adapter that CommonAdapter or MultiItemTypeAdapter notifies once it is
        // handed over through setLoadMoreWrapper.
        innerAdapter = adapter;
    }

    @Override
    public int getItemViewType(int position) {
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Passing attach on lets an inner HeaderAndFooterWrapper install its full-width span
        // lookup for grids.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Likewise lets an inner HeaderAndFooterWrapper mark headers and footers full span in
        // staggered grids.
        innerAdapter.onViewAttachedToWindow(holder);
    }
}
