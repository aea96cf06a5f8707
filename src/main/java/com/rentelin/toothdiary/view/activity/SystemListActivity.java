/*
 * Shows a paged list of system notifications with pull-to-refresh and load-more. SystemMsgAdapter
 * over systemMessages is wrapped in a footer wrapper and then a load-more wrapper, which the
 * RecyclerView displays. Refresh and load-more listeners set the PageHelper mode, then
 * loadSystemMessages requests a page chosen from that mode. onSuccess clears or appends the list,
 * and onAfter stops the matching animation and enables load-more while hasMore stays true.
 */
package com.rentelin.toothdiary.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.model.entity.SystemEntity;
import com.rentelin.toothdiary.model.entity.SystemsEntity;
import com.rentelin.toothdiary.view.adapter.SystemMsgAdapter;
import com.rentelin.toothdiary.view.fragment.MessageFragement2;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

public class SystemListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * This is the same list instance handed to the adapter. It is cleared and appended in place
     * and never replaced, so the adapter always sees current data.
     */
    List<SystemEntity> systemMessages;
    /**
     * Reset to true on each successful refresh and set false when a page comes back null or short.
     * onAfter uses it to enable or disable load-more.
     */
    private boolean hasMore = true;
    /**
     * Alias for this, used as the Context inside the anonymous callbacks.
     */
    private SystemListActivity activity;

    SystemMsgAdapter messageAdapter;

    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;


    /**
     * Holds the page number and whether the current load is a refresh or a load-more. Both decide
     * the request's pageIndex and how onSuccess merges the results.
     */
    PageHelper pager;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_article_list;
    }

    private int userId;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Dereferences the cached user directly, so a cached user must exist when this screen
        // opens.
        userId = PreferenceCache.getUser().userId;
        setTitle("系统通知");
        ButterKnife.bind(this);
        activity = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        pager=new PageHelper();

        systemMessages = new ArrayList<>();
        messageAdapter = new SystemMsgAdapter(activity, systemMessages);
        initWrappers();
        // Built on headerAndFooterWrapper, so initWrappers must run before this line.
        loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        messageAdapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        loadSystemMessages();
    }

    private void initWrappers() {
        // The footer wrapper sits between the adapter and the load-more wrapper; its foot view
        // comes from createFootView.
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(messageAdapter);
        headerAndFooterWrapper.addFootView(createFootView());
    }


    @Override
    public void onViewInit() {
        super.onViewInit();
        pager.reset();
        loadSystemMessages();
    }

    @Override
    public void onDataInit() {
        // A refresh resets the pager before loading. A load-more switches the pager to load-more
        // mode before the same loader runs.
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pager.reset();
                loadSystemMessages();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pager.loadMore();
                loadSystemMessages();
            }
        });
    }


    /**
     * A refresh requests getPageNo() and a load-more requests getPageNo() + 1. nextPage is called
     * only after a successful load-more response, so a failed load-more never reaches it.
     */
    private void loadSystemMessages() {
        com.lzy.okgo.request.GetRequest request = OkGo.get(ApiUrls.systemMsgUrl);
        // 刷新时请求当前页，加载更多时请求下一页
        if (pager.isRefresh()) {
            request.params("pageIndex", String.valueOf(pager.getPageNo()), new boolean[]{});
        }else {
            request.params("pageIndex", String.valueOf(pager.getPageNo() + 1), new boolean[]{});
        }
        // The same page size is compared with the returned count in onSuccess to detect the last
        // page.
        request.params("pageSize", pager.getPageSize(), new boolean[]{});
        request.execute(new ErrorHandlingCallback<LzyResponse<SystemsEntity>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<SystemsEntity> response, Call call, Response response2) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    // Any successful response hides the red point through the static
                    // MessageFragement2.instance, so that instance must exist here.
                    MessageFragement2.instance.setRedPointVisibility(View.GONE);
                    List<SystemEntity> data = response.data.messageList;
                    if (pager.isRefresh()) {
                        systemMessages.clear();
                        hasMore = true;
                    } else {
                        pager.nextPage();
                    }
                    // With a page size of 10, a 7-item page sets hasMore to false. A full 10-item
                    // page keeps it true, so a later load-more that returns 0 items is what turns
                    // it off.
                    if (data==null || data.size() < pager.getPageSize()){
                        hasMore=false;
                    }
                    if (data != null) {
                        systemMessages.addAll(data);
                    }
                    messageAdapter.notifyDataChanged();
                } else {
                    // A failed body only shows the server message; the list and hasMore are left
                    // as they were.
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<SystemsEntity> sysytemMsg, @Nullable Exception e) {
                // Runs after both success and error. It ends whichever animation matches the pager
                // mode, shows the finished footer once hasMore is false, and syncs load-more with
                // hasMore.
                super.onAfter(sysytemMsg, e);
                if (pager.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                }else {
                    pullRefreshLayout.finishLoadmore();
                }
                if (!hasMore) {
                    showLoadFinishFooter();
                }
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
