/*
 * Shows hospitals fetched in pages by posting a JSON body that holds the cached longitude and
 * latitude, a page index, the page size and an optional keyword. Four triggers reach the same
 * loader: pull-to-refresh and setKeyword reset paging first, while the load-more gesture and an
 * idle scroll near the end call loadMore first. The reply handler and onAfter keep the shared
 * hasMore and isLoading flags that later triggers read, and onAfter also ends the layout's
 * animation and picks the footer. initViews must run before setKeyword or any listener, because it
 * creates paging, the list and the adapter chain.
 */
package com.rentelin.toothdiary.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.base.fragment.BaseFragment;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.HospitalListEntity;
import com.rentelin.toothdiary.view.adapter.NearHospitalAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collected-hospitals list. Pages are fetched by loadCollectedHospitals, and the paging mode set
 * just before the call decides whether a result replaces or extends hospitalList.
 */
public class CHospitalListFragment extends BaseFragment {
    private int initialOffset = 0;
    private int itemLimit;

    private int pageNumber;
    private String keyword;
    /**
     * Starts true; a short or empty page clears it, and only a non-empty refresh page sets it
     * again. It gates both the scroll trigger and the layout's load-more gesture.
     */
    private boolean hasMore = true;
    /**
     * True from just before a request is sent until its onAfter; only the scroll trigger checks
     * it.
     */
    private boolean isLoading;

    /**
     * Created once in initViews and handed to the adapter; replies only clear and append to this
     * same object, never replace it.
     */
    List<HospitalListEntity> hospitalList;
    NearHospitalAdapter adapter;

    PageHelper paging;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    public static CHospitalListFragment newInstance(int types, int userId, boolean onlyHot, boolean isShowType) {
        final CHospitalListFragment fragment = new CHospitalListFragment();
        final Bundle args = new Bundle();
        args.putInt("types", types);
        args.putInt("userId", userId);
        args.putInt("onlyHot", onlyHot ? 1 : 0);
        args.putBoolean("isShowType", isShowType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * initViews reads this keyword back before the first load, so even the first request is
     * filtered when it is non-empty.
     */
    public static CHospitalListFragment newInstanceByKeyword(String keyword) {
        final CHospitalListFragment fragment = new CHospitalListFragment();
        final Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The keyword is stored and its first page is requested at once.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // reset is the same call pull-to-refresh makes, so the reply replaces the shown rows
        // instead of extending them.
        paging.reset();
        loadCollectedHospitals();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    public void initViews(View root) {
        ButterKnife.bind(this, root);
        if (getArguments() != null) keyword = getArguments().getString("keyword");
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        paging = new PageHelper();
        hospitalList = new ArrayList<>();
        adapter = new NearHospitalAdapter(activity, hospitalList);

        // The hospital adapter sits inside the header/footer wrapper, which sits inside the
        // load-more wrapper, so initWrappers must run before the load-more wrapper is built; only
        // the outermost wrapper is set on the RecyclerView.
        initWrappers();

        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);

        loadCollectedHospitals();
    }

    /**
     * 初始化底部控件
     */
    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        headerFooterWrapper.addFootView(createFooterView());
    }

    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                paging.reset();
                loadCollectedHospitals();
            }
        });

        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // After loadMore the request asks for the page after the current one; the current
                // page number itself moves forward in onSuccess, through nextPage, once a
                // non-empty page arrives.
                paging.loadMore();
                loadCollectedHospitals();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //查找最后一个可视的position
                    int lastVisibleItem = -1;
                    final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // GridLayoutManager is tested before LinearLayoutManager because it is a
                    // subclass of it and would otherwise take the linear branch.
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // A staggered grid reports one last position per span, so the largest one
                        // is used; any other layout manager leaves the value at -1.
                        int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                        lastVisibleItem = findMax(into);
                    }
                    //判断是否滚动到底部
                    if (hasMore && !isLoading && lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 2) {
                        //加载更多功能的代码
                        paging.loadMore();
                        // Reached when more pages exist, no request is pending and the last
                        // visible position equals the item count minus two; with 12 items
                        // reported, position 10 fires it but 11 does not.
                        loadCollectedHospitals();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    private int findMax(int[] lastPositions) {
        // Expects at least one entry, which a staggered grid always supplies since it has one or
        // more spans; for {4, 7, 5} the result is 7.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private void loadCollectedHospitals() {
        //获取 post 请求参数并保存为 JSON
        JSONObject obj = new JSONObject();
        try {
            obj.put("lng", PreferenceCache.getLon());
            obj.put("lat", PreferenceCache.getLat());
            // A refresh sends getPageNo() itself and a load-more getPageNo() + 1, both as text, so
            // with a page number of 3 a load-more sends "4".
            if (paging.isRefresh()) {
                obj.put("pageIndex", String.valueOf(paging.getPageNo()));
            } else {
                obj.put("pageIndex", String.valueOf(paging.getPageNo() + 1));
            }
            obj.put("pageSize", paging.getPageSize());
            if (!TextUtils.isEmpty(keyword)) obj.put("keyword", keyword);
        } catch (JSONException e) {
            // A JSON failure is only printed, and the request is still sent with whatever fields
            // were put before it.
            e.printStackTrace();
        }
        Log.e("obj", "getNearHospital: obj == " + obj.toString());


        final PostRequest request = OkGo.post(ApiUrls.collectedHospitalsUrl);
        request.upJson(obj);
        // Set just before execute, so idle scroll events are ignored until onAfter clears it.
        isLoading = true;
        request.execute(new ErrorHandlingCallback<LzyResponse<List<HospitalListEntity>>>(activity, true) {
            @Override
            public void onSuccess(LzyResponse<List<HospitalListEntity>> s, Call call, Response response) {
                LogUtils.logResponse(s);

                // A reply the server marks unsuccessful leaves the rows, the page number and
                // hasMore unchanged and only shows its message.
                if (s.isSuccess()) {
                    final List<HospitalListEntity> data = s.data;
                    if (data != null && data.size() > 0) {
                        // The list is also cleared on an empty refresh result, so no old rows
                        // remain.
                        if (paging.isRefresh()) {
                            hospitalList.clear();
                            hasMore = true;
                        } else {
                            paging.nextPage();
                        }

                        // A page shorter than the requested size is taken as the last: with a page
                        // size of 10, a reply of 7 rows ends paging and one of 10 leaves it open.
                        if (data.size() < paging.getPageSize()) {
                            hasMore = false;
                        }

                        hospitalList.addAll(data);
                        adapter.notifyDataChanged();
                    } else {
                        if (paging.isRefresh()) {
                            hospitalList.clear();
                            adapter.notifyDataChanged();
                        }
                        // An empty page ends paging in either mode; in load-more mode the rows
                        // stay and the page number is not advanced.
                        hasMore = false;
                    }
                } else {
                    ToastUtils.show(s.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<HospitalListEntity>> s, @Nullable Exception e) {
                super.onAfter(s, e);
                // onAfter follows success and failure alike, so clearing the flag here keeps a
                // failed request from blocking the scroll trigger.
                isLoading = false;
                // The same mode test as in onSuccess picks which animation to end; after a refresh
                // the footer is hidden first and shown again below only if the list is empty or
                // paging has ended.
                if (paging.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                    hideFooter();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }

                // The empty footer is checked first, so a refresh that returns no rows shows it
                // rather than the finished footer.
                if (hospitalList == null || hospitalList.size() == 0) {
                    showEmptyFooter();
                } else if (!hasMore) {
                    showLoadFinishFooter();
                }

                pullRefreshLayout.setEnableLoadmore(hasMore);// 更新是否加载更多
            }
        });
    }
}
