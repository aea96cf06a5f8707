/*
 * Shows keyword search results from the community feed as a two-column grid, with pull-to-refresh
 * and paging that starts when scrolling stops. initViews builds the adapter chain:
 * CommunityAdapter inside a header/footer wrapper, inside a load-more wrapper. It then sends the
 * first request. Refresh gestures, scroll stops and refresh events all go through loadDynamics,
 * which reads paginator and writes entities, hasMore and loading. The like and comment callbacks
 * from list items post likes to the server or open the detail screen.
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

/**
 * 动态
 */

public class SearchDynamicFragment extends BaseFragment
        implements DynamicPicItemView.OnActionListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    /**
     * Points at whichever fragment most recently ran initViews; it is set there, and nothing in
     * this class clears it.
     */
    public static SearchDynamicFragment instance;
    /**
     * Static, so every instance shares the keyword from the most recent newInstance call. Requests
     * read the keyword from arguments and use this only when no arguments are set.
     */
    private static String keyword;

    private Integer[] bannerImages = new Integer[]{
            R.mipmap.banner_01,
            R.mipmap.banner_02,
            R.mipmap.banner_03,
            R.mipmap.banner_04
    };
    /**
     * Set at the start of loadDynamics and cleared in its callback's onAfter. Only the scroll
     * listener checks it, so refreshes can start while a request is pending.
     */
    private boolean loading = false;
    PageHelper paginator;
    private int pageCount = 0;
    /**
     * Stays 0 within this class; it is passed to PreferenceCache.isUserId for both the like flag
     * and the detail screen.
     */
    private int categoryType = 0;
    /**
     * Set false when a reply comes back short or empty, and set true again on a first-page reply.
     * It gates scroll loading and the refresh layout's own load-more.
     */
    private boolean hasMore = true;

    /**
     * Stores the keyword in the fragment's arguments and in the shared static field.
     */
    public static SearchDynamicFragment newInstance(String keyword) {
        SearchDynamicFragment fragment = new SearchDynamicFragment();
        SearchDynamicFragment.keyword = keyword;
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    List<DynamicEntity> entities;
    CommunityAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_community_list;
    }

    @Override
    public void initViews(View view) {
        ButterKnife.bind(this, view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        instance = this;
        recyclerView.setHasFixedSize(true);
        // Two spans per row, and the item decoration below treats even positions as the left
        // column and odd ones as the right.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                //设置 outRect 的上下左右偏移
                outRect.top = 0;
                outRect.bottom = 0;
                // Even positions get 10dp left and 4dp right, odd positions the reverse, which
                // leaves 10dp at the outer edges and 8dp between columns. At density 2.0 that is
                // 20px and 8px per side.
                int pos = parent.getChildLayoutPosition(view);
                switch (pos % 2) {
                    case 0:
                        outRect.left = dpToPx(10);
                        outRect.right = dpToPx(4);
                        break;
                    case 1:
                        outRect.left = dpToPx(4);
                        outRect.right = dpToPx(10);
                        break;
                }
            }
        });
        paginator = new PageHelper();
        entities = new ArrayList<>();
        // The adapter holds this same list, so clearing or appending to entities in loadDynamics
        // changes the screen once notifyDataChanged runs.
        adapter = new CommunityAdapter(activity, entities);
        adapter.setLikeEnabled(PreferenceCache.isUserId(categoryType));
        adapter.setPicClickListener(this);
        // Must run before the load-more wrapper is built, because that wrapper wraps
        // headerFooterWrapper, which initWrappers assigns.
        initWrappers();

        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        loadDynamics();
    }

    private int dpToPx(int value) {
        // Multiplies by the display density and truncates toward zero, so 4dp at density 1.5 gives
        // 6px and 3dp gives 4px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        // The one footer view created here sits after all list items in the wrapped adapter.
        headerFooterWrapper.addFootView(createFooterView());
    }

    private void initBanner(View view) {
        List<Integer> urlImages = Arrays.asList(bannerImages);
        ConvenientBanner banner = (ConvenientBanner) view.findViewById(R.id.banner_layout);
        banner.setPages(new BannerHolderCreator<BannerHolder>() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, urlImages);
        //设置两个点图片作为翻页指示器
        banner.setPageIndicator(new int[]{
                R.drawable.icon_point_white,
                R.drawable.icon_point_blue
        });
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        banner.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        banner.startTurning(3000L);
    }

    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting first makes loadDynamics request the first page and clear entities when
                // the reply arrives.
                paginator.reset();
                loadDynamics();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The floating button in HomeFragment2 is shown when scrolling stops and
                    // hidden when a drag starts, further below.
                    HomeFragment2.instance.animateFab(true);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Stays -1 for any other layout manager. That value matches the load trigger
                    // only when the item count is 1.
                    int lastVisibleItemPosition = -1;
                    // GridLayoutManager is a subclass of LinearLayoutManager, so both branches
                    // give the same position for it.
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager)
                                .findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                                .findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        int[] lastVisiblePositions =
                                new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager)
                                .findLastVisibleItemPositions(lastVisiblePositions);
                        // In a staggered grid each span reports its own last visible position, and
                        // the largest one is used.
                        lastVisibleItemPosition = findMaxPosition(lastVisiblePositions);
                    }
                    // Loads more only when the last visible position equals the item count minus
                    // 2, an exact match. Scrolling past that position without stopping there does
                    // not trigger a load. No load starts while one is in flight or when there
                    // are no more pages.
                    if (!loading && hasMore && lastVisibleItemPosition ==
                            recyclerView.getLayoutManager().getItemCount() - 2) {
                        // Called before loadDynamics because the request reads paginator's state
                        // as it is built.
                        paginator.loadMore();
                        loadDynamics();
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HomeFragment2.instance.animateFab(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private int findMaxPosition(int[] lastVisiblePositions) {
        // Starts from the first element, so the array must not be empty; for {5, 7} the result is
        // 7.
        int max = lastVisiblePositions[0];
        for (int value : lastVisiblePositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    //RecyclerView是否滚动到底部
    public static boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView != null) {
            // True when the visible extent plus the scrolled offset reaches the total range. For
            // example, extent 800, offset 1200 and range 2000 give 2000 >= 2000, which is true. A
            // null view gives false.
            return recyclerView.computeVerticalScrollExtent() +
                    recyclerView.computeVerticalScrollOffset() >=
                    recyclerView.computeVerticalScrollRange();
        }
        return false;
    }

    /**
     * Requests the current page for this fragment's keyword. A success on the first page replaces
     * entities; a later page advances paginator and appends to the list.
     */
    public void loadDynamics() {
        GetRequest request = OkGo.get(ApiUrls.searchDynamicUrl);
        // Set before the request is sent; onAfter clears it after success or error.
        loading = true;
        Bundle args = getArguments();
        request.params("keyword", args != null ? args.getString("keyword") : keyword);
        // A refresh sends the current page number, and any other load sends the number after it.
        // paginator.nextPage runs only later, inside a successful non-refresh reply.
        if (paginator.isRefresh()) {
            request.params("pageIndex",
                    String.valueOf(paginator.getPageNo()));
        } else {
            request.params("pageIndex",
                    String.valueOf(paginator.getPageNo() + 1));
        }
        request.params("pageSize", paginator.getPageSize()*10);
        request.execute(new ErrorHandlingCallback<LzyResponse<List<DynamicEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<DynamicEntity>> response, Call call, Response http) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<DynamicEntity> result = response.data;
                    // A first-page reply drops the old rows before adding new ones and turns
                    // paging back on; a later page keeps the rows already shown.
                    if (paginator.isRefresh()) {
                        entities.clear();
                        hasMore = true;
                    } else {
                        paginator.nextPage();
                    }
                    // hasMore is judged on the raw reply size, before any filtering. With a page
                    // size of 10, ten returned items with three hidden leave hasMore true and add
                    // seven rows.
                    if (result == null || result.size() < paginator.getPageSize()) {
                        hasMore = false;
                    }
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            // Only entries whose display flag is 1 are added; the rest are
                            // dropped.
                            if (result.get(i).display == 1) {
                                entities.add(result.get(i));
                            }
                        }
                    }
                    // Runs only on a successful reply; a server error shows its message and leaves
                    // the list unchanged.
                    adapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<DynamicEntity>> response,
                                @Nullable Exception e) {
                super.onAfter(response, e);
                loading = false;
                // Whichever gesture started this load is ended here, so the refresh or load-more
                // spinner stops after success and after error.
                if (paginator.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                    hideFooter();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // An empty list shows the empty footer, even after a failed request. A non-empty
                // list shows the finished footer only when no further pages exist.
                if (entities == null ||
                        entities.size() == 0) {
                    showEmptyFooter();
                } else {
                    if (!hasMore) {
                        showLoadFinishFooter();
                    }
                }
                // Turns off the refresh layout's own load-more once the last page has been
                // reached.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }


    /**
     * 收到刷新事件后重新加载第一页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicRefrsh(DynamicRefreshEvent event) {
        paginator.reset();
        loadDynamics();
    }

    @Override
    public void onDestroy() {
        // Registration happens in initViews but unregistration happens here. A view recreated
        // without destroying the fragment skips registering again.
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLike(int position, DynamicEntity messageBean) {
        // A null item sends nothing. messageBean is not changed here, and only a failed reply is
        // reported, as a toast.
        if (messageBean != null) {
            PostRequest postRequest = OkGo.post(ApiUrls.likeOrCancelUrl);
            postRequest.params("targetId", messageBean.dynamicId);
            postRequest.params("targetType", 2);
            // Sends type 0 when the item is already liked and 1 otherwise, so the same request
            // both likes and cancels a like.
            postRequest.params("type",messageBean.liked == 1 ? 0 : 1);
            postRequest.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response http) {
                    LogUtils.logResponse(response);
                    if (!response.isSuccess()) {
                        ToastUtils.show(response.getMsg());
                    }
                }
            });
        }
    }

    /**
     * Sends the same like-or-cancel request as onLike. The item flips through adapter.toggleLike,
     * with the given animation view, only after the server accepts it; on failure it is left as it
     * was.
     */
    public void likeWithAnimation(final LottieAnimationView likeAnim, final int position,
                                  final DynamicEntity messageBean) {
        if (messageBean != null) {
            PostRequest postRequest = OkGo.post(ApiUrls.likeOrCancelUrl);
            postRequest.params("targetId", messageBean.dynamicId);
            postRequest.params("targetType", 2);
            postRequest.params("type", messageBean.liked == 1 ? 0 : 1);
            postRequest.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response http) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        adapter.toggleLike(likeAnim, position, messageBean);
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onComment(DynamicEntity messageBean) {
        // The third argument is always true here. The last flag comes from the same
        // PreferenceCache check that initViews uses for likes.
        DynamicDetailActivity.startWithOptions(
                activity,
                messageBean,
                true,
                PreferenceCache.isUserId(categoryType));
    }
}
