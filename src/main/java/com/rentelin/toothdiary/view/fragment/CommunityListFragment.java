/*
 * Shows a paged, two-column staggered feed of dynamic entries fetched over HTTP, with
 * pull-to-refresh and a next-page load when scrolling stops at the last item. initViews reads the
 * arguments, binds the views, registers for events, builds the adapter chain and requests the
 * first page; initListeners adds the refresh and scroll listeners. The pull, event and end-of-list
 * paths all go through loadDynamics, whose callback merges the page into the shared entities list
 * and then sets the footer and the hasMore and loadingMore flags. Like and comment actions from
 * the items post a like toggle or open the detail screen.
 */
package com.rentelin.toothdiary.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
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
import com.rentelin.toothdiary.view.adapter.CommunityAdapter;
import com.rentelin.toothdiary.view.widget.banner.BannerHolder;
import com.rentelin.toothdiary.view.widget.banner.BannerHolderCreator;
import com.rentelin.toothdiary.view.widget.banner.ConvenientBanner;
import com.rentelin.toothdiary.view.widget.dynamic.DynamicPicItemView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityListFragment extends BaseFragment implements DynamicPicItemView.OnActionListener {
    /**
     * Set in initViews, so it points at whichever CommunityListFragment ran initViews last.
     */
    public static CommunityListFragment instance;
    
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;
    
    /**
     * Page state shared by the refresh, scroll and event paths: reset before a full reload,
     * loadMore before a next-page request, and read again in the response callback.
     */
    PageHelper pager;
    /**
     * Backing list handed to CommunityAdapter; loadDynamics clears it on a refresh result and
     * appends to it otherwise, so the adapter keeps the same list object throughout.
     */
    List<DynamicEntity> entities;
    CommunityAdapter adapter;

    private Integer[] bannerImages = new Integer[]{
            R.mipmap.banner_01,
            R.mipmap.banner_02,
            R.mipmap.banner_03,
            R.mipmap.banner_04
    };
    
    /**
     * Sent as isAttention; when true, the userId parameter is left out of the request.
     */
    private boolean attention = false;
    /**
     * Holds 1 or 0, converted from the boolean in newInstance, and is sent as is.
     */
    private int onlyBest = 0;
    private int userId = 0;
    /**
     * Cleared when a page comes back shorter than the page size or with no list, and set again by
     * a refresh result; it gates the scroll-triggered load and the refresh layout's load-more
     * switch.
     */
    private boolean hasMore = true;
    /**
     * True from the scroll-triggered load until that request's onAfter, so stopping at the end
     * again does not start a second next-page request meanwhile.
     */
    private boolean loadingMore = false;
    
    /**
     * Packs the three filters into the arguments Bundle that initViews reads back; onlyBest goes
     * in as an int, so true becomes 1.
     */
    public static CommunityListFragment newInstance(boolean attention, int userId, boolean onlyBest) {
        CommunityListFragment fragment = new CommunityListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAttention", attention);
        args.putInt("userId", userId);
        args.putInt("onlyBest", onlyBest ? 1 : 0);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_community_list;
    }
    
    @Override
    public void initViews(View contentView) {
        // Arguments must be read before loadDynamics runs at the end of initViews, since the request
        // is built from these three fields.
        userId = getArguments().getInt("userId", 0);
        attention = getArguments().getBoolean("isAttention");
        onlyBest = getArguments().getInt("onlyBest");
        
        ButterKnife.bind(this, contentView);

        // Pairs with the unregister in onDestroy; it is what lets onDynamicRefrsh receive events.
        EventBus.getDefault().register(this);
        
        instance = this;
        recyclerView.setHasFixedSize(true);
        // Two vertical spans; GAP_HANDLING_NONE leaves gaps alone, so span re-layout happens only
        // through the invalidateSpanAssignments call in the listener below.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Sized 2 to match the span count; each slot receives the first fully visible
                // position in one span.
                int[] firstItem = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(firstItem);
                // Re-layout the spans once the list settles back near the top
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (firstItem[0] == 1 || firstItem[1] == 1)) {
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 0;
                outRect.bottom = 0;
                // The side is picked from the parity of the layout position, not from the span the
                // item actually landed in. Even positions get a wide left and a narrow right
                // margin, and odd positions the reverse; with density 2.0, position 4 gets 20 px
                // left and 8 px right.
                int spanIndex = parent.getChildLayoutPosition(view) % 2;
                switch (spanIndex) {
                    case 0:
                        outRect.left = dp(10);
                        outRect.right = dp(4);
                        break;
                    case 1:
                        outRect.left = dp(4);
                        outRect.right = dp(10);
                }
            }
        });
        
        pager = new PageHelper();
        entities = new ArrayList<>();
        adapter = new CommunityAdapter(activity, entities);
        adapter.setLikeEnabled(PreferenceCache.isUserId(userId));
        adapter.setPicClickListener(this);
        
        // The chain is adapter inside the header/footer wrapper, inside LoadMoreWrapper.
        // initWrappers has to come first because LoadMoreWrapper wraps headerFooterWrapper, and
        // adapter also keeps a reference to the outer wrapper.
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper(headerFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        
        loadDynamics();
    }
    
    private int dp(int dp) {
        // Multiplies by the screen density and truncates; with density 1.5, 10 becomes 15 and 4
        // becomes 6.
        int px = (int) (getResources().getDisplayMetrics().density * dp);
        return px;
    }
    
    /**
     * Needs adapter to exist already; wraps it so the footer view from createFooterView is shown
     * after the items.
     */
    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
        View footer = createFooterView();
        headerFooterWrapper.addFootView(footer);
    }
    
    private void initBanner(View root) {
        List<Integer> list = Arrays.asList(bannerImages);

        ConvenientBanner banner = (ConvenientBanner) root.findViewById(R.id.banner_layout);

        banner.setPages(new BannerHolderCreator() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, list);

        banner.setPageIndicator(new int[]{R.drawable.icon_point_white, R.drawable.icon_point_blue});
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        banner.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        banner.startTurning(3000L);
    }
    
    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // reset runs before loadDynamics so the request and its callback both see the
                // pager's reset state.
                pager.reset();
                loadDynamics();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    
                    // The FAB on HomeFragment2 is shown when scrolling stops and hidden when a
                    // drag starts, further below.
                    HomeFragment2.instance.animateFab(true);
                    
                    // Stays -1 if the layout manager is none of the three types checked.
                    int lastItem = -1;
                    RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                    // GridLayoutManager is tested before LinearLayoutManager because it extends
                    // it; in this fragment the staggered branch is the one taken.
                    if (layoutManager instanceof GridLayoutManager) {
                        lastItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // One slot per span; the largest last-visible position across the spans is
                        // taken as the list's last visible item.
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        lastItem = findMaxSpan(lastPositions);
                    }
                    
                    // Load the next page when the list reaches its end (the footer excluded)
                    if (lastItem == view.getLayoutManager().getItemCount() - 2 && hasMore && !loadingMore) {
                        // If the count is 21 (20 entries plus the footer), position 19 triggers
                        // this. loadingMore is raised before the request, and pager.loadMore runs
                        // first so that loadDynamics asks for the following page.
                        loadingMore = true;
                        pager.loadMore();
                        loadDynamics();
                    }
                }
                
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HomeFragment2.instance.animateFab(false);
                }
            }
        });
    }
    
    /**
     * Returns the largest entry, so {7, 8} gives 8; it reads element 0 first, and that element
     * exists because the array is sized by the span count.
     */
    private int findMaxSpan(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
    
    public static boolean isAtBottom(RecyclerView recyclerView) {
        return recyclerView != null && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * Builds the list query from the filter fields and the pager. When pager.isRefresh() is true,
     * the current page number is sent; otherwise the number one past it is sent, because nextPage
     * advances the pager only after that later page succeeds. If getPageNo() returns 1, a
     * load-more request asks for page 2.
     */
    public void loadDynamics() {
        GetRequest request = OkGo.get(ApiUrls.dynamicListUrl);
        request.params("onlyBest", onlyBest);
        request.params("isAttention", attention);
        // userId is sent only for a non-attention list with a positive id; userId 0 or attention
        // true leaves it out.
        if (!attention && userId > 0) {
            request.params("userId", userId);
        }
        if (pager.isRefresh()) {
            request.params("pageNo", String.valueOf(pager.getPageNo()));
        } else {
            request.params("pageNo", String.valueOf(pager.getPageNo() + 1));
        }
        request.params("pageSize", pager.getPageSize());
        request.execute(new ErrorHandlingCallback<LzyResponse<List<DynamicEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<DynamicEntity>> body, Call call, Response response) {
                LogUtils.logResponse(body);
                if (body.isSuccess()) {
                    List<DynamicEntity> list = body.data;
                    // A refresh result replaces the list and allows more pages again; a load-more
                    // result advances the pager. On a failed body none of this runs, so the pager
                    // stays put and a retry asks for the same page.
                    if (pager.isRefresh()) {
                        entities.clear();
                        hasMore = true;
                    } else {
                        pager.nextPage();
                    }
                    // A short page ends the list: with a page size of 10, a page of 7 items sets
                    // hasMore to false, and a null list does the same while adding nothing.
                    if (list == null || list.size() < pager.getPageSize()) {
                        hasMore = false;
                    }
                    if (list != null) {
                        entities.addAll(list);
                    }
                    adapter.notifyDataChanged();
                } else {
                    // On a failed body the list is left untouched and only the server's message is
                    // shown.
                    ToastUtils.show(body.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<DynamicEntity>> body, @Nullable Exception e) {
                // Runs after the request ends, whether it succeeded or failed, so the flags and
                // the refresh layout are reset even when onSuccess did not run.
                super.onAfter(body, e);
                // Clearing the flag here, not in onSuccess, lets the next end-of-list scroll retry
                // after a failure.
                loadingMore = false;
                if (pager.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                    hideFooter();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // An empty list shows the empty footer. A non-empty list with no more pages shows
                // the finished footer, and otherwise the footer is left as it is.
                if (entities == null || entities.size() == 0) {
                    showEmptyFooter();
                } else {
                    if (!hasMore) {
                        showLoadFinishFooter();
                    }
                }
                // Keeps the refresh layout's own load-more in step with hasMore.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicRefrsh(DynamicRefreshEvent event) {
        pager.reset();
        loadDynamics();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLike(int position, DynamicEntity entity) {
        if (entity != null) {
            PostRequest request = OkGo.post(ApiUrls.likeOrCancelUrl);
            request.params("targetId", entity.dynamicId);
            request.params("targetType", 2);
            request.params("type", entity.liked == 1 ? 0 : 1); //点赞或取消点赞 type为 1表示点赞 0表示取消点赞
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
                @Override
                public void onSuccess(LzyResponse<Object> body, Call call, Response response) {
                    LogUtils.logResponse(body);
                    if (!body.isSuccess()) {
                        ToastUtils.show(body.getMsg());
                    }
                }
            });
        }
    }
    
    /**
     * Sends the same request as onLike, but on success the adapter toggles the like for position
     * and plays it on the given animation view. The local state changes only after the server
     * accepts the toggle.
     */
    public void toggleLikeWithAnimation(final LottieAnimationView animationView, final int position, final DynamicEntity entity) {
        if (entity != null) {
            PostRequest request = OkGo.post(ApiUrls.likeOrCancelUrl);
            request.params("targetId", entity.dynamicId);
            request.params("targetType", 2);
            request.params("type", entity.liked == 1 ? 0 : 1); //点赞或取消点赞 type为 1表示点赞 0表示取消点赞
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
                @Override
                public void onSuccess(LzyResponse<Object> body, Call call, Response response) {
                    LogUtils.logResponse(body);
                    if (body.isSuccess()) {
                        adapter.toggleLike(animationView, position, entity);
                    } else {
                        ToastUtils.show(body.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onComment(DynamicEntity entity) {
        DynamicDetailActivity.startWithOptions(activity, entity, true, PreferenceCache.isUserId(userId));
    }
}
