/*
 * Tracks one list's paging mode and page number across refresh and load-more requests; no call is
 * checked against the mode, so callers keep the order themselves.
 */
package com.android.only.core.util;

/**
 * 下拉刷新/上拉加载列表的分页状态：页码从 1 开始，刷新时回到第一页；加载更多时请求
 * getPageNo() + 1，成功后由调用者 nextPage() 前进一页。新建时处于刷新状态、第 1 页。
 */
public class PageHelper {
    private static final int FIRST_PAGE = 1;
    private static final int PAGE_SIZE = 10;

    private int pageNo = FIRST_PAGE;
    private boolean refresh = true;

    /**
     * 进入刷新状态，回到第一页
     */
    public void reset() {
        refresh = true;
        pageNo = FIRST_PAGE;
    }

    /**
     * 进入加载更多状态，页码不变（成功后再 nextPage）
     */
    public void loadMore() {
        refresh = false;
    }

    public boolean isRefresh() {
        return refresh;
    }

    /**
     * 当前已加载到的页码
     */
    public int getPageNo() {
        return pageNo;
    }

    /**
     * 加载更多成功后前进一页
     */
    public void nextPage() {
        // After reset the next request asks for page 1; after loadMore it asks for getPageNo() + 1
        // = 2, and nextPage then sets pageNo to 2, so the next loadMore asks for 3.
        pageNo++;
    }

    /**
     * 每页条数；返回条数少于它时表示没有更多
     */
    public int getPageSize() {
        return PAGE_SIZE;
    }
}
