/*
 * Shows the current user's appointments in a paged, pull-to-refresh list. initContentView builds
 * the adapter chain and loads data. Pull-down resets pageHelper and reloads, while pull-up
 * switches pageHelper to load-more and requests the next page. loadAppointments picks the page
 * index from pageHelper's refresh state and replaces or appends the list on success. Its onAfter
 * then ends the pull animation, picks a footer, and enables pull-up only while hasMoreData is
 * true.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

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
import com.rentelin.toothdiary.model.entity.AboutUsEntity;
import com.rentelin.toothdiary.model.entity.AppointmentEntity;
import com.rentelin.toothdiary.view.adapter.AppointmentAdapter;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

public class MineAppointmentActivity extends BaseActivity {
    private MineAppointmentActivity self;
    /**
     * Set to false when a page comes back empty and back to true when a refresh returns items; it
     * controls the footer choice and whether pull-up is enabled.
     */
    private boolean hasMoreData = true;
    public static void start(Activity activity){
        activity.startActivity(new Intent(activity,MineAppointmentActivity.class));
    }
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;
    PageHelper pageHelper;
    AppointmentAdapter adapter;
    AboutUsEntity aboutUs;
    /**
     * Passed to the adapter at construction; loadAppointments clears and appends to this same list
     * and never reassigns it.
     */
    List<AppointmentEntity>appointments;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_mine_appiontment;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("我的预约");
        self=this;
        recyclerView.setLayoutManager(new LinearLayoutManager(self));
        pageHelper = new PageHelper();
        appointments=new ArrayList<>();
        adapter=new AppointmentAdapter(self,appointments);
        // Order matters: the adapter must exist before initWrappers wraps it, and that
        // wrapper must exist before LoadMoreWrapper wraps it. Chain: adapter, then header/footer,
        // then load-more, then RecyclerView.
        initWrappers();
        loadMoreWrapper=new LoadMoreWrapper<>(headerAndFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        loadAppointments();
    }

    /**
     * Wraps the plain adapter and adds one footer view from createFootView.
     */
    private void initWrappers() {
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        headerAndFooterWrapper.addFootView(createFootView());
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // After the reset, loadAppointments decides the page index and whether to replace
                // the list from pageHelper.isRefresh().
                pageHelper.reset();
                loadAppointments();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page counter itself advances only through nextPage, which runs after a
                // non-empty load-more page arrives.
                pageHelper.loadMore();
                loadAppointments();
            }
        });

    }

    public void loadAppointments(){
        com.lzy.okgo.request.GetRequest request = OkGo.get(ApiUrls.myReserveUrl);
        // Refresh sends the current page number; load-more sends one past it, because the counter
        // moves only after a page succeeds. If getPageNo() returns 2, "3" is requested, and an
        // empty page 3 leaves the counter at 2.
        if (pageHelper.isRefresh()) {
            request.params("pageIndex", String.valueOf(pageHelper.getPageNo()), new boolean[0]);
        } else {
            request.params("pageIndex", String.valueOf(pageHelper.getPageNo() + 1), new boolean[0]);
        }
        request.params("pageSize", pageHelper.getPageSize(), new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<List<AppointmentEntity>>>(self, false){
            @Override
            public void onSuccess(LzyResponse<List<AppointmentEntity>> response, Call call, Response response2) {
                LogUtils.logResponse(response);
                if (response.isSuccess()){
                    List<AppointmentEntity> results = response.data;
                    // An empty later page leaves the current list unchanged; an empty refresh
                    // clears it.
                    if (results == null || results.size() <= 0) {
                        if (pageHelper.isRefresh()) {
                            appointments.clear();
                            adapter.notifyDataChanged();
                        }
                        hasMoreData = false;
                    }else {
                        if (pageHelper.isRefresh()) {
                            appointments.clear();
                            hasMoreData = true;
                        } else {
                            pageHelper.nextPage();
                        }
                        appointments.addAll(results);
                        adapter.notifyDataChanged();
                    }
                }else {
                    ToastUtils.show(response.getMsg());
                }
            }

            // OkGo calls onAfter after both success and error, so the refresh or load-more
            // animation is stopped in either case.
            @Override
            public void onAfter(@Nullable LzyResponse<List<AppointmentEntity>> t, @Nullable Exception e) {
                super.onAfter(t, e);
                if (pageHelper.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // An empty list shows the empty footer even while hasMoreData is true; otherwise
                // the finished footer appears once no more data is expected.
                if (appointments == null || appointments.size() == 0) {
                    showEmptyFooter();
                }else if (!hasMoreData){
                    showLoadFinishFooter();
                }
                // After an empty page, pull-up stays disabled until a refresh that returns items
                // sets hasMoreData back to true.
                pullRefreshLayout.setEnableLoadmore(hasMoreData);
            }
        });

    }
}
