/*
 * Shows products fetched in pages by a GET request whose query holds a page index, the page size
 * and an optional keyword. Pull-to-refresh and setKeyword reset paging, while the load-more
 * gesture and an idle scroll close to the end call loadMore, and all four then call loadProducts.
 * The reply decides whether rows are replaced or appended and updates the shared hasMore flag, and
 * onAfter clears loading, ends the layout's animation and chooses the footer. initViews creates
 * paging, the list and the adapter chain, so it must run before setKeyword or any listener.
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
import com.rentelin.toothdiary.model.entity.ProductEntity;
import com.rentelin.toothdiary.view.adapter.ProductAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CProductListFragment extends BaseFragment {
    private int initialOffset = 0;
    private int itemLimit;

    private int pageNumber;
    private String keyword;
    /**
     * Starts true; cleared by a short or empty page and set again only by a non-empty refresh
     * page. It gates the scroll trigger and the layout's load-more gesture.
     */
    private boolean hasMore = true;
    /**
     * Guards only the scroll trigger; the refresh and load-more listeners call loadProducts
     * without checking it.
     */
    private boolean loading;

    /**
     * Given to the adapter once in initViews; replies clear and append to this object rather than
     * assigning a new list.
     */
    List<ProductEntity> productList;
    ProductAdapter adapter;

    PageHelper paging;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    public static CProductListFragment newInstance(int types, int userId, boolean onlyHot, boolean isShowType) {
        final CProductListFragment fragment = new CProductListFragment();
        final Bundle args = new Bundle();
        args.putInt("types", types);
        args.putInt("userId", userId);
        args.putInt("onlyHot", onlyHot ? 1 : 0);
        args.putBoolean("isShowType", isShowType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The stored keyword is read in initViews before the first load, so the first request already
     * carries it.
     */
    public static CProductListFragment newInstanceByKeyword(String keyword) {
        final CProductListFragment fragment = new CProductListFragment();
        final Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The keyword is stored and its first page is requested at once.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // reset puts paging in the mode pull-to-refresh uses, so the reply replaces the current
        // rows.
        paging.reset();
        loadProducts();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    public void initViews(View root) {
        ButterKnife.bind(this, root);
        if (getArguments() != null) keyword = getArguments().getString("keyword");
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        paging = new PageHelper();
        productList = new ArrayList<>();
        adapter = new ProductAdapter(activity, productList);

        // The wrappers nest product adapter, header/footer wrapper, load-more wrapper, so the
        // header/footer wrapper must exist before the load-more wrapper is built; the RecyclerView
        // gets the outermost one.
        initWrappers();

        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);

        loadProducts();
    }

    /**
     * 初始化底部控件
     */
    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        headerFooterWrapper.addFootView(createFooterView());
    }

    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                paging.reset();
                loadProducts();
            }
        });

        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                paging.loadMore();
                loadProducts();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //查找最后一个可视的position
                    int lastVisibleItem = -1;
                    final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // GridLayoutManager extends LinearLayoutManager, so it must be tested first to
                    // reach its own branch.
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // One last position comes back per span and findMax keeps the largest;
                        // unknown layout managers leave -1.
                        int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                        lastVisibleItem = findMax(into);
                    }
                    //判断是否滚动到底部
                    if (hasMore && !loading && lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 2) {
                        //加载更多功能的代码
                        paging.loadMore();
                        // Fires only when the last visible position is exactly the item count
                        // minus two: with 8 items reported, position 6 triggers a load and
                        // position 7 does not.
                        loadProducts();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    private int findMax(int[] lastPositions) {
        // Needs a non-empty array, as a staggered grid gives one entry per span; {2, 9, 3} yields
        // 9.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private void loadProducts() {
        // Raised before the request is even built, so an idle scroll during building or sending
        // cannot start a second load.
        loading = true;
        final GetRequest request = OkGo.get(ApiUrls.collectedProductsUrl);
        // Refresh mode asks for getPageNo() and load-more mode for getPageNo() + 1; a page number
        // of 1 makes a load-more send "2". nextPage in onSuccess is what advances the number.
        if (paging.isRefresh()) {
            request.params("pageIndex", String.valueOf(paging.getPageNo()), new boolean[0]);
        } else {
            request.params("pageIndex", String.valueOf(paging.getPageNo() + 1), new boolean[0]);
        }
        request.params("pageSize", paging.getPageSize(), new boolean[0]);
        // An empty or null keyword adds no parameter, so the query is unfiltered.
        if (!TextUtils.isEmpty(keyword)) {
            request.params("keyword", keyword, new boolean[0]);
        }
        request.execute(new ErrorHandlingCallback<LzyResponse<List<ProductEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<ProductEntity>> s, Call call, Response response) {
                LogUtils.logResponse(s);

                // An unsuccessful reply only shows its message; rows, page number and hasMore stay
                // as they were.
                if (s.isSuccess()) {
                    final List<ProductEntity> data = s.data;
                    if (data != null && data.size() > 0) {
                        // A refreshed page replaces the old rows; an empty refresh clears them
                        // below.
                        if (paging.isRefresh()) {
                            productList.clear();
                            hasMore = true;
                        } else {
                            paging.nextPage();
                        }

                        // Fewer rows than the page size marks the end: with 20 requested, 15 rows
                        // close paging and 20 keep it open.
                        if (data.size() < paging.getPageSize()) {
                            hasMore = false;
                        }

                        productList.addAll(data);
                        adapter.notifyDataChanged();
                    } else {
                        if (paging.isRefresh()) {
                            productList.clear();
                            adapter.notifyDataChanged();
                        }
                        // Any empty page closes paging; after a load-more the existing rows and
                        // page number are kept.
                        hasMore = false;
                    }
                } else {
                    ToastUtils.show(s.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<ProductEntity>> s, @Nullable Exception e) {
                super.onAfter(s, e);
                // Cleared in onAfter, which runs whether the request succeeded or failed, so a
                // failure does not leave the scroll trigger blocked.
                loading = false;
                if (paging.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                    // The footer is hidden after every refresh and then shown again below when the
                    // list is empty or paging has ended.
                    hideFooter();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }

                // The empty check comes first, so an empty list never shows the finished footer.
                if (productList == null || productList.size() == 0) {
                    showEmptyFooter();
                } else if (!hasMore) {
                    showLoadFinishFooter();
                }

                pullRefreshLayout.setEnableLoadmore(hasMore);// 更新是否加载更多
            }
        });
    }
}
