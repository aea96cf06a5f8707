/*
 * Shows a paged feed of dynamic entries from the server, with pull-to-refresh and load-more, in a
 * mode set by the arguments: followed or not, an optional user id, and an onlyBest flag.
 * loadDynamics sends the query for the page chosen by pageHelper. Its callback appends to entities
 * and updates hasMore, then in onAfter ends the refresh or load-more and sets the footer and
 * load-more state. A followed feed with nothing to show swaps the list for recommended users. An
 * EventBus event reloads from the start, and item actions arrive through onLike and onComment.
 */
package com.rentelin.toothdiary.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.adapter.recyclerview.DividerItemDecoration;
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
import com.rentelin.toothdiary.model.entity.TuiJianUserEntity;
import com.rentelin.toothdiary.view.activity.DynamicDetailActivity;
import com.rentelin.toothdiary.view.adapter.DynamicAdapter;
import com.rentelin.toothdiary.view.adapter.GunzhuTuijianAdapter;
import com.rentelin.toothdiary.view.widget.dynamic.DynamicPicItemView;
import com.lzy.okgo.OkGo;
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

public class DynamicListFragment extends BaseFragment implements DynamicPicItemView.OnActionListener {

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout) RefreshLayout pullRefreshLayout;

    PageHelper pageHelper;
    List<DynamicEntity> entities;
    List<TuiJianUserEntity> recommendUsers;

    GunzhuTuijianAdapter recommendAdapter;
    DynamicAdapter dynamicAdapter;

    /**
     * isAttention selects the followed feed and, when that comes back empty, the recommended-user
     * fallback.
     */
    private boolean isAttention = false;
    /**
     * Kept as 1 or 0 because it is sent as an int query parameter.
     */
    private int onlyBest = 0;
    private int userId = 0;

    /**
     * Set false when a page comes back short; onAfter uses it to disable load-more and to show the
     * finished footer.
     */
    private boolean hasMore = true;


    /**
     * Example: newInstance(false, 0, true) stores isAttention false, userId 0 and onlyBest 1,
     * which initViews reads back.
     */
    public static DynamicListFragment newInstance(boolean isAttention, int userId, boolean onlyBest) {
        DynamicListFragment fragment = new DynamicListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAttention", isAttention);
        bundle.putInt("userId", userId);
        bundle.putInt("onlyBest", onlyBest?1:0);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_dynamic_list;
    }

    @Override
    public void initViews(View view) {
        // Missing keys fall back to 0 or false.
        userId = getArguments().getInt("userId", 0);
        isAttention = getArguments().getBoolean("isAttention");
        onlyBest = getArguments().getInt("onlyBest");
        ButterKnife.bind(this, view);

        // Register as a subscriber
        EventBus.getDefault().register(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10, getResources().getColor(R.color.content_color)));

        pageHelper = new PageHelper();
        entities = new ArrayList<>();
        recommendUsers = new ArrayList<>();
        // No adapter exists yet; the first successful response creates it.
        loadDynamics();
    }

    /**
     * Wraps dynamicAdapter, so it must run after that adapter is built; loadDynamics calls it just
     * before adding the load-more wrapper.
     */
    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper(dynamicAdapter);
        headerFooterWrapper.addFootView(createFooterView());
    }

    @Override public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // After reset, loadDynamics and its callback read pageHelper.isRefresh to choose
                // between replacing the list and appending to it.
                pageHelper.reset();
                loadDynamics();
            }
        });

        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // In the load-more branch the request asks for getPageNo() + 1, and nextPage runs
                // only in a successful callback.
                pageHelper.loadMore();
                loadDynamics();
            }
        });

        // Calls HomeFragment2.instance.animateFab with true when scrolling stops and with false
        // when a drag starts; settling leaves it as it is. It relies on HomeFragment2.instance
        // being set.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    HomeFragment2.instance.animateFab(true);
                }else if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    HomeFragment2.instance.animateFab(false);
                }
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadDynamics() {
        com.lzy.okgo.request.GetRequest e = OkGo.get(ApiUrls.dynamicListUrl);
        e.params("onlyBest", onlyBest, new boolean[0]);
        e.params("isAttention", isAttention, new boolean[0]);
        // userId is sent only outside the followed feed and only when it is positive; 0 means no
        // user filter.
        if(!isAttention && userId > 0) {
            e.params("userId", userId, new boolean[0]);
        }

        // A refresh asks for the current page, loading more asks for the next one.
        if (pageHelper.isRefresh()) {
            e.params("pageNo", String.valueOf(pageHelper.getPageNo()), new boolean[0]);
        } else {
            e.params("pageNo", String.valueOf(pageHelper.getPageNo() + 1), new boolean[0]);
        }
        e.params("pageSize", pageHelper.getPageSize(), new boolean[0]);
        e.execute(new ErrorHandlingCallback<LzyResponse<List<DynamicEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<DynamicEntity>> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);

                if (response.isSuccess()) {
                    List<DynamicEntity> data = response.data;
                    // A refresh empties the list and resets hasMore before the new page is added.
                    if (pageHelper.isRefresh()) {
                        entities.clear();
                        hasMore = true;
                        if(dynamicAdapter != null) {
                            dynamicAdapter.notifyDataChanged();
                        }
                    } else {
                        // Only a successful load-more reaches nextPage.
                        pageHelper.nextPage();
                    }

                    // A short page ends paging: with a page size of 10, 7 items set hasMore false,
                    // while exactly 10 keep it true and the next load may return none.
                    if (data == null || data.size() < pageHelper.getPageSize()) {
                        hasMore = false;
                    }

                    // An empty followed list switches the screen to recommended users; an empty
                    // later page keeps the followed items already shown.
                    if(isAttention && entities.isEmpty() && (data == null || data.size() == 0)) {
                        // With no adapter, a later non-empty load builds a new adapter and
                        // wrappers, replacing the recommendation list.
                        dynamicAdapter = null;
                        loadRecommendedUsers();
                    } else {
                        // The adapter and both wrappers are built once and then reused with the
                        // same entities list.
                        if (dynamicAdapter == null) {
                            dynamicAdapter = new DynamicAdapter(activity, entities);
                            dynamicAdapter.setActivity(activity);
                            // Share and delete are enabled when PreferenceCache.isUserId accepts
                            // this fragment's userId.
                            dynamicAdapter.setShareAndDeleteStatus(PreferenceCache.isUserId(userId));
                            attachActionListener();
                            initWrappers();
                            loadMoreWrapper = new LoadMoreWrapper(headerFooterWrapper);
                            dynamicAdapter.setLoadMoreWrapper(loadMoreWrapper);
                            // The RecyclerView shows the outer wrapper: load-more around
                            // header/footer around the dynamic adapter.
                            recyclerView.setAdapter(loadMoreWrapper);
                        }
                        if (data != null) {
                            entities.addAll(data);
                        }
                        dynamicAdapter.notifyDataChanged();
                    }
                } else {
                    // On a server-side failure the message is shown and the list is left
                    // unchanged.
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<DynamicEntity>> response, @Nullable Exception e) {
                super.onAfter(response, e);

                if (pageHelper.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // An empty list shows the empty footer, and a non-empty list with no more pages
                // shows the finished footer; otherwise the footer is left alone.
                if (entities == null || entities.size() == 0) {
                    showEmptyFooter();
                } else if (!hasMore) {
                    showLoadFinishFooter();
                }
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    private void attachActionListener() {
        dynamicAdapter.setActionListener(this);
    }

    private void loadRecommendedUsers() {
        // Sends no paging parameters, yet reads pageHelper and hasMore as loadDynamics does.
        OkGo.get(ApiUrls.recommendUserUrl).execute(new ErrorHandlingCallback<LzyResponse<List<TuiJianUserEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<TuiJianUserEntity>> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);

                if (response.isSuccess()) {
                    List<TuiJianUserEntity> data = response.data;
                    // A refresh replaces the earlier recommendations; a load-more keeps them and
                    // advances the page.
                    if (pageHelper.isRefresh()) {
                        recommendUsers.clear();
                    } else {
                        pageHelper.nextPage();
                    }

                    // Short results disable load-more by the same rule as the feed.
                    if (data == null || data.size() < pageHelper.getPageSize()) {
                        hasMore = false;
                    }

                    if (data != null) {
                        recommendUsers.addAll(data);
                    }
                    // Each success builds a new adapter and both wrappers and sets them on the
                    // RecyclerView, replacing the feed adapter; no footer view is added here.
                    recommendAdapter = new GunzhuTuijianAdapter(activity, recommendUsers);

                    headerFooterWrapper = new HeaderAndFooterWrapper(recommendAdapter);
                    loadMoreWrapper = new LoadMoreWrapper(headerFooterWrapper);

                    recommendAdapter.setLoadMoreWrapper(loadMoreWrapper);
                    recyclerView.setAdapter(loadMoreWrapper);

                    recommendAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<TuiJianUserEntity>> response, @Nullable Exception e) {
                super.onAfter(response, e);

                if (pageHelper.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // Checks entities, which is empty whenever this path is reached from loadDynamics,
                // so the empty footer is shown under the recommendations.
                if (entities == null || entities.size() == 0) {
                    showEmptyFooter();
                } else if (!hasMore) {
                    showLoadFinishFooter();
                }
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    /**
     * Delivered on the main thread; reloads from the start like a pull refresh, but without the
     * pull gesture.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicRefrsh(DynamicRefreshEvent event) {
        pageHelper.reset();
        loadDynamics();
    }

    /**
     * Stops the DynamicRefreshEvent delivery registered in initViews.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        // Unregister
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only acts for a non-null entity; type is 0 when liked is 1 and 1 otherwise, so the
     * request toggles the current like state.
     */
    @Override
    public void onLike(final int position, final DynamicEntity entity) {
        if(entity != null) {
            PostRequest e = OkGo.post(ApiUrls.likeOrCancelUrl);
            e.params("targetId", entity.dynamicId, new boolean[0]);
            e.params("targetType", 2, new boolean[0]);
            e.params("type", entity.liked == 1?0:1, new boolean[0]);
            e.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        // The item is toggled only after the server accepts the change, using the
                        // position captured when the like was tapped.
                        dynamicAdapter.toggleLike(position, entity);
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onComment(DynamicEntity entity) {
        // Opens the entry's detail screen, passing the same owner check used for share and delete.
        DynamicDetailActivity.startWithOptions(activity, entity, true, PreferenceCache.isUserId(userId));
    }
}
