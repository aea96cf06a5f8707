/*
 * Shows a paged, pull-to-refresh list of articles fetched from the server, filtered by the type
 * ids, user id, hot-only flag or keyword in the fragment arguments. initViews reads those
 * arguments, binds the views, wraps the adapter with a footer and load-more wrapper, and starts
 * the first fetch. A pull-down, a pull-up, setKeyword and an ArticleRefreshEvent all adjust the
 * shared pager and then call loadArticles. Its callback fills the shared articles list and updates
 * hasMore, then stops the refresh or load-more indicator and picks the footer.
 */
package com.rentelin.toothdiary.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.adapter.recyclerview.DividerItemDecoration;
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
import com.rentelin.toothdiary.model.entity.ArticleEntity;
import com.rentelin.toothdiary.view.adapter.KepuAdapter;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文章列表
 *
 */
public class ArticleListFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;
    /**
     * 分页工具
     */
    PageHelper pager;
    /**
     * 数据源
     */
    List<ArticleEntity> articles;
    KepuAdapter adapter;
    /**
     * Set to false once a page comes back empty. A refresh that returns items sets it back to
     * true. It decides the footer and whether pull-to-load-more stays enabled.
     */
    private boolean hasMore = true;

    private int onlyHot = 0;
    private String types;
    private String keyword;
    private int userId;

    public static ArticleListFragment newInstance(String types, int userId, boolean onlyHot) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("types", types);
        bundle.putInt("userId", userId);
        // Stored as an int so initViews can read it with getInt; true becomes 1 and false becomes
        // 0.
        bundle.putInt("onlyHot", onlyHot ? 1 : 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Leaves types, userId and onlyHot unset, so initViews reads null, 0 and 0, and loadArticles
     * sends onlyHot=0 with no type or user filter.
     */
    public static ArticleListFragment newInstanceWithKeyword(String keyword) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fetches with the new keyword at once, starting again from the first page.
     */
    public void setKeyword(String keyword) {
        // pager is created only in initViews, so this must not be called before the view has been
        // set up.
        this.keyword = keyword;
        pager.reset();
        loadArticles();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    public void initViews(View rootView) {
        // getArguments() must not be null, so the fragment has to be created through one of the
        // two factory methods.
        keyword = getArguments().getString("keyword");
        userId = getArguments().getInt("userId", 0);
        types = getArguments().getString("types");
        onlyHot = getArguments().getInt("onlyHot");
        // Binding must come before the recyclerView and pullRefreshLayout calls below, which
        // otherwise hit null fields.
        ButterKnife.bind(this, rootView);
        // The matching unregister is in onDestroyView, so a recreated view can register again
        // without EventBus rejecting a duplicate registration.
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0));
        pager = new PageHelper();
        articles = new ArrayList<ArticleEntity>();
        adapter = new KepuAdapter(activity, articles);
        // initWrappers must run first because the load-more wrapper wraps the footer wrapper it
        // creates. The RecyclerView gets the outermost wrapper.
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        loadArticles();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        View footerView = createFooterView();
        headerFooterWrapper.addFootView(footerView);
    }

    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resets paging, so the next fetch replaces the list instead of appending to it.
                pager.reset();
                loadArticles();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page number itself advances only in onSuccess, after the next page returns
                // items.
                pager.loadMore();
                loadArticles();
            }
        });
    }

    /**
     * 请求文章列表数据
     */
    private void loadArticles() {
        com.lzy.okgo.request.GetRequest request = OkGo.get(ApiUrls.toothArticleListUrl);
        request.params("onlyHot", onlyHot, new boolean[0]);
        if (!TextUtils.isEmpty(types)) {
            request.params("typeIds", types, new boolean[0]);
        }
        if (userId > 0) {
            request.params("userId", userId, new boolean[0]);
        }
        if (!TextUtils.isEmpty(keyword)) {
            request.params("keyword", keyword, new boolean[0]);
        }
        // A refresh requests the current page number and a load-more requests the next one. For
        // example, with getPageNo() at 2, a load-more asks for page 3, and nextPage runs only if
        // page 3 has items. A failed or empty load-more therefore asks for page 3 again.
        if (pager.isRefresh()) {
            request.params("pageNo", String.valueOf(pager.getPageNo()), new boolean[0]);
        } else {
            request.params("pageNo", String.valueOf(pager.getPageNo() + 1), new boolean[0]);
        }
        request.params("pageSize", pager.getPageSize(), new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<List<ArticleEntity>>>(activity, false) {
                    @Override
                    public void onSuccess(LzyResponse<List<ArticleEntity>> response, Call call, Response clientResponse) {
                        LogUtils.logResponse(response);
                        // An unsuccessful response only shows its message; the list and hasMore
                        // keep their values.
                        if (response.isSuccess()) {
                            List<ArticleEntity> moreList = response.data;
                            // An empty or null list marks the end of the data and, on a refresh,
                            // clears the shown items.
                            if (moreList != null && moreList.size() > 0) {
                                if (pager.isRefresh()) {
                                    articles.clear();
                                    // A refresh that brings data turns load-more back on after an
                                    // earlier end of data.
                                    hasMore = true;
                                } else {
                                    pager.nextPage();
                                }
                                articles.addAll(moreList);
                                adapter.notifyDataChanged();
                            } else {
                                if (pager.isRefresh()) {
                                    articles.clear();
                                    adapter.notifyDataChanged();
                                }
                                hasMore = false;
                            }
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }

                    @Override
                    public void onAfter(@Nullable LzyResponse<List<ArticleEntity>> t, @Nullable Exception e) {
                        super.onAfter(t, e);
                        // onAfter runs after both success and failure, so the indicator stops even
                        // when the request fails. The indicator is chosen from the pager mode that
                        // loadArticles used.
                        if (pager.isRefresh()) {
                            pullRefreshLayout.finishRefresh();
                        } else {
                            pullRefreshLayout.finishLoadmore();
                        }
                        // An empty list takes precedence over the end-of-data footer. When there
                        // are items and more may follow, the footer is left unchanged.
                        if (articles == null || articles.size() == 0) {
                            showEmptyFooter();
                        } else if (!hasMore) {
                            showLoadFinishFooter();
                        }
                        // Turns pull-to-load-more off once the end is reached, until a refresh
                        // brings items again.
                        pullRefreshLayout.setEnableLoadmore(hasMore);
                    }
                });
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the list is reloaded from the
     * reset pager, the same way a pull-down does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleRefrsh(ArticleRefreshEvent event) {
        pager.reset();
        loadArticles();
    }
}
