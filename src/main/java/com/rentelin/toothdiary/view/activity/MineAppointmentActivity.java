package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.aa;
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
import com.lzy.okgo.b_2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.b.d;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ab;
import okhttp3.e;

/**
 * Paged list of the user's appointments, with pull-to-refresh and load-more.
 */
public class MineAppointmentActivity extends BaseActivity {
    private MineAppointmentActivity self;
    /**
     * Set false when a page returns no items; set back to true only by a refresh that returns
     * items.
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
     * The same list instance the adapter holds; it is cleared and refilled in place, never
     * reassigned.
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
        // Order matters: the adapter must exist before initTitleBar wraps it, and that wrapper
        // must exist before LoadMoreWrapper wraps it. Chain: adapter, then header/footer, then
        // load-more, then RecyclerView.
        initTitleBar();
        loadMoreWrapper=new LoadMoreWrapper<>(headerAndFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        // First load, made with the page state just created.
        initViews();
    }

    private void initTitleBar() {
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        headerAndFooterWrapper.addFootView(createFootView());
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        // Refresh resets paging state before reloading; load-more switches paging state before
        // reloading.
        pullRefreshLayout.b(new d() {
            @Override
            public void a_(RefreshLayout refreshLayout) {
                pageHelper.startRefresh();
                initViews();
            }
        });
        pullRefreshLayout.b(new b() {
            @Override
            public void a(RefreshLayout refreshLayout) {
                pageHelper.startLoadMore();
                initViews();
            }
        });

    }

    /**
     * A refresh asks for the current index; load-more asks for index + 1. nextPage runs only after
     * that page returns items, so an empty or failed load-more asks for the same index again, e.g.
     * index 1 requests 2 and becomes 2 only on success.
     */
    public void initViews(){
        com.lzy.okgo.e.d request = b_2.a(ApiUrls.myReserveUrl);
        if (pageHelper.isRefresh()) {
            request.a("pageIndex", String.valueOf(pageHelper.getPageIndex()), new boolean[0]);
        } else {
            request.a("pageIndex", String.valueOf(pageHelper.getPageIndex() + 1), new boolean[0]);
        }
        request.a("pageSize", pageHelper.getPageSize(), new boolean[0]);
        request.b(new ErrorHandlingCallback<LzyResponse<List<AppointmentEntity>>>(self, false){
            @Override
            public void a(LzyResponse<List<AppointmentEntity>> response, e call, ab response2) {
                LogUtils.logResponse(response);
                if (response.isSuccess()){
                    List<AppointmentEntity> results = response.data;
                    // An empty page, even on refresh, leaves the current list unchanged.
                    if (results == null || results.size() <= 0) {
                        hasMoreData = false;
                    }else {
                        if (pageHelper.isRefresh()) {
                            appointments.clear();
                            hasMoreData = true;
                        } else {
                            pageHelper.nextPage();
                        }
                        appointments.addAll(results);
                        adapter.refreshData();
                    }
                }else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void a(@aa LzyResponse<List<AppointmentEntity>> t, @aa Exception e) {
                super.a(t, e);
                if (pageHelper.isRefresh()) {
                    pullRefreshLayout.z();
                } else {
                    pullRefreshLayout.y();
                }
                // The empty footer wins over the finished footer; the finished footer shows only
                // when items exist and hasMoreData is false.
                if (appointments == null || appointments.size() == 0) {
                    showEmptyFooter();
                }else if (!hasMoreData){
                    showLoadFinishFooter();
                }
                pullRefreshLayout.z(hasMoreData);
            }
        });

    }
}
