package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Replacement of SmartRefreshLayout 1.0.4 (not served): 下拉刷新监听.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
