package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

/**
 * Replacement of SmartRefreshLayout 1.0.4 (not served): a small pull-to-refresh and load-more
 * layout wrapping one list child. The pull down, its spinner and the refresh gesture are the
 * support library's SwipeRefreshLayout; load-more fires when the list (RecyclerView, ListView,
 * ScrollView or NestedScrollView, found among the children) is scrolled to its end, or is pulled
 * up at its end.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    // 全名：类内的简单名 OnRefreshListener 指 SwipeRefreshLayout.OnRefreshListener
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    /** 正在加载更多，直到 finishLoadmore() */
    private boolean loading;
    /** 被包裹的可滚动列表 */
    private View scrollView;
    private final int touchSlop;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyRefresh();
            }
        });
    }

    @Override
    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        // The spinner is removed at once. The library instead animates its header closed, and may
        // first show a finished state.
        setRefreshing(false);
    }

    @Override
    public void finishLoadmore() {
        loading = false;
    }

    @Override
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    @Override
    public void setEnableRefresh(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public void setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
    }

    @Override
    public void autoRefresh() {
        if (!isEnabled() || isRefreshing()) {
            return;
        }
        setRefreshing(true);
        // 与下拉一样，监听在刷新动画开始后回调
        post(new Runnable() {
            @Override
            public void run() {
                notifyRefresh();
            }
        });
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            setRefreshing(false);
        }
    }

    private void loadmore() {
        if (enableLoadmore && !loading && !isRefreshing() && loadmoreListener != null) {
            // No footer view is shown while loading; only this flag marks it. The library shows a
            // footer during load-more and hides it on finishLoadmore().
            loading = true;
            loadmoreListener.onLoadmore(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        watchScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        watchScroll();
    }

    /** 找到被包裹的列表，监听它滑到底部 */
    private void watchScroll() {
        if (scrollView != null) {
            return;
        }
        scrollView = findScrollView(this);
        if (scrollView instanceof RecyclerView) {
            ((RecyclerView) scrollView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        onListScrolled();
                    }
                }
            });
        } else if (scrollView != null && Build.VERSION.SDK_INT >= 23) {
            // Below API 23, a ListView, ScrollView or NestedScrollView gets no scroll listener.
            // Reaching the end then loads nothing by itself, and only the pull-up in
            // dispatchTouchEvent does, whereas the library loads more on scroll on older versions
            // too.
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    onListScrolled();
                }
            });
        }
    }

    private void onListScrolled() {
        if (enableAutoLoadmore && !scrollView.canScrollVertically(1)) {
            loadmore();
        }
    }

    private static View findScrollView(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView
                || view instanceof ScrollView || view instanceof NestedScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 下拉只在列表已到顶部时开始 */
    @Override
    public boolean canChildScrollUp() {
        return scrollView != null ? scrollView.canScrollVertically(-1) : super.canChildScrollUp();
    }

    /** 列表已到底部时上拉：加载更多 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY - ev.getY() > touchSlop && scrollView != null
                        && !scrollView.canScrollVertically(1)) {
                    loadmore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
