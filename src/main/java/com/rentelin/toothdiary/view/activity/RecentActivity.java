/*
 * Shows a paged list of recent activities with pull to refresh and pull up to load more.
 * initContentView builds the list, wraps its adapter and makes the first request, and the two
 * listeners set the paging mode and call loadActivities again. Each response either replaces or
 * extends the shared activities list and updates hasMore. onAfter then stops the spinner, picks a
 * footer and switches load more on or off.
 */
package com.rentelin.toothdiary.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.ActivityEntity;
import com.rentelin.toothdiary.view.adapter.RecentAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description: 最新活动
 * @package com.rentelin.toothdiary.view.activity
 */
public class RecentActivity extends BaseActivity {
    /**
     * Pull to refresh and load more both go through loadActivities with the paging state set first.
     */
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    @BindView(R.id.rv_activity)
    RecyclerView mRvHospital;

    @BindView(R.id.rl_no)
    RelativeLayout mRlNo;

    /**
     * Starts true and becomes false after any empty page; it decides the footer and whether
     * pulling up is allowed.
     */
    private boolean hasMore = true;
    PageHelper paging;
    private RecentAdapter adapter;
    /**
     * The same list instance is given to RecentAdapter, so it is changed in place and never
     * replaced, and the adapter is then told the data changed.
     */
    private ArrayList<ActivityEntity> activities;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_recent;
    }
    /**
     * @Description: 初始化内容视图
     * @Function: initContentView
     * @param savedInstanceState
     */
    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("最新活动");
        mRvHospital.setLayoutManager(new LinearLayoutManager(this));
        mRvHospital.setHasFixedSize(true);
        activities = new ArrayList<>();
        paging = new PageHelper();
        adapter = new RecentAdapter(RecentActivity.this, activities);
        initWrappers();
        // The adapter is wrapped twice: headers and footers first, then load more; initWrappers
        // must run before this line because it creates headerAndFooterWrapper.
        loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        mRvHospital.setAdapter(loadMoreWrapper);
        loadActivities();
    }
    private void loadActivities() {
        GetRequest request = OkGo.get(ApiUrls.lastHospitalActivityUrl);
        // A refresh asks for the current page number, and a load more asks for the next one
        // without advancing the counter yet. Example: with getPageNo() at n, load more sends n +
        // 1, and paging moves on only after that page arrives non-empty, so an empty or failed
        // request makes the next attempt ask for n + 1 again.
        if (paging.isRefresh()){
            request.params("pageIndex",String.valueOf(paging.getPageNo()));
        }else{
            request.params("pageIndex",String.valueOf(paging.getPageNo() + 1));
        }
        request.params("pageSize",paging.getPageSize());
        request.execute(new ErrorHandlingCallback<LzyResponse<List<ActivityEntity>>>(this,true){

            @Override
            public void onSuccess(LzyResponse<List<ActivityEntity>> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                List<ActivityEntity> data = response.data;
                // The list is cleared before the data is checked, so a refresh that returns
                // nothing empties the list instead of keeping stale rows.
                if (paging.isRefresh()) {
                    activities.clear();
                    adapter.notifyDataChanged();
                }
                if (data.size() > 0){
                    hasMore = true;
                    if (!paging.isRefresh()) paging.nextPage();
                    activities.addAll(data);
                    adapter.notifyDataChanged();
                    mRvHospital.setVisibility(View.VISIBLE);
                    mRlNo.setVisibility(View.GONE);
                }else{
                    // An empty page in refresh mode swaps the list for the rl_no view. An empty
                    // load more keeps the existing rows visible and only stops paging.
                    if (paging.isRefresh()) {
                        mRvHospital.setVisibility(View.GONE);
                        mRlNo.setVisibility(View.VISIBLE);
                    }
                    hasMore = false;
                    ToastUtils.show("暂时没有更多数据了");
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<ActivityEntity>> response, @Nullable Exception e) {
                super.onAfter(response, e);
                if (paging.isRefresh()) {
                    pullRefreshLayout.finishRefresh();// 刷新完成
                } else {
                    pullRefreshLayout.finishLoadmore();// 加载完成
                }
                // No rows shows the empty footer, and rows with nothing more to load show the
                // finished footer; otherwise the footer is left as it is.
                if (activities == null || activities.size() == 0) {
                    showEmptyFooter();
                } else if(!hasMore) {
                    showLoadFinishFooter();
                }
                // Disabling load more after an empty page stops further requests until a refresh
                // that returns data turns it back on.
                pullRefreshLayout.setEnableLoadmore(hasMore); // 是否启用上拉加载功能
            }
        });
    }

    /**
     * Must run before the LoadMoreWrapper is built in initContentView, because it creates the
     * wrapped adapter that wrapper takes. The footer view comes from createFootView.
     */
    private void initWrappers() {
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        headerAndFooterWrapper.addFootView(createFootView());
    }
    /**
     * @Description: 初始化刷新监听
     * @Function: onDataInit
     */
    @Override
    public void onDataInit() {
        super.onDataInit();
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The paging state must be set before loadActivities, which reads it to choose the
                // page index and whether to clear.
                paging.reset(); // 下拉刷新
                loadActivities();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Switches paging to load-more mode, so loadActivities requests the next page and
                // appends instead of clearing.
                paging.loadMore(); // 上拉加载
                loadActivities();
            }
        });
    }
    /**
     * initContentView also calls ButterKnife.bind; each call assigns the same three annotated
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
