/*
 * Lists the doctors of one hospital page by page, with pull-to-refresh and the refresh layout's
 * own load-more. initViews reads the hospital id, binds the views, registers for events, builds
 * the adapter chain and loads the first page. The refresh, load-more and DynamicRefreshEvent paths
 * all go through loadDoctors, whose callback fills the shared doctors list and sets the footer and
 * hasMore. Like actions from the adapter post a toggle and update the adapter only after the
 * server agrees.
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
import com.rentelin.toothdiary.model.entity.DoctorEntity;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.view.adapter.DoctorAdapter;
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

public class DoctorListFragment extends BaseFragment implements DynamicPicItemView.OnActionListener {
    
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    PageHelper pager;
    /**
     * Backing list for DoctorAdapter; cleared on a refresh result and appended to on a load-more
     * result, so the adapter keeps the same list object.
     */
    List<DoctorEntity> doctors;
    DoctorAdapter adapter;
    
    /**
     * Read from the arguments in initViews and sent with every request; it is 0 when the argument
     * is missing.
     */
    private int hospitalId = 0;
    /**
     * Cleared when a page is short or null and set again by a refresh result; it decides the
     * finished footer and whether load-more stays enabled.
     */
    private boolean hasMore = true;

    /**
     * Stores the hospital id in the arguments Bundle that initViews reads back.
     */
    public static DoctorListFragment newInstance(int hospitalId) {
        DoctorListFragment fragment = new DoctorListFragment();
        Bundle args = new Bundle();
        args.putInt("hospitalId", hospitalId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_doctor_list;
    }
    
    @Override
    public void initViews(View contentView) {
        hospitalId = getArguments().getInt("hospitalId", 0);

        ButterKnife.bind(this, contentView);

        // Paired with the unregister in onDestroy; onDynamicRefrsh reloads this list on each
        // DynamicRefreshEvent.
        EventBus.getDefault().register(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                activity,
                0,
                10,
                getResources().getColor(R.color.content_color)));

        pager = new PageHelper();
        doctors = new ArrayList<>();
        adapter = new DoctorAdapter(activity, doctors);
        adapter.setActionListener(this);

        // Here initWrappers builds the header/footer wrapper, which must exist before
        // LoadMoreWrapper wraps it.
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper(headerFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);

        // Here loadDoctors starts the first page request; it runs after the adapters are
        // attached.
        loadDoctors();
    }
    
    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
        View footer = createFooterView();
        headerFooterWrapper.addFootView(footer);
    }

    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pager.reset();
                loadDoctors();
            }
        });
        // Next pages come from the refresh layout's load-more callback, which onAfter switches off
        // once hasMore is false. loadMore runs first so loadDoctors asks for the following page.
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pager.loadMore();
                loadDoctors();
            }
        });
    }

    /**
     * Sends hospitalId, pageIndex and pageSize. pageIndex is the pager's current number on a
     * refresh and one past it otherwise, because nextPage runs only after a load-more page
     * arrives; if getPageNo() returns 2, a load-more request asks for 3.
     */
    private void loadDoctors() {
        GetRequest request = OkGo.get(ApiUrls.hospitalDoctorListUrl);
        request.params("hospitalId", hospitalId);
        if (pager.isRefresh()) {
            request.params("pageIndex", String.valueOf(pager.getPageNo()));
        } else {
            request.params("pageIndex", String.valueOf(pager.getPageNo() + 1));
        }
        request.params("pageSize", pager.getPageSize());
        request.execute(new ErrorHandlingCallback<LzyResponse<List<DoctorEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<DoctorEntity>> body, Call call, Response response) {
                LogUtils.logResponse(body);
                if (body.isSuccess()) {
                    List<DoctorEntity> list = body.data;
                    // A refresh result replaces the list and a load-more result advances the
                    // pager. A failed body skips this block, so the same page is requested again
                    // next time.
                    if (pager.isRefresh()) {
                        doctors.clear();
                        hasMore = true;
                    } else {
                        pager.nextPage();
                    }
                    // With a page size of 10, a page of 10 doctors keeps hasMore true, while 9
                    // doctors or a null list sets it false.
                    if (list == null || list.size() < pager.getPageSize()) {
                        hasMore = false;
                    }
                    if (list != null) {
                        doctors.addAll(list);
                    }
                    adapter.notifyDataChanged();
                } else {
                    ToastUtils.show(body.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<DoctorEntity>> body, @Nullable Exception e) {
                // Runs after success or failure alike, so the refresh or load-more spinner is
                // stopped either way.
                super.onAfter(body, e);
                if (pager.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // An empty list gives the empty footer; otherwise the finished footer appears only
                // when no more pages remain.
                if (doctors == null || doctors.size() == 0) {
                    showEmptyFooter();
                } else {
                    if (!hasMore) {
                        showLoadFinishFooter();
                    }
                }
                // Turns the layout's load-more off once the last page is in, so onLoadmore stops
                // firing until a refresh result sets hasMore again.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicRefrsh(DynamicRefreshEvent event) {
        pager.reset();
        loadDoctors();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLike(final int position, final DynamicEntity entity) {
        if (entity != null) {
            PostRequest request = OkGo.post(ApiUrls.likeOrCancelUrl);
            request.params("targetId", entity.dynamicId);
            request.params("targetType", 2);
            request.params("type", entity.countLike == 1 ? 0 : 1); //点赞或取消点赞 type为 1表示点赞 0表示取消点赞
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
                @Override
                public void onSuccess(LzyResponse<Object> body, Call call, Response response) {
                    LogUtils.logResponse(body);
                    if (body.isSuccess()) {
                        adapter.toggleLike(position, entity);
                    } else {
                        ToastUtils.show(body.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onComment(DynamicEntity entity) {
        // 不处理
    }
}
