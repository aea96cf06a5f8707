/*
 * Lists a user's fans page by page, with pull-to-refresh, load-more and a follow toggle on each
 * row. A PageHelper holds the paging state: the refresh and load-more listeners set it, loadFans
 * reads it to pick the page to request, and the success callback either replaces or extends the
 * shared userList. The hasMore field links the success handler to onAfter, which chooses the
 * footer and whether load-more stays enabled. EventBus is registered in initContentView and
 * unregistered in onDestroy, and a UserHolder event reloads the list from the first page.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.rentelin.toothdiary.common.event.UserHolder;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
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

/**
 * 用户 => 粉丝
 */

public class UserFansActivity extends BaseActivity {

    /**
     * The id travels as an int extra "userId"; onPreInit reads it with a default of 0.
     */
    public static void start(Activity activity, int userId) {
        Intent intent = new Intent(activity, UserFansActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    private int userId;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    SmartRefreshLayout pullRefreshLayout;

    @Override
    protected void onPreInit(@Nullable Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        userId = getIntent().getIntExtra("userId", 0);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_fans;
    }

    @Override
    public void initContentView(@Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        // The title depends on whether the listed user is the cached current user.
        if (PreferenceCache.isUserId(userId)) {
            setTitle("我的粉丝");
        } else {
            setTitle("他的粉丝");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        pageHelper = new PageHelper();
        userList = new ArrayList<>();
        userAdapter = new UserAdapter(this, userList);
        // initWrappers must run before the LoadMoreWrapper is built, because it creates the
        // headerAndFooterWrapper that gets wrapped.
        initWrappers();
        // Adapters nest as userAdapter inside headerAndFooterWrapper inside loadMoreWrapper. The
        // outermost one is attached to the RecyclerView, and the inner adapter also gets a
        // reference to it.
        loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        userAdapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        loadFans();
    }

    private void initWrappers() {
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(userAdapter);
        headerAndFooterWrapper.addFootView(createFootView());
    }

    /**
     * The adapter was built around this list instance, so loadFans changes it in place and never
     * replaces it.
     */
    List<UserEntitiy> userList;
    UserAdapter userAdapter;
    PageHelper pageHelper;

    @Override
    public void onViewInit() {
        super.onViewInit();
        // Resets to the first page and reloads; the UserHolder subscriber reuses this path.
        pageHelper.reset();
        loadFans();
    }

    @Override
    public void onDataInit() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageHelper.reset();
                loadFans();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                // Marks the next request as a load-more, which loadFans tells apart through
                // isRefresh.
                pageHelper.loadMore();
                loadFans();
            }
        });
        userAdapter.setListener(new UserAdapter.OnAttentionClickListener() {
            @Override
            public void onAttentionClick(int targetUserId, int type) {
                toggleFollow(targetUserId, type);
            }
        });
    }

    /**
     * loadFans fetches one page of fans.
     */
    private void loadFans() {
        GetRequest request = OkGo.get(ApiUrls.userFanListUrl);
        request.params("userId", userId);

        // A refresh requests the helper's current page, and a load-more requests the one after it.
        // nextPage runs only once that page arrives, so if getPageNo is 1, a failed load-more asks
        // for page 2 again.
        if (pageHelper.isRefresh()) {
            request.params("pageNo", String.valueOf(pageHelper.getPageNo()));
        } else {
            request.params("pageNo", String.valueOf(pageHelper.getPageNo() + 1));
        }

        request.params("pageSize", pageHelper.getPageSize());
        request.execute(new ErrorHandlingCallback<LzyResponse<List<UserEntitiy>>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<List<UserEntitiy>> listLzyResponse, Call call, Response response) {
                LogUtils.logResponse(listLzyResponse);

                if (listLzyResponse.isSuccess()) {
                    List<UserEntitiy> userEntitiyList = listLzyResponse.data;

                    // A refresh discards the old rows and re-arms hasMore before the new page is
                    // added.
                    if (pageHelper.isRefresh()) {
                        userList.clear();
                        hasMore = true;
                    } else {
                        pageHelper.nextPage();
                    }

                    // A missing list or a page shorter than pageSize ends paging. For example,
                    // with a page size of 10, 7 rows set hasMore to false. A full page keeps it
                    // true, even if the next page turns out empty.
                    if (null == userEntitiyList || userEntitiyList.size() < pageHelper.getPageSize()) {
                        hasMore = false;
                    }

                    if (null != userEntitiyList) {
                        userList.addAll(userEntitiyList);
                    }

                    userAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(listLzyResponse.getMsg());
                }
            }

            // onAfter runs after the request finishes, whether it succeeded or failed. It stops
            // whichever indicator matches the request kind and then updates the footer.
            @Override
            public void onAfter(@Nullable LzyResponse<List<UserEntitiy>> listLzyResponse, @Nullable Exception e) {
                super.onAfter(listLzyResponse, e);
                if (pageHelper.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }

                // An empty list shows the empty footer. Otherwise the finished footer appears only
                // once hasMore is false, and load-more is enabled only while it is true.
                if (null == userList || userList.size() == 0) {
                    showEmptyFooter();
                } else if (!hasMore) {
                    showLoadFinishFooter();
                }

                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    /**
     * Starts true and is shared by the success handler, which clears it on a short page, and
     * onAfter, which reads it.
     */
    private boolean hasMore = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initContentView so that the finished activity stops
        // receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it can reset paging and touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefrsh(UserHolder userHolder) {
        onViewInit();
    }

    private void toggleFollow(int targetUserId, int type) {
        PostRequest request = OkGo.post(ApiUrls.attentionUserUrl);
        request.params("targetUserId", targetUserId);
        // The follow type is inverted, sending 0 when type is 1 and 1 otherwise, and the list is
        // reloaded from the first page after success.
        request.params("type", type == 1 ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {

            @Override
            public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
                LogUtils.logResponse(objectLzyResponse);
                if (objectLzyResponse.isSuccess()) {
                    pageHelper.reset();
                    loadFans();
                } else {
                    // When the toggle fails, the server message is shown and the list is left as
                    // it was.
                    ToastUtils.show(objectLzyResponse.getMsg());
                }
            }
        });
    }
}
