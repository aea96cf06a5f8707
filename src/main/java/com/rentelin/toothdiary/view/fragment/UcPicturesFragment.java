/*
 * Shows a user's images in a three-column staggered grid, loading them page by page from the
 * images endpoint with load-more. initViews reads userId and type, binds views, registers on the
 * EventBus, builds the adapter chain and sends a first request. setUpViews, the load-more gesture
 * and a DynamicRefreshEvent call loadImages again. Its callback fills the shared images list,
 * moves the pager and sets hasMore, which onAfter uses to finish the indicator, show the end
 * footer and enable or disable load-more.
 */
package com.rentelin.toothdiary.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.rentelin.toothdiary.model.entity.ImageEntity;
import com.rentelin.toothdiary.view.adapter.ImageAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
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
 * 图片列表
 */
public class UcPicturesFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    /**
     * Both values are read from the arguments in initViews and sent on every request, even when
     * they are 0.
     */
    private int type = 0;
    private int userId = 0;

    private boolean hasMore = true;

    PageHelper paging; //分页帮助
    /**
     * imageAdapter holds this same list instance, so results are cleared and appended in place.
     */
    List<ImageEntity> images;
    ImageAdapter imageAdapter; //适配器

    public static UcPicturesFragment newInstance(int userId, int type) {
        UcPicturesFragment fragment = new UcPicturesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_uc_picture_list;
    }

    @Override
    public void initViews(View view) {
        // Missing arguments fall back to 0 for both values.
        this.userId = getArguments().getInt("userId", 0);
        this.type = getArguments().getInt("type", 0);

        // recyclerView is null until this bind, so the layout manager can only be set after it.
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);

        // Three columns laid out vertically. Items in different columns may have different
        // heights.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        paging = new PageHelper();
        images = new ArrayList<>();
        imageAdapter = new ImageAdapter(activity, images);

        // headerFooterWrapper must exist before the LoadMoreWrapper on the next line wraps it.
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        // The adapter gets the outermost wrapper, the same one set on the RecyclerView.
        imageAdapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);

        // The pull gesture no longer triggers a refresh. A first-page reload comes from setUpViews
        // or a DynamicRefreshEvent instead.
        pullRefreshLayout.setEnableRefresh(false);

        loadImages();
    }

    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper<>(imageAdapter);
        headerFooterWrapper.addFootView(createFooterView());
    }

    @Override
    public void setUpViews() {
        super.setUpViews();
        // Resetting before loading makes the callback clear images and start again from the first
        // page.
        paging.reset();
        loadImages();
    }

    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                paging.reset();
                loadImages();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The pager leaves refresh mode here, so loadImages requests the page after the
                // stored one and appends the result.
                paging.loadMore();
                loadImages();
            }
        });
    }

    /**
     * 获取图片列表
     */
    private void loadImages() {
        GetRequest request = OkGo.get(ApiUrls.imagesListUrl);
        request.params("type", this.type);
        request.params("userId", this.userId);

        // For example, with stored page 4 a load-more asks for pageNo=5. Only a successful reply
        // moves the stored page forward, through nextPage.
        if (paging.isRefresh()) {
            request.params("pageNo", String.valueOf(paging.getPageNo()));
        } else {
            request.params("pageNo", String.valueOf(paging.getPageNo() + 1));
        }
        request.params("pageSize", paging.getPageSize());

        request.execute(new ErrorHandlingCallback<LzyResponse<List<ImageEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<ImageEntity>> response, Call call, Response okResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<ImageEntity> data = response.data;
                    if (paging.isRefresh()) {
                        images.clear();
                        hasMore = true;
                    } else {
                        paging.nextPage();
                    }

                    // With pageSize 10, a reply of 3 images or a null list ends paging. A refresh
                    // sets hasMore back to true first.
                    if (data == null || data.size() < paging.getPageSize()) {
                        hasMore = false;
                    }
                    if (data != null) {
                        images.addAll(data);
                    }
                    imageAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<ImageEntity>> response, @Nullable Exception e) {
                super.onAfter(response, e);
                // Called after success and failure alike, so the indicator is always stopped. The
                // branch follows the same pager mode that chose the page.
                if (paging.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // 显示完成加载底部布局
                if (!hasMore) {
                    showLoadFinishFooter();
                }
                // Once the last page has arrived, load-more gestures are blocked until a refresh
                // sets hasMore again.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    /**
     * 刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictrueRefrsh(DynamicRefreshEvent event) {
        // The dynamics list listens for the same event, so posting it also reloads images from the
        // first page.
        setUpViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event delivery that initViews registered for.
        EventBus.getDefault().unregister(this);
    }
}
