/*
 * Shows one hospital's products in a list with pull-to-refresh and paging. A refresh, from a
 * pull-down or an ArticleRefreshEvent on the bus, resets pageHelper and calls loadProducts. A
 * load-more, from a pull-up or a scroll that comes to rest near the end, calls pageHelper.loadMore
 * first. loadProducts sends one GET with hospitalId, page index and page size, merges the reply
 * into productList and updates hasMore. Its onAfter then stops the refresh or load-more animation
 * and picks the footer. pageHelper, productList, hasMore and loading are shared by all these
 * paths.
 */
package com.rentelin.toothdiary.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.base.fragment.BaseFragment;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.ArticleRefreshEvent;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.ProductEntity;
import com.rentelin.toothdiary.view.activity.KepuTabListActivity;
import com.rentelin.toothdiary.view.adapter.ProductAdapter;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ProductListFragment extends BaseFragment {
    private int hospitalId;
    @BindView(R.id.recyclerView)RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)RefreshLayout pullRefreshLayout;

    /**
     * The id goes into the arguments and is read back in initViews, which falls back to 0 if the
     * key is missing.
     */
    public static ProductListFragment newInstance(int hospitalId) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("hospitalId", hospitalId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override protected int getContentLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override public void initViews(View v) {
        hospitalId = getArguments().getInt("hospitalId", 0);
        // Views must be bound before recyclerView and pullRefreshLayout are used below and in
        // initListeners.
        ButterKnife.bind(this, v);
        // This registration pairs with the unregister in onDestroyView, and EventBus throws if the
        // same subscriber registers twice.
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // pageHelper and productList must exist before the adapter is built and before the first
        // loadProducts, which reads both.
        pageHelper = new PageHelper();
        productList = new ArrayList<>();
        adapter = new ProductAdapter(activity, productList);
        // The adapters nest three deep: ProductAdapter sits inside the header/footer wrapper,
        // which sits inside LoadMoreWrapper. Only the outermost one is set on the RecyclerView,
        // and ProductAdapter is also given a reference to it.
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        loadProducts();
    }

    /**
     * Must run after adapter is created, since this wraps it and adds one footer view.
     */
    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        View footView = createFooterView();
        headerFooterWrapper.addFootView(footView);
    }

    /**
     * Each entry opens KepuTabListActivity at its own tab index: rl_1 gives 0, rl_3 gives 1, rl_4
     * gives 2 and rl_2 gives 3.
     */
    private void initKepuEntries(View v) {
        v.findViewById(R.id.rl_1).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                KepuTabListActivity.start(activity, 0);
            }
        });
        v.findViewById(R.id.rl_3).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                KepuTabListActivity.start(activity, 1);
            }
        });
        v.findViewById(R.id.rl_4).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                KepuTabListActivity.start(activity, 2);
            }
        });
        v.findViewById(R.id.rl_2)
                .setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        KepuTabListActivity.start(activity, 3);
                    }
                });
    }

    PageHelper pageHelper;

    /**
     * Pull-down resets paging before loading; pull-up and the scroll check advance paging first.
     */
    @Override public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLayout refreshlayout) {
                pageHelper.reset();
                loadProducts();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override public void onLoadmore(RefreshLayout refreshlayout) {
                pageHelper.loadMore();
                loadProducts();
            }

        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The position check runs only once scrolling stops, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Stays -1 for any layout manager other than the three handled.
                    int lastVisibleItemPosition = -1;
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition =
                                ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition =
                                ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // A staggered grid reports one last position per span, and the largest of
                        // them is the last visible item.
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        lastVisibleItemPosition = findMaxPosition(lastPositions);

                    }
                    // Load the next page once the last-but-one item is visible
                    if (!loading && hasMore && recyclerView.getLayoutManager().getItemCount() - 2 == lastVisibleItemPosition) {
                        // The match is exact: with 12 items a page is requested only when position
                        // 10 is the last visible one. loading blocks a second request while one is
                        // in flight, and hasMore stops requests after the last page.
                        pageHelper.loadMore();
                        loadProducts();
                    }
                }
            }
        });
    }

    /**
     * Needs at least one entry, since it starts from lastPositions[0]; for example {7, 9, 8} gives
     * 9.
     */
    private int findMaxPosition(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Starts true so scrolling can request more. It is set false by a short or empty page and set
     * true again only by a refresh that returns items.
     */
    private boolean hasMore = true;
    /**
     * True from sending a request until onAfter; only the scroll check reads it.
     */
    private boolean loading;

    // Requests the current page of the hospital's products
    private void loadProducts() {
        com.lzy.okgo.request.GetRequest request = OkGo
                .get(ApiUrls.productListUrl);
        request.params("hospitalId", hospitalId);
        // A refresh asks for getPageNo() itself, and any other load asks for the next page. The
        // counter only moves via nextPage once that page arrives with items. So if getPageNo() is
        // 1, a load-more requests page 2, and an empty or failed reply leaves the counter at 1.
        if (pageHelper.isRefresh()) {
            request.params("pageIndex", String.valueOf(pageHelper.getPageNo()));
        } else {
            request.params("pageIndex", String.valueOf(pageHelper.getPageNo() + 1));
        }
        request.params("pageSize", pageHelper.getPageSize());
        // Set before sending so the scroll check sees the request as in flight.
        loading = true;
        request.execute(new ErrorHandlingCallback<LzyResponse<List<ProductEntity>>>(activity, false) {
            @Override public void onSuccess(LzyResponse<List<ProductEntity>> response, Call call, Response raw) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<ProductEntity> articleList = response.data;
                    // An empty or null page clears hasMore, and on a refresh the old items too.
                    if (articleList != null && articleList.size() > 0) {
                        if (pageHelper.isRefresh()) {
                            productList.clear();
                            hasMore = true;
                        } else {
                            pageHelper.nextPage();
                        }
                        // A short page marks the end: with a page size of 10, a reply of 7 items
                        // sets hasMore false, and onAfter then disables load-more.
                        if (articleList.size() < pageHelper.getPageSize()) {
                            hasMore = false;
                        }
                        productList.addAll(articleList);
                        adapter.notifyDataChanged();
                    } else {
                        if (pageHelper.isRefresh()) {
                            productList.clear();
                            adapter.notifyDataChanged();
                        }
                        hasMore = false;
                    }
                } else {
                    // A failed response leaves the list and hasMore unchanged and only shows the
                    // server message.
                    ToastUtils.show(response.getMsg());
                }
            }

            // OkGo calls this once the request ends, on success or error, so the flag and
            // animations are reset on both paths.
            @Override public void onAfter(@Nullable LzyResponse<List<ProductEntity>> lzyResponse,
                                          @Nullable Exception e) {
                super.onAfter(lzyResponse, e);
                loading = false;
                if (pageHelper.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                    hideFooter();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // An empty list shows the empty footer even after a failed load; a non-empty list
                // with nothing more shows the finished footer.
                if (productList == null || productList.size() == 0) {
                    showEmptyFooter();
                }else if (!hasMore){
                    showLoadFinishFooter();
                }
                // Pull-up loading stays enabled only while hasMore holds.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    ProductAdapter adapter;
    List<ProductEntity> productList;

    /**
     * Unregistering here stops later events from calling loadProducts, whose callback touches
     * pullRefreshLayout, after the view is gone.
     */
    @Override public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread, and does the same as a pull-down refresh: reset pageHelper,
     * then load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onArticleRefrsh(ArticleRefreshEvent event) {
        pageHelper.reset();
        loadProducts();
    }
}
