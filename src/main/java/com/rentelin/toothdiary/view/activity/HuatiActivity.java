/*
 * Shows a topic screen: a looping carousel with a dot indicator above a two-column grid of
 * dynamics loaded page by page from the server. initContentView binds the views, sets up the pager
 * and grid, wraps communityAdapter for the footer and load-more, and starts an automatic refresh.
 * onDataInit attaches the pull-to-refresh and scroll-to-end listeners, which both move pageHelper
 * and then call loadDynamics. The loadDynamics callback clears or extends dynamicList in place,
 * updates hasMore and closes the refresh or load state with a footer. Taps on a card come back
 * through onLike and onComment.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.view.adapter.CommunityAdapter;
import com.rentelin.toothdiary.view.adapter.HuatiAdpater;
import com.rentelin.toothdiary.view.fragment.HomeFragment2;
import com.rentelin.toothdiary.view.widget.dynamic.DynamicPicItemView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HuatiActivity extends BaseActivity implements DynamicPicItemView.OnActionListener{

    /**
     * Holds this activity so that code inside the anonymous callbacks, where this means the
     * callback, can pass the activity as the context.
     */
    private HuatiActivity activityInstance;

    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    @BindView(R.id.vp)
    ViewPager mVp;

    @BindView(R.id.ll_point)
    LinearLayout mLlPoint;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;


    PageHelper pageHelper;
    CommunityAdapter communityAdapter;
    List<DynamicEntity> dynamicList;

    /**
     * 是否仅看关注
     */
    private boolean isAttention = false;
    /**
     * 请求参数 onlyBest 的值
     */
    private int bestFilter = 1;
    /**
     * 大于0时按该用户筛选动态
     */
    private int userId = 0;

    /**
     * Dots in display order; the dot for pager position p is at index p % size.
     */
    private List<ImageView> pointViews = new ArrayList<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_huati;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("话题");
        activityInstance = this;

        mVp.setPageMargin(50);
        mVp.setAdapter(new HuatiAdpater());
        mVp.setOffscreenPageLimit(3);
        // Every selected position maps to a dot by position % pointViews.size(); with no dots yet
        // the modulo would divide by zero, and pages are selected only after initDots has filled
        // four.
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // With four dots, position 1073741825 gives 1073741825 % 4 = 1, so the second dot
                // grows to 30x30 and the other three shrink to 20x20.
                Log.e("111", "onPageSelected: position = "+position );
                for (int i = 0 ; i < pointViews.size(); i++) {
                    if (i == position % pointViews.size()) {
                        ImageView imageView = pointViews.get(i);
                        imageView.setEnabled(true);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.height = 30;
                        layoutParams.width = 30;
                        layoutParams.setMargins(10,0,10,0);
                        imageView.setLayoutParams(layoutParams);
                    } else {
                        ImageView imageView = pointViews.get(i);
                        imageView.setEnabled(false);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.height = 20;
                        layoutParams.width = 20;
                        layoutParams.setMargins(10,0,10,0);
                        imageView.setLayoutParams(layoutParams);
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        /// 实现无数页的条目
        mVp.setCurrentItem(1073741824);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 0;
                outRect.bottom = 0;
                // Even positions get 10dp on the left and 4dp on the right, odd positions the
                // reverse. In the two-column grid, where each item takes one span, this gives 10dp
                // outer edges and an 8dp gap between columns.
                switch (parent.getChildLayoutPosition(view) % 2) {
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

        //页面基础数据相关
        pageHelper = new PageHelper();
        dynamicList = new ArrayList<>();
        communityAdapter = new CommunityAdapter(this, dynamicList);
        // Like buttons are enabled only when userId matches the stored user.
        communityAdapter.setLikeEnabled(PreferenceCache.isUserId(userId));
        communityAdapter.setPicClickListener(this);

        //初始化头底局
        initWrappers();

        // Wrapper order matters: communityAdapter is wrapped by headerAndFooterWrapper, which must
        // exist first (initWrappers), and that is wrapped by loadMoreWrapper, the one given to the
        // RecyclerView.
        loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        communityAdapter.setLoadMoreWrapper(loadMoreWrapper);
        mRecyclerView.setAdapter(loadMoreWrapper);


        //第一次进入触发自动刷新
        pullRefreshLayout.setEnableLoadmore(false);
        pullRefreshLayout.autoRefresh();

        /// 小圆点的初始化逻辑
        initDots();
    }

    /***
     * 轮播的圆点
     */
    public void initDots() {

        // Builds exactly four dots; this count must match the divisor used in onPageSelected.
        for (int i = 0; i < 4; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.selector_point);
            //初始化布局参数，父控件是谁，就初始化谁的布局参数
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10,0,10,0);
            layoutParams.height = 20;
            layoutParams.width = 20;
            //为小圆点赋值

            pointViews.add(imageView);
            mLlPoint.addView(imageView,layoutParams);
            //需要注意：为视图对象指定父元素的布局参数，需要使用父元素的布局参数类型

            if (i == 0) {
                imageView.setEnabled(true);
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParam.height = 30;
                layoutParam.width = 30;
                layoutParam.setMargins(10,0,10,0);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(30,30));
            } else {
                imageView.setEnabled(false);
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParam.height = 20;
                layoutParam.width = 20;
                layoutParam.setMargins(10,0,10,0);
                imageView.setLayoutParams(layoutParam);
            }
        }

    }

    //初始化头底局
    private void initWrappers() {
        // The footer view is added before the load-more wrapper is built around this wrapper, so
        // the footer is part of the list from the start.
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(communityAdapter);
        headerAndFooterWrapper.addFootView(createFootView());
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        // 列表刷新 Listener
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // reset puts pageHelper into refresh mode, so loadDynamics asks for the first page
                // and its callback clears dynamicList.
                pageHelper.reset();
                loadDynamics();
            }
        });


        //列表加载更多监听器
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = -1;
                    // 通过LayoutManager找到当前显示的最后的item的position
                    if (layoutManager instanceof GridLayoutManager) {
                        // GridLayoutManager is checked first because it extends
                        // LinearLayoutManager, so its branch is the one used for this screen.
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // 因为StaggeredGridLayoutManager的特殊性可能导致最后显示的item存在多个，所以这里取到的是一个数组
                        // 得到这个数组后再取到数组中position值最大的那个就是最后显示的position值了
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        lastVisibleItemPosition = maxValue(lastPositions);
                    }
                    // Loads the next page when the last visible position is itemCount - 2, which
                    // with the footer row is the last data item, or at any later position, so a
                    // fling that skips that position still triggers a load.
                    if (lastVisibleItemPosition >= recyclerView.getLayoutManager().getItemCount()-2) {
                        // 加载更多
                        pageHelper.loadMore();
                        loadDynamics();
                    }
                }

                // HomeFragment2.instance is read statically and must be set while this screen
                // scrolls.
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

    /**
     * The array needs at least one element, because array[0] is read first. For example, {5, 7}
     * returns 7. The StaggeredGridLayoutManager caller sizes the array from the span count.
     */
    private int maxValue(int[] array) {
        int max = array[0];
        for (int anArray : array) {
            max = max > anArray ? max : anArray;
        }
        return max;
    }

    private int dpToPx(int dp) {
        // Multiplies by the screen density and drops the fraction in the int cast: 10dp at density
        // 2.0 gives 20px, and 3dp at 1.5 gives 4px.
        return (int) ((getResources().getDisplayMetrics().density * dp));
    }

    /**
     * Becomes false once a page returns fewer items than the page size. It is set back to true
     * only when a refresh succeeds.
     */
    private boolean hasMore = true;
    /**
     * 加载动态列表数据
     */
    private void loadDynamics() {
        final com.lzy.okgo.request.GetRequest request = OkGo.get(ApiUrls.dynamicListUrl);
        request.params("onlyBest", bestFilter);
        request.params("isAttention", isAttention);
        // A userId filter is sent only when not limited to followed users and userId is positive.
        if (!isAttention && userId > 0) {
            request.params("userId", userId);
        }
        // During a refresh the current page number is sent; otherwise the next one is sent. The
        // counter moves forward only through nextPage after a load-more succeeds, so a failed
        // load-more asks for the same page again.
        if (pageHelper.isRefresh()) {
            request.params("pageNo", String.valueOf(pageHelper.getPageNo()));
        } else {
            request.params("pageNo", String.valueOf(pageHelper.getPageNo() + 1));
        }
        request.params("pageSize", pageHelper.getPageSize());

        request.execute(new ErrorHandlingCallback<LzyResponse<List<DynamicEntity>>>(activityInstance, false) {
            @Override
            public void onSuccess(LzyResponse<List<DynamicEntity>> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<DynamicEntity> newList = response.data;
                    // A refresh clears the old items before appending, so the list holds only the
                    // first page. A load-more keeps them and advances the page counter.
                    if (pageHelper.isRefresh()) {
                        dynamicList.clear();
                        hasMore = true;
                    } else {
                        pageHelper.nextPage();
                    }
                    // With a page size of 10, a reply of 7 items, or a null list, marks the end,
                    // so onAfter shows the load-finished footer and turns load-more off.
                    if (newList == null || newList.size() < pageHelper.getPageSize()) {
                        hasMore = false;
                    }
                    if (newList != null) {
                        dynamicList.addAll(newList);
                    }
                    // dynamicList is only cleared and appended, never replaced, and the adapter is
                    // told to redraw after each change.
                    communityAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<DynamicEntity>> response, @Nullable Exception e) {
                // This runs after both success and failure, so the refresh or load-more indicator
                // is always closed.
                super.onAfter(response, e);
                if (pageHelper.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // An empty list shows the empty footer, even if hasMore is still true.
                if (dynamicList == null || dynamicList.size() == 0) {
                    showEmptyFooter();
                } else if (!hasMore) {
                    showLoadFinishFooter();
                }
                //复位是否加载更多
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }


    /**
     * Starts this screen from any activity with no extras.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, HuatiActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @Override
    public void onLike(int position, DynamicEntity entity) {
        // A null entity sends no request.
        if (entity == null) return;
        final PostRequest likeRequest = OkGo.post(ApiUrls.likeOrCancelUrl);
        likeRequest.params("targetId", entity.dynamicId);
        likeRequest.params("targetType", 2);
        // countLike 1 sends type 0, and any other value sends 1.
        likeRequest.params("type", entity.countLike == 1 ? 0 : 1);
        likeRequest.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activityInstance, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                // Only a failure message is shown; the entity and list are left as they were.
                if (!response.isSuccess()) {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    @Override
    public void onComment(DynamicEntity entity) {
        // Opens the detail screen for the entity, passing true and whether userId matches the
        // stored user.
        DynamicDetailActivity.startWithOptions(activityInstance, entity, true, PreferenceCache.isUserId(userId));
    }
}
