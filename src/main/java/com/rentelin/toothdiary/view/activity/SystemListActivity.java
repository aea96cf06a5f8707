package com.rentelin.toothdiary.view.activity;

import android.os.Bundle;
import android.support.annotation.aa;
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
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.b.d;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ab;
import okhttp3.e;

/**
 * Paged list of system notifications, with pull-to-refresh and load-more.
 */
public class SystemListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    List<SystemEntity> systemMessages;
    private boolean hasMore = true;
    private SystemListActivity activity;

    SystemMsgAdapter messageAdapter;

    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;


    PageHelper pager;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_article_list;
    }

    private int userId;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Requires a stored user; a null user from PreferenceCache would throw here.
        userId = PreferenceCache.getUser().userId;
        setTitle("系统通知");
        // Views must be bound before the RecyclerView and adapters below are used.
        ButterKnife.bind(this);
        activity = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        pager=new PageHelper();

        systemMessages = new ArrayList<>();
        messageAdapter = new SystemMsgAdapter(activity, systemMessages);
        initViews();
        // Built on headerAndFooterWrapper, so initViews must run before this line.
        loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        messageAdapter.setListener(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        initTitleBar();
    }

    private void initViews() {
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(messageAdapter);
        headerAndFooterWrapper.addFootView(createFootView());
    }


    @Override
    public void onViewInit() {
        super.onViewInit();
        pager.reset();
        initTitleBar();
    }

    @Override
    public void onDataInit() {
        pullRefreshLayout.b(new d() {
            @Override
            public void a_(RefreshLayout refreshlayout) {
                pager.reset();
                initTitleBar();
            }
        });
        pullRefreshLayout.b(new b() {
            @Override
            public void a(RefreshLayout refreshlayout) {
                pager.loadMore();
                initTitleBar();
            }
        });
    }


    /**
     * Loads one page of system messages; the page index depends on whether the pager is refreshing
     * or loading more.
     */
    private void initTitleBar() {
        com.lzy.okgo.e.d request = OkGo.a(ApiUrls.systemMsgUrl);
        // 刷新时请求当前页，加载更多时请求下一页
        if (pager.isRefresh()) {
            request.a("pageIndex", String.valueOf(pager.getPageIndex()), new boolean[]{});
        }else {
            // Load-more asks for the next page, e.g. current index 2 requests 3; the pager
            // advances only after a successful response.
            request.a("pageIndex", String.valueOf(pager.getPageIndex() + 1), new boolean[]{});
        }
        request.a("pageSize", pager.getPageSize(), new boolean[]{});
        request.b(new ErrorHandlingCallback<LzyResponse<SystemsEntity>>(activity, false) {
            @Override
            public void a(LzyResponse<SystemsEntity> response, e call, ab response2) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    // Needs MessageFragement2.instance to be set; otherwise this throws.
                    MessageFragement2.instance.setRedPointVisibility(View.GONE);
                    List<SystemEntity> data = response.data.messageList;
                    if (pager.isRefresh()) {
                        systemMessages.clear();
                        hasMore = true;
                    } else {
                        pager.nextPage();
                    }
                    // A short or null page means the end, e.g. 7 items with pageSize 10 sets
                    // hasMore false.
                    if (data==null || data.size() < pager.getPageSize()){
                        hasMore=false;
                    }
                    if (data != null) {
                        systemMessages.addAll(data);
                    }
                    messageAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void a(@aa LzyResponse<SystemsEntity> sysytemMsg, @aa Exception e) {
                super.a(sysytemMsg, e);
                if (pager.isRefresh()) {
                    pullRefreshLayout.z();
                }else {
                    pullRefreshLayout.y();
                }
                if (!hasMore) {
                    showLoadFinishFooter();
                }
                pullRefreshLayout.z(hasMore);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
