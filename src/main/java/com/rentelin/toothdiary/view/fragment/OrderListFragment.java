/*
 * Shows a paged list of orders fetched from the product order list endpoint, filtered by a keyword
 * when one is set, with pull-to-refresh and load-more. initViews binds the views and builds the
 * adapter chain. After that, onResume, setKeyword, the refresh and load-more listeners and the
 * scroll listener all request through loadOrders. The page position lives in pageHelper, while
 * hasMore and isLoading decide whether another page may be requested. The response callback
 * appends results to the one list the adapter was built on, and onAfter settles the indicators,
 * footer and load-more switch when each request ends.
 */
package com.rentelin.toothdiary.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.base.fragment.BaseFragment;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.OrderEntity;
import com.rentelin.toothdiary.view.adapter.OrderAdapter;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OrderListFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    OrderAdapter adapter;
    PageHelper pageHelper;

    List<OrderEntity> orders;
    private int currentPage = 0;
    private int limit;
    private String keyword;
    private int offset;

    public static OrderListFragment newInstance(int type, int memID, boolean onlyHot, boolean isShowType) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt("types", type);
        args.putInt("userId", memID);
        // onlyHot goes into the arguments as the int 1 or 0 rather than as a boolean.
        args.putInt("onlyHot", onlyHot ? 1 : 0);
        args.putBoolean("isShowType", isShowType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The keyword stored here is read back in initViews and sent with every request while it is
     * non-empty.
     */
    public static OrderListFragment newInstance(String keyword) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Setting a keyword requests its first page right away.
     */
    public void setKeyword(String k) {
        keyword = k;
        // pageHelper is created in initViews, so this needs the views initialised first; a null or
        // empty keyword drops the keyword parameter from the request.
        pageHelper.reset();
        loadOrders();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    public void initViews(View contentView) {
        ButterKnife.bind(this, contentView);
        // Only the keyword argument is read here; without arguments, keyword keeps its current
        // value, which is null on first creation.
        if (getArguments() != null) keyword = getArguments().getString("keyword");
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        pageHelper = new PageHelper();
        // The adapter keeps this exact list instance, so later loads must clear and fill it in
        // place rather than assign a new list.
        orders = new ArrayList<>();
        adapter = new OrderAdapter(activity, orders);

        // Order matters: the adapter must exist before initWrappers wraps it with the footer
        // wrapper, and the load-more wrapper then wraps that wrapper, so the RecyclerView receives
        // the outermost layer.
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper(headerFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so coming back to the fragment requests again with whatever page
        // state pageHelper currently holds.
        loadOrders();
    }

    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
        headerFooterWrapper.addFootView(createFooterView());
    }

    @Override
    public void initListeners() {
        // 刷新监听
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // pageHelper is reset before the request so that loadOrders builds the page number
                // from its start state.
                pageHelper.reset();
                loadOrders();
            }
        });
        // 加载更多监听
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Ending the load-more indicator at once while a request is running, or after the
                // last page has arrived, stops it from spinning with no request behind it.
                if (isLoading || !hasMore) {
                    refreshLayout.finishLoadmore();
                    return;
                }
                // pageHelper is marked for loading more before the request; loadOrders reads this
                // through isRefresh.
                pageHelper.loadMore();
                loadOrders();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                  RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                  int lastPosition = -1;
                  // GridLayoutManager is tested before LinearLayoutManager because it is a
                  // subclass of it; both branches call the same method.
                  if (layoutManager instanceof GridLayoutManager) {
                      lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                  } else if (layoutManager instanceof LinearLayoutManager) {
                      lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                  } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                      // A staggered grid reports one last visible position per span, so the
                      // largest of them is used for the whole list.
                      int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                      ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                      lastPosition = findMaxPosition(lastPositions);
                  }
                    // load the next page once the item before the footer is visible
                    if (lastPosition == recyclerView.getLayoutManager().getItemCount() - 2 && hasMore && !isLoading) {
                        // The test is exact equality: with 12 items reported, only a last visible
                        // position of 10 triggers a load, not 11, and hasMore and isLoading stop a
                        // second request from starting.
                        pageHelper.loadMore();
                        loadOrders();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Returns the largest entry, e.g. {7, 9, 8} gives 9; the array must hold at least one entry
     * because the first one is read before the loop.
     */
    private int findMaxPosition(int[] lastPositions) {
        int max = lastPositions[0];
        for(int value:lastPositions){
            max = value > max ? value : max;
        }
        return max;
    }

    /**
     * Set to false when a page comes back shorter than the page size or empty, and back to true
     * only by a refresh that returns data; it gates both load-more paths and setEnableLoadmore.
     */
    private boolean hasMore = true;

    /**
     * True from the start of loadOrders until onAfter, so scrolling and load-more do not start
     * overlapping requests.
     */
    private boolean isLoading;

    private void loadOrders() {
        isLoading = true;
        com.lzy.okgo.request.GetRequest request = OkGo.get(ApiUrls.productOrderListUrl);
        // A refresh sends pageHelper's current page number and a load-more sends the one after it,
        // because the number moves on through nextPage only once that page has returned data; e.g.
        // at page 1 a load-more asks for 2, and if 2 comes back empty a retry asks for 2 again.
        if (pageHelper.isRefresh()) {
            request.params("pageIndex", String.valueOf(pageHelper.getPageNo()), new boolean[0]);
        } else {
            int page = pageHelper.getPageNo() + 1;
            request.params("pageIndex", String.valueOf(page), new boolean[0]);
        }

        request.params("pageSize", pageHelper.getPageSize(), new boolean[0]);
        if (!TextUtils.isEmpty(keyword)) {
            request.params("keyword", keyword, new boolean[0]);
        }

        request.execute(new ErrorHandlingCallback<LzyResponse<List<OrderEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<OrderEntity>> OrderEntitys, Call call, Response okHttpResponse) {
                LogUtils.logResponse(OrderEntitys);
                // A response that is not successful only shows its message; the list and hasMore
                // stay as they were.
                if (OrderEntitys.isSuccess()) {
                    List<OrderEntity> articlesList = OrderEntitys.data;
                    //handle data
                    if (articlesList != null && articlesList.size() > 0) {
                        // Only a refresh replaces the list; clearing here, after data has arrived,
                        // keeps the old orders on screen if the refresh fails.
                        if (pageHelper.isRefresh()) {
                            orders.clear();
                            hasMore = true;
                        } else {
                            // The page counter moves on only when a load-more brings data, which
                            // keeps it in line with the pages actually shown.
                            pageHelper.nextPage();
                        }

                        // With a page size of 10, a page of 7 marks the end. A full page of 10
                        // leaves hasMore unchanged, so the next load-more asks again, and an empty
                        // reply then ends paging.
                        if (articlesList.size() < pageHelper.getPageSize()) {
                            hasMore = false;
                        }
                        orders.addAll(articlesList);
                        adapter.notifyDataChanged();
                    } else {
                        // An empty refresh clears the old orders so the empty footer can show; an
                        // empty load-more keeps what is already on screen.
                        if (pageHelper.isRefresh()) {
                            orders.clear();
                            adapter.notifyDataChanged();
                        }
                        hasMore = false;
                    }
                } else {
                    ToastUtils.show(OrderEntitys.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<OrderEntity>> data, @Nullable Exception e) {
                super.onAfter(data, e);
                // Cleared in onAfter rather than in onSuccess, so an unsuccessful response also
                // lets later requests start.
                isLoading = false;
                // The same refresh check that picked the page number now decides which indicator
                // to stop.
                if (pageHelper.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                    hideFooter(); //if finish refresh then hide footer
                } else {
                    pullRefreshLayout.finishLoadmore();
                }

                // An empty list takes priority over the finished footer; when orders exist and
                // hasMore is still true, no footer change is made here.
                if (orders == null || orders.size() == 0) {
                    showEmptyFooter(); // if there is no data , show empty view
                } else if (!hasMore) {
                    //if there is no more, show load finish
                    showLoadFinishFooter();
                }
                // The load-more gesture is switched off once the last page has arrived, and on
                // again after a refresh restores hasMore.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }
}
