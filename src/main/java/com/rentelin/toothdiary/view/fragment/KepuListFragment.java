/*
 * Paged article list in a pull-to-refresh RecyclerView, filtered by type, user and hot flag.
 * initViews reads the arguments, wraps KepuAdapter in footer and load-more wrappers, registers
 * with EventBus and makes the first request. Pull-to-refresh, load-more and ArticleRefreshEvent
 * all reset or switch the PageHelper and then call loadArticles. Each successful response replaces
 * or extends the shared articles list and recomputes hasMore. onAfter stops the spinner and
 * chooses the footer whether or not the request succeeded.
 */
package com.rentelin.toothdiary.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.only.core.base.adapter.recyclerview.DividerItemDecoration;
import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.base.fragment.BaseFragment;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.ArticleRefreshEvent;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.ArticleEntity;
import com.rentelin.toothdiary.view.adapter.KepuAdapter;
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
 * 科普文章列表：按类型分页（牙齿矫正1、每日好物2、洗牙补牙3、口腔常识4；allTypes 时不按类型筛选）
 */
public class KepuListFragment extends BaseFragment {
    RecyclerView recyclerView;
    RefreshLayout pullRefreshLayout;
    PageHelper pager;
    List<ArticleEntity> articles;
    KepuAdapter adapter;
    /**
     * Records whether the last page was full. It starts true so load-more works before the first
     * response, and it is left unchanged by a failed request.
     */
    private boolean hasMore = true;

    /**
     * Sent as "type" only when allTypes is false.
     */
    private int type;
    /**
     * A value of zero or less means no user filter is sent.
     */
    private int userId;
    /**
     * 1 keeps only hot articles, 0 returns them all. It is sent on every request.
     */
    private int onlyHot;
    private boolean allTypes;

    public static KepuListFragment newInstance(int type, int userId, boolean onlyHot, boolean allTypes) {
        KepuListFragment fragment = new KepuListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("userId", userId);
        bundle.putInt("onlyHot", onlyHot ? 1 : 0);
        // allTypes stays a boolean because it decides whether type is sent at all, not what value
        // is sent.
        bundle.putBoolean("allTypes", allTypes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    public void initViews(View view) {
        // The arguments are read here, so the fragment has to come from newInstance. Otherwise
        // getArguments() is null.
        type = getArguments().getInt("type");
        userId = getArguments().getInt("userId");
        onlyHot = getArguments().getInt("onlyHot");
        allTypes = getArguments().getBoolean("allTypes");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        pullRefreshLayout = (RefreshLayout) view.findViewById(R.id.pull_refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0));
        pager = new PageHelper();
        articles = new ArrayList<>();
        adapter = new KepuAdapter(activity, articles);
        headerFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        headerFooterWrapper.addFootView(createFooterView());
        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        // Registers every time the view is built. EventBus rejects a second registration of the
        // same subscriber, so this must be paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        loadArticles();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here lets a recreated view register again and stops events from reaching a
        // fragment that has no views.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 发布或删除文章后（ArticleRefreshEvent）重新取第一页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleRefresh(ArticleRefreshEvent event) {
        // Delivered on the main thread, so the pager and list can be touched directly. Like
        // pull-to-refresh, it replaces the list with the current first page.
        pager.reset();
        loadArticles();
    }

    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pager.reset();
                loadArticles();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                pager.loadMore();
                loadArticles();
            }
        });
    }

    /**
     * 请求科普文章列表，刷新取当前页，加载更多取下一页（成功后才前进）
     */
    private void loadArticles() {
        GetRequest request = OkGo.get(ApiUrls.articleListUrl);
        // When allTypes is set, no type filter is sent and the type argument is ignored.
        if (!allTypes) {
            request.params("type", type);
        }
        if (userId > 0) {
            request.params("userId", userId);
        }
        request.params("onlyHot", onlyHot);
        // If getPageNo() returns n, a refresh asks for n and a load-more asks for n + 1. nextPage
        // later moves n up only when that page had items, so a failed or empty load-more repeats n
        // + 1. The page is sent under "pageNo".
        request.params("pageNo", String.valueOf(pager.isRefresh() ? pager.getPageNo() : pager.getPageNo() + 1));
        request.params("pageSize", pager.getPageSize());
        request.execute(new ErrorHandlingCallback<LzyResponse<List<ArticleEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<ArticleEntity>> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<ArticleEntity> data = response.data;
                    // A refresh discards the old rows before the new page is added. An empty
                    // load-more page leaves the page number where it was.
                    if (pager.isRefresh()) {
                        articles.clear();
                    } else if (data != null && data.size() > 0) {
                        pager.nextPage();
                    }
                    if (data != null) {
                        articles.addAll(data);
                    }
                    // With a page size of 10, a page of 10 keeps load-more on. A page of 7, or
                    // null data, turns it off.
                    hasMore = data != null && data.size() >= pager.getPageSize();
                    adapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<ArticleEntity>> response, @Nullable Exception e) {
                // onAfter runs after success and failure alike, so the spinner always stops and
                // the footer reflects the list as it now is.
                super.onAfter(response, e);
                if (pager.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // An empty list shows the empty footer even when the request failed. The finished
                // footer appears only when articles exist and no more are expected.
                if (articles.size() == 0) {
                    showEmptyFooter();
                } else if (!hasMore) {
                    showLoadFinishFooter();
                }
                // After a short page, load-more stays off until a refresh returns a full page.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }
}
