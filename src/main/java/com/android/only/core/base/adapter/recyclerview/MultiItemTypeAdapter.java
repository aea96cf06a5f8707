/*
 * Binds a list whose items need different row layouts. Each registered ItemViewDelegate reports
 * whether it handles an item; getItemViewType picks one, onCreateViewHolder inflates its layout,
 * and onBindViewHolder hands the row back to the same delegate's convert.
 */
package com.android.only.core.base.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.only.core.base.adapter.recyclerview.base.ItemViewDelegate;
import com.android.only.core.base.adapter.recyclerview.base.ViewHolder;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 多布局的 RecyclerView 适配器：每个 item 用第一个 isForViewType 为 true 的条目类型绑定，
 * 条目类型在列表中的下标就是 viewType。
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context context;
    protected List<T> data;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<ItemViewDelegate<T>>();
    private LoadMoreWrapper loadMoreWrapper;

    public MultiItemTypeAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public void addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // Delegates must be added before the first bind; registration order decides both priority
        // and the viewType number.
        delegates.add(delegate);
    }

    @Override
    public int getItemViewType(int position) {
        T item = data.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                // For example, with delegates [text, image] and an item both accept, the type is
                // 0; these small types never reach HeaderAndFooterWrapper's keys, which start at
                // 100000.
                return i;
            }
        }
        // Every item must be accepted by some delegate, otherwise layout stops with this
        // exception.
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(delegates.get(viewType).getItemViewLayoutId(), parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Uses the type stored on the holder instead of asking the delegates again, so the
        // delegate that inflated the row also binds it.
        delegates.get(holder.getItemViewType()).convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * 记下最外层的包装适配器
     */
    public void setLoadMoreWrapper(LoadMoreWrapper loadMoreWrapper) {
        this.loadMoreWrapper = loadMoreWrapper;
    }

    /**
     * 数据变化后刷新：有包装适配器时刷新包装适配器，否则刷新自己
     */
    public void notifyDataChanged() {
        if (loadMoreWrapper != null) {
            loadMoreWrapper.notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }
}
