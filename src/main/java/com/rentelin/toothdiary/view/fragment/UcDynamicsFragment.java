/*
 * Shows a paged list of dynamic posts in a vertical RecyclerView with pull-to-refresh and
 * load-more, and sends like or unlike requests for single items. initViews reads the arguments,
 * binds views, registers on the EventBus and builds the adapter chain. setUpViews, both gestures
 * and a DynamicRefreshEvent then call loadDynamics, whose callback fills the shared dynamics list
 * and sets hasMore. The PageHelper mode set before each request decides which page is asked for,
 * whether the list is cleared and which indicator is finished.
 */
package com.rentelin.toothdiary.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.base.fragment.BaseFragment;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.DynamicRefreshEvent;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.view.activity.DynamicDetailActivity;
import com.rentelin.toothdiary.view.adapter.DynamicAdapter;
import com.rentelin.toothdiary.view.widget.dynamic.DynamicPicItemView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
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
 * 动态列表
 */
public class UcDynamicsFragment extends BaseFragment implements DynamicPicItemView.OnActionListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    /**
     * These are filled from the arguments in initViews. onlyBest is an int because newInstance
     * stores the boolean as 1 or 0.
     */
    private boolean attention = false; // 是否关注
    private int onlyBest = 0; // 是否精品
    private int userId = 0;

    // 是否还有更多数据
    private boolean hasMore = true;

    PageHelper paging; //分页帮助
    /**
     * The adapter holds this same list instance, so loadDynamics clears it and appends to it in
     * place instead of replacing it.
     */
    List<DynamicEntity> dynamics;
    DynamicAdapter adapter; //适配器

    /**
     * Saves the options in the argument bundle for initViews to read back. For example,
     * onlyBest=true is stored as the int 1 under "onlyBest".
     */
    public static UcDynamicsFragment newInstance(boolean isAttention, int userId, boolean onlyBest) {
        UcDynamicsFragment fragment = new UcDynamicsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAttention", isAttention);
        bundle.putInt("userId", userId);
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
        // Arguments are read first so the share/delete choice and every request see the real
        // userId. A missing userId falls back to 0.
        this.userId = getArguments().getInt("userId", 0);
        this.attention = getArguments().getBoolean("isAttention");
        this.onlyBest = getArguments().getInt("onlyBest");

        // recyclerView and pullRefreshLayout stay null until this bind, so it must come before any
        // use of them.
        ButterKnife.bind(this, view);
        // Pairs with the unregister in onDestroy. onDynamicRefrsh only receives events while
        // registered.
        EventBus.getDefault().register(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        paging = new PageHelper();
        dynamics = new ArrayList<>();
        adapter = new DynamicAdapter(activity, dynamics);
        adapter.setActivity(activity);
        // Share and delete are enabled when the shown user is the cached current user, or when
        // PreferenceCache reports a special user.
        if (PreferenceCache.isUserId(this.userId) || PreferenceCache.isSpecialUser()) {
            adapter.setShareAndDeleteStatus(true);
        } else {
            adapter.setShareAndDeleteStatus(false);
        }
        adapter.setActionListener(this);
        // initWrappers creates headerFooterWrapper, which the LoadMoreWrapper on the next line
        // wraps, so this order is required.
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        // Chain: DynamicAdapter inside HeaderAndFooterWrapper inside LoadMoreWrapper. The adapter
        // and the RecyclerView both get the outermost one.
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
    }

    /**
     * Wraps the adapter and adds one footer view from createFooterView.
     */
    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        headerFooterWrapper.addFootView(createFooterView());
    }

    @Override
    public void setUpViews() {
        super.setUpViews();
        // Resetting before the load puts the request on the refresh path, so the callback clears
        // the list instead of appending.
        paging.reset();
        loadDynamics();
    }

    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                paging.reset();
                loadDynamics();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // loadMore moves the pager off the refresh path. loadDynamics then asks for the
                // page after the stored one, and the callback appends.
                paging.loadMore();
                loadDynamics();
            }
        });
    }

    /**
     * 获取动态列表
     */
    private void loadDynamics() {
        GetRequest request = OkGo.get(ApiUrls.dynamicListUrl);
        // 得到精品动态
        request.params("onlyBest", this.onlyBest);
        // 是否关注动态
        request.params("isAttention", this.attention);
        // userId is sent only for a non-attention list with a positive id. With attention=true and
        // userId=5 no userId is sent; with attention=false and userId=5, userId=5 is sent.
        if (!this.attention && this.userId > 0) {
            request.params("userId", this.userId);
        }
        // The stored page only advances in onSuccess through nextPage, so a load-more asks for the
        // next page explicitly. With stored page 2 it requests pageNo=3, and a failed request
        // leaves the stored page at 2.
        if (paging.isRefresh()) {
            request.params("pageNo", String.valueOf(paging.getPageNo()));
        } else {
            request.params("pageNo", String.valueOf(paging.getPageNo() + 1));
        }
        request.params("pageSize", paging.getPageSize());

        request.execute(new ErrorHandlingCallback<LzyResponse<List<DynamicEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<DynamicEntity>> response, Call call, Response okResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<DynamicEntity> data = response.data;
                    // A refresh reply replaces the list and re-opens hasMore. A load-more reply
                    // commits the page it fetched.
                    if (paging.isRefresh()) {
                        dynamics.clear();
                        hasMore = true;
                    } else {
                        paging.nextPage();
                    }

                    // A short or missing page ends paging. With pageSize 10, a reply of 7 items or
                    // a null list sets hasMore to false, while a full 10 leaves it as it was.
                    if (data == null || data.size() < paging.getPageSize()) {
                        hasMore = false;
                    }
                    if (data != null) {
                        dynamics.addAll(data);
                    }
                    // The adapter is notified after every successful reply, even an empty refresh
                    // that only cleared the list.
                    adapter.notifyDataChanged();
                } else {
                    // On a server-reported failure the list, the pager and hasMore are left
                    // unchanged.
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<DynamicEntity>> response, @Nullable Exception e) {
                super.onAfter(response, e);
                if (paging.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // 显示完成加载底部布局
                if (!hasMore) {
                    showLoadFinishFooter();
                }
                // Load-more stays enabled only while hasMore is true. After a failed refresh,
                // hasMore keeps its earlier value.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    /**
     * 刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicRefrsh(DynamicRefreshEvent event) {
        // A posted event reruns the first-page load through setUpViews.
        setUpViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the event delivery that initViews registered for.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLike(final int position, final DynamicEntity entity) {
        // A null entity sends no request.
        if (entity != null) {
            PostRequest request = OkGo.post(ApiUrls.likeOrCancelUrl);
            request.params("targetId", entity.dynamicId);
            request.params("targetType", 2); // 动态类型
            // 根据当前点赞状态切换
            request.params("type", entity.liked == 1 ? 0 : 1);
            // type flips the current state: liked == 1 sends 0, and any other value sends 1. The
            // adapter toggles the item only after the server reports success.
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response okResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        adapter.toggleLike(position, entity);
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onComment(DynamicEntity entity) {
        // The last argument tells the detail screen whether the shown user is the cached current
        // user.
        DynamicDetailActivity.startWithOptions(activity, entity, true, PreferenceCache.isUserId(this.userId));
    }
}
