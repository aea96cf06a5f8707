package com.rentelin.toothdiary.view.fragment;

import android.os.Bundle;
import android.support.annotation.aa;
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
import com.lzy.okgo.b_2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.b.d;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ab;
import okhttp3.e;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.i;

/**
 * Lists a hospital's products in pages, with pull-to-refresh, a load-more footer and auto-loading
 * near the end of the list. It reuses the article list layout.
 */
public class ProductListFragment extends BaseFragment {
    private int hospitalId;
    @BindView(R.id.recyclerView)RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)RefreshLayout pullRefreshLayout;

    /**
     * The hospital id travels in the fragment arguments so that it is restored when the system
     * recreates the fragment.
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
        // Falls back to 0 when no "hospitalId" argument was given.
        hospitalId = getArguments().getInt("hospitalId", 0);
        ButterKnife.bind(this, v);
        EventBus.a().a(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // pageHelper and productList must exist before the adapter is built and before the first
        // request at the end of this method.
        pageHelper = new PageHelper();
        productList = new ArrayList<>();
        adapter = new ProductAdapter(activity, productList);
        // Must run before the LoadMoreWrapper is built. The adapter chain is ProductAdapter, then
        // HeaderAndFooterWrapper, then LoadMoreWrapper, and the RecyclerView gets the outermost
        // one.
        initStubs();
        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        initNoDataView();
    }

    private void initStubs() {
        headerFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        View footView = createFooterView();
        headerFooterWrapper.addFootView(footView);
    }

    /**
     * Each row opens KepuTabListActivity on a fixed tab index. rl_2 maps to 3 and rl_3 to 1, so
     * the index does not follow row id order.
     */
    private void inflateStub(View v) {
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

    @Override public void initListeners() {
        pullRefreshLayout.b(new d() {
            @Override public void a_(RefreshLayout refreshlayout) {
                // Resets the paging state before the request, so the request reads the refreshed
                // page index.
                pageHelper.refresh();
                initNoDataView();
            }
        });
        pullRefreshLayout.b(new b() {
            @Override public void a(RefreshLayout refreshlayout) {
                pageHelper.loadMore();
                initNoDataView();
            }

        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Stays -1 for any other layout manager, which never matches the trigger
                    // below.
                    int lastVisibleItemPosition = -1;
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition =
                                ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition =
                                ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        lastVisibleItemPosition = findMaxPosition(lastPositions);

                    }
                    // Load the next page once the last-but-one item is visible
                    if (recyclerView.getLayoutManager().getItemCount() - 2 == lastVisibleItemPosition) {
                        // Fires only on an exact match with that position, so a scroll that
                        // settles further down does not load.
                        pageHelper.loadMore();
                        initNoDataView();
                    }
                }
            }
        });
    }

    /**
     * Expects a non-empty array; the span count gives at least one slot.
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

    private boolean hasMore = true;

    // Requests the current page of the hospital's products
    private void initNoDataView() {
        com.lzy.okgo.e.d request = b_2
                .a(ApiUrls.productListUrl);
        request.a("hospitalId", hospitalId);
        if (pageHelper.isRefresh()) {
            request.a("pageIndex", String.valueOf(pageHelper.getPageIndex()));
        } else {
            request.a("pageIndex", String.valueOf(pageHelper.getPageIndex() + 1));
        }
        request.a("pageSize", pageHelper.getPageSize());
        request.b(new ErrorHandlingCallback<LzyResponse<List<ProductEntity>>>(activity, false) {
            @Override public void onSuccess(LzyResponse<List<ProductEntity>> response, e call, ab raw) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<ProductEntity> articleList = response.data;
                    // An empty or null page only clears hasMore. A refresh that returns nothing
                    // therefore keeps the old items on screen.
                    if (articleList != null && articleList.size() > 0) {
                        if (pageHelper.isRefresh()) {
                            productList.clear();
                            hasMore = true;
                        } else {
                            pageHelper.nextPage();
                        }
                        // A short page is the last one; for example, 7 items with a page size of
                        // 10.
                        if (articleList.size() < pageHelper.getPageSize()) {
                            hasMore = false;
                        }
                        productList.addAll(articleList);
                        adapter.refresh();
                    } else {
                        hasMore = false;
                    }
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            // Runs after both success and failure. It ends whichever animation (refresh or
            // load-more) is running, then picks the footer; the empty footer takes precedence over
            // the finished footer.
            @Override public void onAfter(@aa LzyResponse<List<ProductEntity>> lzyResponse,
                                          @aa Exception e) {
                super.onAfter(lzyResponse, e);
                if (pageHelper.isRefresh()) {
                    pullRefreshLayout.z();
                    hideFooter();
                } else {
                    pullRefreshLayout.y();
                }
                if (productList == null || productList.size() == 0) {
                    showEmptyFooter();
                }else if (!hasMore){
                    showLoadFinishFooter();
                }
                // Tells the refresh layout whether further load-more is allowed.
                pullRefreshLayout.z(hasMore);
            }
        });
    }

    ProductAdapter adapter;
    List<ProductEntity> productList;

    /**
     * Runs on the main thread and reloads from the first page.
     */
    @i(a = ThreadMode.MAIN) public void onArticleRefrsh(ArticleRefreshEvent event) {
        pageHelper.refresh();
        initNoDataView();
    }
}
