/*
 * Shows a message list in a RecyclerView with pull-to-refresh and load-more paging.
 * initContentView fills the list, attaches MsgAdapter and issues the first request. onDataInit's
 * listeners set the PageHelper mode and call loadHotArticles again. The response only updates
 * paging state and hasMore, which in onAfter end the refresh or load animation, show the finish
 * footer and toggle load-more.
 */
package com.rentelin.toothdiary.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.ArticleEntity;
import com.rentelin.toothdiary.model.entity.MessageEntity;
import com.rentelin.toothdiary.view.adapter.MsgAdapter;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MsgNotifyActivity extends BaseActivity {
    @BindView(R.id.pull_refresh_layout)
    SmartRefreshLayout mPullRefreshLayout;;
    PageHelper pager;

    private MsgAdapter adapter;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private boolean hasMore=true;
    private List<MessageEntity> messages;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_msg_notify;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("消息列表");
        pager = new PageHelper();
        messages = new ArrayList<>();
        // Fills the list with ten default-constructed MessageEntity objects before the adapter is
        // created.
        for (int i = 0; i < 10; i++) {
            messages.add(new MessageEntity());
        }
        adapter=new MsgAdapter(this,messages);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        loadHotArticles();

    }

    @Override
    public void onDataInit() {
        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pager.reset();
                loadHotArticles();
            }
        });
        mPullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                pager.loadMore();
                loadHotArticles();
            }
        });
    }


    private void loadHotArticles(){
        com.lzy.okgo.request.GetRequest request = OkGo.get(ApiUrls.toothArticleListUrl);
        // Asks the article list endpoint for hot articles only.
        request.params("onlyHot", 1);
        // If getPageNo() returns n, a refresh asks for page n and a load-more for n+1; nextPage
        // moves the pager only after a non-empty response.
        if (pager.isRefresh()) {
            request.params("pageNo", String.valueOf(pager.getPageNo()));
        } else {
            request.params("pageNo", String.valueOf(pager.getPageNo() + 1));
        }
        // Sends ten times the pager's size; if getPageSize() were 10, the request would ask for
        // 100 items.
        request.params("pageSize", pager.getPageSize()*10);
        request.execute(new ErrorHandlingCallback<LzyResponse<List<ArticleEntity>>>(this,false) {
            @Override
            public void onSuccess(LzyResponse<List<ArticleEntity>> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<ArticleEntity> data = response.data;
                    // Paging stops only on a null or empty page, not on a short one. An empty
                    // refresh also leaves hasMore false.
                    if (data == null || data.size() <= 0) {
                        hasMore = false;
                    } else {
                        if (pager.isRefresh()) {
                            hasMore=true;
                        } else {
                            pager.nextPage();
                        }
                    }
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
            @Override
            public void onAfter(@Nullable LzyResponse<List<ArticleEntity>> response, @Nullable Exception e) {
                super.onAfter(response, e);
                // Skips all view updates if the layout field is null when the request finishes.
                if (mPullRefreshLayout != null) {
                    if (pager.isRefresh()) {
                        mPullRefreshLayout.finishRefresh();
                    } else {
                        mPullRefreshLayout.finishLoadmore();
                    }
                    if (!hasMore) {
                        showLoadFinishFooter();
                    }
                    MsgNotifyActivity.this.mPullRefreshLayout.setEnableLoadmore(hasMore);
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the views again right after the base onCreate; initContentView also calls
        // ButterKnife.bind.
        ButterKnife.bind(this);
    }
}
