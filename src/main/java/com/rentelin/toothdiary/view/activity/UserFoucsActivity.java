/*
 * Shows a paged list of the users a given user follows, with pull-to-refresh, load-more and a
 * per-row follow toggle. initContentView nests the adapter in a header/footer wrapper inside a
 * load-more wrapper, registers with EventBus and loads the first page. The pager, userList and
 * hasMore are shared between the listeners and the request callback. A refresh resets the pager
 * and clears the list once a response succeeds; a load-more advances the pager only after success.
 * A UserHolder event or a successful follow change reloads from the first page, and onDestroy
 * unregisters from EventBus.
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
import com.android.only.core.base.adapter.recyclerview.DividerItemDecoration;
import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.event.UserHolder;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.adapter.UserAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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

public class UserFoucsActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    SmartRefreshLayout pullRefreshLayout;
    /**
     * Owner of the list; defaults to 0 when the Intent has no "userId".
     */
    private int userId;

    UserAdapter adapter;
    // 分页相关类
    PageHelper pager;
    /**
     * Set false when a page comes back short, set true again on a successful refresh, and copied
     * into the refresh layout's load-more switch after every request.
     */
    private boolean hasMore = true;

    List<UserEntitiy> userList;

    public static void start(Activity context, int userId) {
        Intent intent = new Intent(context, UserFoucsActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        userId = getIntent().getIntExtra("userId", 0);
    }
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_foucs;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        EventBus.getDefault().register(this);

        // The title depends on whether this list belongs to the logged-in user.
        if (PreferenceCache.isUserId(userId)) {
            setTitle("我的关注");
        } else {
            setTitle("他的关注");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

        pager = new PageHelper();
        userList = new ArrayList<>();
        adapter = new UserAdapter(this, userList);
        // Must run before the next line, which wraps the headerAndFooterWrapper that initWrappers
        // assigns.
        initWrappers();

        loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);

        loadFollowedUsers();
    }

    /**
     * Resets to the first page and reloads; the UserHolder event handler reuses this.
     */
    @Override
    public void onViewInit() {
        super.onViewInit();
        pager.reset();
        loadFollowedUsers();
    }

    private void initWrappers() {
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        headerAndFooterWrapper.addFootView(createFootView());
    }

    @Override
    public void onDataInit() {
        // 下拉刷新
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pager.reset();
                loadFollowedUsers();
            }
        });

        // 上拉加载
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // This only switches the pager into load-more mode; the page number itself
                // advances in the success branch of loadFollowedUsers.
                pager.loadMore();
                loadFollowedUsers();
            }
        });

        adapter.setListener(new UserAdapter.OnAttentionClickListener() {
            @Override
            public void onAttentionClick(int targetUserId, int attentionType) {
                // The adapter reports the row's current state, and changeFollowState sends its
                // opposite.
                changeFollowState(targetUserId, attentionType);
            }
        });
    }


    private void loadFollowedUsers() {
        GetRequest get = OkGo.get(ApiUrls.userAttentionListUrl);
        get.params("userId", userId);
        // With the pager on page N, a load-more requests N+1, but the pager moves to N+1 only when
        // that request succeeds. A failed load-more therefore retries the same page.
        if (pager.isRefresh()) {
            get.params("pageNo", String.valueOf(pager.getPageNo()));
        } else {
            get.params("pageNo", String.valueOf(pager.getPageNo() + 1));
        }
        get.params("pageSize", pager.getPageSize());
        get.execute(new ErrorHandlingCallback<LzyResponse<List<UserEntitiy>>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<List<UserEntitiy>> objectLzyResponse, Call call, Response response) {
                LogUtils.logResponse(objectLzyResponse);
                if (objectLzyResponse.isSuccess()) {
                    List<UserEntitiy> data = objectLzyResponse.data;
                    // A refresh clears the list only once new data has arrived, so a failed
                    // refresh keeps the old rows on screen.
                    if (pager.isRefresh()) {
                        userList.clear();
                        hasMore = true;
                    } else {
                        pager.nextPage();
                    }
                    // A short or null page means nothing more to fetch: with a page size of 10, a
                    // page of 7 sets hasMore false.
                    if (data == null || data.size() < pager.getPageSize()) {
                        hasMore = false;
                    }
                    if (data != null) {
                        userList.addAll(data);
                    }

                    // The list is mutated in place, so the adapter, which holds the same list
                    // object, only needs notifying.
                    adapter.notifyDataChanged();
                } else {
                    ToastUtils.show(objectLzyResponse.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<UserEntitiy>> objectLzyResponse, @Nullable Exception e) {
                super.onAfter(objectLzyResponse, e);
                // onAfter runs after both success and error, so the refresh or load-more indicator
                // matching the current mode always stops.
                if (pager.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }

                // An empty list shows the empty footer ahead of the finished footer. A failed
                // load-more leaves hasMore unchanged.
                if (userList == null || userList.size() == 0) {
                    showEmptyFooter();
                } else if (!hasMore) {
                    showLoadFinishFooter();
                }
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initContentView, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the reload may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefrsh(UserHolder userHolder) {
        onViewInit();
    }

    /**
     * This parameter shadows the field: it is the row's user, while the field stays the list owner
     * used for reloads.
     */
    private void changeFollowState(int userId, int attentionType) {
        PostRequest post = OkGo.post(ApiUrls.attentionUserUrl);
        post.params("targetUserId", userId);
        // 切换关注状态
        post.params("type", attentionType == 1 ? 0 : 1);
        post.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
                LogUtils.logResponse(objectLzyResponse);
                if (objectLzyResponse.isSuccess()) {
                    // Reloads from the first page.
                    pager.reset();
                    loadFollowedUsers();
                } else {
                    ToastUtils.show(objectLzyResponse.getMsg());
                }
            }
        });
    }

}
