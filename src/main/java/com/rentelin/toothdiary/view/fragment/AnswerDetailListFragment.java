/*
 * Shows the replies to one question as a paged list and fetches each page with OkGo from the
 * reply-list URL with the question id appended. initViews reads the arguments, binds the views,
 * registers on EventBus, builds the adapter chain and loads the first page. Pull-to-refresh,
 * pull-to-load-more and a DynamicRefreshEvent each set the paging state in pageHelper and then
 * call loadReplies. replyList, pageHelper and hasMore are shared between the request callbacks and
 * the listeners. The callback fills the list, closes the refresh or load-more animation, picks a
 * footer and turns load-more on or off.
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
import com.rentelin.toothdiary.model.entity.ReplyEntity;
import com.rentelin.toothdiary.view.adapter.QuesDetailAdapter;
import com.lzy.okgo.OkGo;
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

public class AnswerDetailListFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    /**
     * This is the same list object handed to the adapter, so clearing or adding to it changes what
     * is shown once the adapter is notified.
     */
    List<ReplyEntity> replyList;
    QuesDetailAdapter adapter;

    private int questionId = 0;
    private String type;
    private String name;
    private int hotFlag = 0;

    /**
     * Starts true and becomes false when a page comes back null or empty. onAfter uses it to
     * enable or disable load-more.
     */
    private boolean hasMore = true;
    PageHelper pageHelper;

    public static AnswerDetailListFragment newInstance(String types, int id, boolean onlyHot) {
        AnswerDetailListFragment answerDetailListFragment = new AnswerDetailListFragment();
        Bundle args = new Bundle();
        args.putString("types", types);
        args.putInt("id", id);
        // The boolean is stored as the int 1 or 0.
        args.putInt("onlyHot", onlyHot ? 1 : 0);
        answerDetailListFragment.setArguments(args);
        return answerDetailListFragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_dynamic_list;
    }

    @Override
    public void initViews(View rootView) {
        // If no id was supplied, questionId falls back to 0.
        questionId = getArguments().getInt("id", 0);
        type = getArguments().getString("types");
        hotFlag = getArguments().getInt("onlyHot");
        // Binding has to happen before recyclerView and pullRefreshLayout are used on the next
        // lines.
        ButterKnife.bind(this, rootView);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        pageHelper = new PageHelper();
        replyList = new ArrayList<>();
        adapter = new QuesDetailAdapter(activity, replyList);
        initWrappers();
        // The load-more wrapper wraps the header/footer wrapper, which wraps the adapter. The
        // recycler view gets the outermost wrapper.
        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        loadReplies();
    }

    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        headerFooterWrapper.addFootView(createFooterView());
    }

    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageHelper.reset();
                loadReplies();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                pageHelper.loadMore();
                loadReplies();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle shows the floating button and dragging hides it. Settling leaves it as it
                // is.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    HomeFragment2.instance.animateFab(true);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HomeFragment2.instance.animateFab(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadReplies() {
        // For question id 12, the id is appended directly, so the URL ends in 12.
        com.lzy.okgo.request.GetRequest request = OkGo.get(ApiUrls.problemReplyListUrl + questionId);
        // A refresh reloads the current page, loading more asks for the next one
        if (pageHelper.isRefresh()) {
            // Example: when getPageNo() is 1, a refresh asks for page 1 and a load-more asks for
            // page 2. nextPage is called only after a non-empty page arrives, so a failed or empty
            // load-more asks for the same page again next time.
            request.params("pageNo", String.valueOf(pageHelper.getPageNo()), new boolean[0]);
        } else {
            request.params("pageNo", String.valueOf(pageHelper.getPageNo() + 1), new boolean[0]);
        }
        request.params("pageSize", pageHelper.getPageSize(), new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<List<ReplyEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<ReplyEntity>> response, Call call, Response response2) {
                LogUtils.logResponse(response);
                // When the server reports no success, its message is shown and the list is left as
                // it was.
                if (response.isSuccess()) {
                    List<ReplyEntity> list = response.data;
                    // An empty or null page clears hasMore, and on a refresh the old replies too.
                    if (list != null && list.size() > 0) {
                        if (pageHelper.isRefresh()) {
                            replyList.clear();
                            // A refresh with results turns load-more back on, even if an earlier
                            // page had run out.
                            hasMore = true;
                        } else {
                            pageHelper.nextPage();
                        }
                        replyList.addAll(list);
                        adapter.notifyDataChanged();
                    } else {
                        // On a load-more that returns nothing, the replies already loaded stay in
                        // place.
                        if (pageHelper.isRefresh()) {
                            replyList.clear();
                            adapter.notifyDataChanged();
                        }
                        hasMore = false;
                    }
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<ReplyEntity>> response, @Nullable Exception e) {
                super.onAfter(response, e);
                if (pageHelper.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // An empty list always gets the empty footer. A non-empty list gets the finished
                // footer only when no more pages are expected. Otherwise no footer change is made.
                if (replyList == null || replyList.size() == 0) {
                    showEmptyFooter();
                } else {
                    if (!hasMore) {
                        showLoadFinishFooter();
                    }
                }
                // Disabling load-more here stops further pulls once a page has come back empty.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicRefrsh(DynamicRefreshEvent event) {
        pageHelper.reset();
        loadReplies();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
