/*
 * Binds a list to RecyclerView rows that all use one layout, handing each row to convert through a
 * RecyclerViewHolder. onBind also attaches click and long-click callbacks that report the item and
 * its position. The list is held by reference, so getContentList and setData share it with the
 * caller, who changes it and then calls notifyDataChanged.
 */
package com.android.only.core.base.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.List;

/**
 * 单一布局的 RecyclerView 适配器：每行加载 layoutId，由 convert 绑定数据。
 * 外面套了 HeaderAndFooterWrapper/LoadMoreWrapper 时，用 setLoadMoreWrapper 记下最外层的
 * 适配器，notifyDataChanged 才能刷新 RecyclerView 实际持有的适配器。
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List<T> data;
    private final int layoutId;
    private LoadMoreWrapper loadMoreWrapper;
    private OnItemClickListener<T> onItemClickListener;

    public CommonAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, because every row uses the same layout.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBind((RecyclerViewHolder) holder, position);
    }

    /**
     * 绑定 position 处的数据，并设置条目点击监听
     */
    public void onBind(RecyclerViewHolder holder, final int position) {
        // The listener must be set before rows are bound; rows bound earlier get no callbacks
        // until they are bound again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, and reads the item from the current
                    // list at the moment of the click.
                    onItemClickListener.onItemClick(v, data.get(position), position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(v, data.get(position), position);
                    // Returning true consumes the long press, so no click callback follows it.
                    return true;
                }
            });
        }
        // convert runs on every bind, after the listeners are set, so it can replace them for a
        // single row.
        convert(holder, data.get(position), position);
    }

    /**
     * 绑定一行
     */
    public abstract void convert(RecyclerViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public List<T> getContentList() {
        return data;
    }

    /**
     * 换成另一个数据列表，由调用者负责刷新
     */
    public void setData(List<T> data) {
        // Only the reference changes; the rows update after notifyDataChanged.
        this.data = data;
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
            // The wrapper is the adapter set on the RecyclerView, so notifying it redraws headers,
            // rows and footers together.
            loadMoreWrapper.notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T model, int position);

        void onItemLongClick(View view, T model, int position);
    }
}
