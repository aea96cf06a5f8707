/*
 * Paged list of user evaluations in a pull-to-refresh RecyclerView. initViews reads the filter
 * arguments, wraps the adapter in a header/footer wrapper and then a load-more wrapper, and starts
 * the first request. The refresh and load-more listeners reset or switch the PageHelper and call
 * loadEvaluations again. Each response replaces or extends the shared evaluations list and
 * recomputes hasMore. onAfter then ends the spinner and picks the footer.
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
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.view.adapter.EvaluateAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用户评价列表（评价也是动态），可按用户、只看精华筛选
 */
public class EvaluateListFragment extends BaseFragment {
    RecyclerView recyclerView;
    RefreshLayout pullRefreshLayout;
    PageHelper pager;
    List<DynamicEntity> evaluations;
    EvaluateAdapter adapter;
    /**
     * Records whether the last page came back full. It starts true so load-more is allowed before
     * the first response, and it keeps its value when a request fails.
     */
    private boolean hasMore = true;

    /**
     * A value of zero or less means no user filter is sent.
     */
    private int userId;
    /**
     * 1 keeps only featured evaluations, 0 returns them all. It is sent on every request.
     */
    private int onlyBest;

    /**
     * 参数与 DynamicListFragment.newInstance 相同；评价不分关注与否，isAttention 不参与请求
     */
    public static EvaluateListFragment newInstance(boolean isAttention, int userId, boolean onlyBest) {
        EvaluateListFragment fragment = new EvaluateListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        // Stored as 1 or 0 because it is sent as an int request parameter.
        bundle.putInt("onlyBest", onlyBest ? 1 : 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_dynamic_list;
    }

    @Override
    public void initViews(View view) {
        // The arguments are read here, so the fragment must be created through newInstance.
        // Without arguments, getArguments() is null and this line fails.
        userId = getArguments().getInt("userId");
        onlyBest = getArguments().getInt("onlyBest");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        pullRefreshLayout = (RefreshLayout) view.findViewById(R.id.pull_refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0));
        pager = new PageHelper();
        evaluations = new ArrayList<>();
        adapter = new EvaluateAdapter(activity, evaluations);
        // The footer goes into the inner wrapper, and the load-more wrapper wraps that. The
        // RecyclerView is given this outermost wrapper, and the adapter is handed the same
        // wrapper.
        headerFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        headerFooterWrapper.addFootView(createFooterView());
        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        loadEvaluations();
    }

    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // reset puts the pager back into refresh mode before the request is built.
                pager.reset();
                loadEvaluations();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // loadMore takes the pager out of refresh mode. The page number itself only moves
                // after a successful, non-empty response.
                pager.loadMore();
                loadEvaluations();
            }
        });
    }

    /**
     * 请求评价列表，刷新取当前页，加载更多取下一页（成功后才前进）
     */
    private void loadEvaluations() {
        GetRequest request = OkGo.get(ApiUrls.productEvaluationsUrl);
        if (userId > 0) {
            request.params("userId", userId);
        }
        request.params("onlyBest", onlyBest);
        // If getPageNo() returns n, a refresh requests page n and a load-more requests n + 1.
        // nextPage moves n up only when that page had items, so a failed or empty load-more asks
        // for n + 1 again next time. The page is sent as a string under "pageIndex".
        request.params("pageIndex", String.valueOf(pager.isRefresh() ? pager.getPageNo() : pager.getPageNo() + 1));
        request.params("pageSize", pager.getPageSize());
        request.execute(new ErrorHandlingCallback<LzyResponse<List<DynamicEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<DynamicEntity>> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<DynamicEntity> data = response.data;
                    // A refresh drops the old rows before the new page is added. An empty
                    // load-more page leaves the page number unchanged.
                    if (pager.isRefresh()) {
                        evaluations.clear();
                    } else if (data != null && data.size() > 0) {
                        pager.nextPage();
                    }
                    if (data != null) {
                        evaluations.addAll(data);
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
            public void onAfter(@Nullable LzyResponse<List<DynamicEntity>> response, @Nullable Exception e) {
                // onAfter runs after both success and failure. The spinner is always stopped and
                // the footer matches the list as it now stands.
                super.onAfter(response, e);
                if (pager.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // An empty list shows the empty footer even when the request failed. The finished
                // footer appears only when items exist and no more are expected.
                if (evaluations.size() == 0) {
                    showEmptyFooter();
                } else if (!hasMore) {
                    showLoadFinishFooter();
                }
                // Load-more stays disabled after a short page until a refresh brings back a full
                // one.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }
}
