/*
 * Shows a paged list of dynamic and evaluation entries for one hospital, optionally narrowed to
 * one product, inside a pull-to-refresh layout. initViews binds the views, builds the adapter,
 * wraps it first in a header/footer wrapper and then in a load-more wrapper, and starts the first
 * request. Pull-to-refresh, load-more and a DynamicRefreshEvent each call loadEvaluations. That
 * method and its callback share paging, dynamicList and hasMore: a successful response either
 * replaces or extends the list, and onAfter stops the indicator, picks a footer and turns
 * load-more on or off. Like and comment taps from item views arrive through the OnActionListener
 * methods.
 */
package com.rentelin.toothdiary.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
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

/**
 * 动态、评价列表页面
 */
public class DynamicPJListFragment extends BaseFragment implements DynamicPicItemView.OnActionListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    DynamicAdapter dynamicAdapter;
    GunzhuTuijianAdapter recommendAdapter;
    PageHelper paging;
    List<DynamicEntity> dynamicList;
    List<TuiJianUserEntity> recommendUserList;

    /**
     * Starts true and is set back to true only by a successful refresh. It becomes false once a
     * page comes back shorter than the page size, and onAfter then uses it to disable load-more.
     */
    private boolean hasMore = true;
    private int hospitalId;
    private int productId;
    /**
     * Reassigned on every initViews, so it refers to the fragment that was initialized most
     * recently.
     */
    public static DynamicPJListFragment instance;

    /**
     * Puts both ids in the arguments bundle. A productId of 0 behaves the same as newInstance: no
     * product filter, and the two-argument adapter is used.
     */
    public static DynamicPJListFragment newInstanceWithProduct(int hospitalId, int productId) {
        DynamicPJListFragment fragment = new DynamicPJListFragment();
        Bundle b = new Bundle();
        b.putInt("hospitalId", hospitalId);
        b.putInt("productId", productId);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Stores only hospitalId, so initViews reads productId as its default of 0.
     */
    public static DynamicPJListFragment newInstance(int hospitalId) {
        DynamicPJListFragment fragment = new DynamicPJListFragment();
        Bundle b = new Bundle();
        b.putInt("hospitalId", hospitalId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_dynamic_list;
    }

    @Override
    public void initViews(View rootView) {
        instance = this;
        // Requires the fragment to have been created through one of the factory methods. Without
        // an arguments bundle, getArguments() returns null and these reads throw.
        hospitalId = getArguments().getInt("hospitalId", 0);
        productId = getArguments().getInt("productId", 0);

        ButterKnife.bind(this, rootView);

        // Paired with the unregister in onDestroy. Until that runs, refresh events reach
        // onDynamicRefrsh.
        EventBus.getDefault().register(this);

        //设置固定大小，增加性能。
        recyclerView.setHasFixedSize(true);
        //设置布局管理
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        paging = new PageHelper();
        dynamicList = new ArrayList<>();
        recommendUserList = new ArrayList<>();

        // A productId of 0 means the list is not tied to a product. Any other value builds the
        // adapter with the extra false flag.
        if (productId == 0) {
            dynamicAdapter = new DynamicAdapter(activity, dynamicList);
        } else {
            dynamicAdapter = new DynamicAdapter(activity, dynamicList, false);
        }

        // The adapter must exist before the wrappers are built, because initWrappers
        // wraps it in a header/footer wrapper and that wrapper is then wrapped again by the
        // load-more wrapper.
        attachActionListener();
        initWrappers();
        //设置适配器
        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        // Gives the adapter the outermost wrapper, the same object that is set on the RecyclerView
        // below.
        dynamicAdapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);

        // The first load runs with a freshly created PageHelper, so it takes the same branches as
        // a refresh.
        loadEvaluations();
    }

    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper<>(dynamicAdapter);
        headerFooterWrapper.addFootView(createFooterView());
    }

    /**
     * Requires initViews to have run, because headerFooterWrapper is created there. Each call adds
     * another header view. For example, ("4.8","5","4","4.5") shows 4.8 as the total and "环境：5
     * 服务：4  效果：4.5" below it.
     */
    public void showScoreHeader(String totalScore, String scoreEnv, String scoreSvc, String scoreEff) {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_socre_header, null);
        TextView tvTotalScore = (TextView) headerView.findViewById(R.id.tv_total_socre);
        TextView tvScore = (TextView) headerView.findViewById(R.id.tv_socre);
        tvTotalScore.setText(totalScore);
        tvScore.setText("环境：" + scoreEnv + "  服务：" + scoreSvc + "  效果：" + scoreEff);
        headerFooterWrapper.addHeaderView(headerView);
    }

    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting first makes both the request and its callback take the refresh branch.
                // That branch asks for the current page and clears the old list.
                paging.reset();
                loadEvaluations();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more asks for the next page; the success callback then calls nextPage.
                paging.loadMore();
                loadEvaluations();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滑动停止
                    // Shows the floating button when scrolling stops and hides it when the user
                    // starts dragging. This requires HomeFragment2.instance to be set by the time
                    // the list is scrolled.
                    HomeFragment2.instance.animateFab(true);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//正在被外部拖拽,一般为用户正在用手指滚动
                    HomeFragment2.instance.animateFab(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadEvaluations() {
        // hospitalId is always sent. productId is added only when it is non-zero, so a
        // hospital-wide list carries no product filter.
        com.lzy.okgo.request.GetRequest request = OkGo.get(ApiUrls.productEvaluationsUrl);
        request.params("hospitalId", hospitalId);
        if (productId != 0) {
            request.params("productId", productId);
        }
        // A refresh requests the current page number as is, while load-more requests the one after
        // it. With getPageNo() at N, load-more asks for N+1, and only a successful response
        // advances paging. A failed load-more therefore asks for N+1 again next time.
        if (paging.isRefresh()) {
            request.params("pageIndex", String.valueOf(paging.getPageNo()));//当前第几页
        } else {
            request.params("pageIndex", String.valueOf(paging.getPageNo() + 1));//当前第几页
        }
        request.params("pageSize", paging.getPageSize());//每页显示的行数
        request.execute(new ErrorHandlingCallback<LzyResponse<List<DynamicEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<DynamicEntity>> response, Call call, Response resp) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<DynamicEntity> list = response.data;
                    if (paging.isRefresh()) {
                        // A refresh replaces the list rather than appending to it, and it re-arms
                        // hasMore before the page-size check below.
                        dynamicList.clear();
                        hasMore = true;

                        if (dynamicAdapter != null)
                            dynamicAdapter.notifyDataChanged();
                    } else {
                        // Advancing only here keeps the page number in step with the pages that
                        // were actually appended.
                        paging.nextPage();
                    }
                    // A short or missing page marks the end. With a page size of 10, a response of
                    // 7 items sets hasMore to false, and onAfter then disables load-more.
                    if (list == null || list.size() < paging.getPageSize()) {
                        hasMore = false;
                    }
                    if (list != null) {
                        dynamicList.addAll(list);
                    }
                    dynamicAdapter.notifyDataChanged();

                } else {
                    // On a non-success response the list and hasMore stay as they were, and only
                    // the server message is shown.
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<DynamicEntity>> o, @Nullable Exception e) {
                super.onAfter(o, e);
                // Stops whichever indicator started this request, so the layout does not stay in
                // its loading state.
                if (paging.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // An empty list gets the empty footer. A non-empty list gets the finished footer
                // only when no more pages remain; otherwise the footer is left unchanged.
                if (dynamicList != null && dynamicList.size() != 0) {
                    if (!hasMore) {
                        showLoadFinishFooter();//没有更多数据
                    }
                } else {
                    showEmptyFooter();
                }
                // Runs after every load, so load-more is switched back on by a refresh that
                // returns a full page.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    private void attachActionListener() {
        dynamicAdapter.setActionListener(this);
    }

    private void loadRecommendedUsers() {
        com.lzy.okgo.request.GetRequest request = OkGo.get(ApiUrls.recommendUserUrl);

        request.execute(new ErrorHandlingCallback<LzyResponse<List<TuiJianUserEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<TuiJianUserEntity>> response, Call call, Response resp) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<TuiJianUserEntity> list = response.data;
                    if (paging.isRefresh()) {
                        recommendUserList.clear();
                    } else {
                        paging.nextPage();
                    }
                    if (list == null || list.size() < paging.getPageSize()) {
                        hasMore = false;
                    }

                    if (list != null) {
                        recommendUserList.addAll(list);
                    }

                    recommendAdapter = new GunzhuTuijianAdapter(activity, recommendUserList);
                    headerFooterWrapper = new HeaderAndFooterWrapper<>(recommendAdapter);
                    loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
                    recommendAdapter.setLoadMoreWrapper(loadMoreWrapper);
                    recyclerView.setAdapter(loadMoreWrapper);
                    recommendAdapter.notifyDataChanged();

                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<TuiJianUserEntity>> o, @Nullable Exception e) {
                super.onAfter(o, e);
                if (paging.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                if (dynamicList != null && dynamicList.size() != 0) {
                    if (!hasMore) {
                        showLoadFinishFooter();//没有更多数据
                    }
                } else {
                    showEmptyFooter();
                }
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    /**
     * Delivered on the main thread. It resets paging and reloads, the same as a pull-to-refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicRefrsh(DynamicRefreshEvent event) {
        paging.reset();
        loadEvaluations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initViews, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLike(int position, DynamicEntity entity) {
        // A null entity is ignored, so no request is sent.
        if (entity != null) {
            final PostRequest request = OkGo.post(ApiUrls.likeOrCancelUrl);
            request.params("targetId", entity.dynamicId);//被赞或取消赞对象的唯一标识ID
            request.params("targetType", 2);
            // This sends the opposite of the current state. A liked of 1 means already liked,
            // so it sends 0 to cancel, and any other value sends 1 to like.
            request.params("type", entity.liked == 1 ? 0 : 1);//赞或取消赞。0 取消赞，1 赞

            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response resp) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        // The item's like state is flipped only after the server confirms the
                        // change, so the shown state follows the server.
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
        // Opens the detail screen for the tapped entry and passes both flags as true.
        DynamicDetailActivity.startWithOptions(activity, entity, true, true);
    }
}
