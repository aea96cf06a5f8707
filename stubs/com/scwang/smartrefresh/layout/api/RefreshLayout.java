package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Replacement of SmartRefreshLayout 1.0.4 (not served): the refresh layout as the callers see it,
 * with only the members they call. Implemented by {@link
 * com.scwang.smartrefresh.layout.SmartRefreshLayout}.
 */
public interface RefreshLayout {

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadmoreListener(OnLoadmoreListener listener);

    /** 下拉刷新结束 */
    void finishRefresh();

    /** 加载更多结束 */
    void finishLoadmore();

    /** 是否启用加载更多（上拉或滑到底部） */
    void setEnableLoadmore(boolean enable);

    /** 是否启用下拉刷新 */
    void setEnableRefresh(boolean enable);

    /** 滑到列表底部时是否自动加载更多（否则需要上拉） */
    void setEnableAutoLoadmore(boolean enable);

    /** 显示刷新状态并触发刷新监听 */
    void autoRefresh();
}
