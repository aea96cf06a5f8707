/*
 * Shows one type of user message as a paged list with pull-to-refresh and pull-to-load-more.
 * initViews binds the views, wraps the adapter in a footer wrapper and a load-more wrapper, and
 * sends the first request. The two refresh-layout listeners adjust the shared PageHelper and call
 * loadMessages again. The network callback replaces or extends the messages list and updates
 * hasMore, which switches load-more on or off and shows the end-of-list footer.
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
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.MessageEntity;
import com.rentelin.toothdiary.view.adapter.MessageAdapter;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MessageListFragment extends BaseFragment {

    /**
     * Values sent as the messageType request parameter; newInstance takes one of them.
     */
    public static final int MESSAGE_TYPE_0 = 0;
    public static final int MESSAGE_TYPE_1 = 1;
    public static final int MESSAGE_TYPE_2 = 2;
    public static final int MESSAGE_TYPE_3 = 3;

    public static final int MESSAGE_TYPE_4 = 4;
    public static final int MESSAGE_TYPE_5 = 5;

    List<MessageEntity> messages;
    /**
     * Starts true. Only a successful refresh sets it back to true, and it turns false once a page
     * comes back short or empty.
     */
    private boolean hasMore = true;


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    MessageAdapter adapter;
    PageHelper pageHelper;
    private int messageType = MESSAGE_TYPE_0;

    /**
     * The type travels in the arguments bundle, so it survives fragment recreation; initViews
     * reads it back under the same key.
     */
    public static MessageListFragment newInstance(int type){
        MessageListFragment fragment = new MessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("messageType",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_message_list;
    }

    @Override
    public void initViews(View contentView) {
        // Needs the arguments bundle that newInstance sets. A bundle without this key yields 0,
        // which is MESSAGE_TYPE_0.
        messageType = getArguments().getInt("messageType");
        // Binding must come before the recyclerView calls below, which read the bound field.
        ButterKnife.bind(this, contentView);
        recyclerView.setLayoutManager( new LinearLayoutManager(activity));
        recyclerView.addItemDecoration( new DividerItemDecoration(activity,0));
        pageHelper = new PageHelper();
        // This is the list the request callback clears and fills; it is handed to the adapter here
        // and never reassigned.
        messages = new ArrayList<>();
        adapter = new MessageAdapter(activity,messages);
        // The header/footer wrapper must exist before the load-more wrapper is built around it;
        // the RecyclerView gets the outermost wrapper.
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper(headerFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        loadMessages();
    }

    private void initWrappers(){
        headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
        headerFooterWrapper.addFootView(createFooterView());
    }

    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets paging before reloading, so the success path clears the list
                // instead of appending.
                pageHelper.reset();
                loadMessages();
            }
        });

        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                pageHelper.loadMore();
                loadMessages();
            }
        });
    }

    /**
     * 按当前分页加载消息列表
     */
    private void loadMessages() {
        // This fetches one page of messages for the current mode.
        com.lzy.okgo.request.GetRequest request = OkGo.get(ApiUrls.userMessageListUrl);
        request.params("messageType",messageType);
        // Refresh asks for getPageNo() and load-more asks for getPageNo()+1. Only a successful
        // response reaches nextPage(), so a failed load-more leaves the page state unchanged.
        if (pageHelper.isRefresh()){
            request.params("pageNo",String.valueOf(pageHelper.getPageNo()));
        }else {
            request.params("pageNo",String.valueOf(pageHelper.getPageNo()+1));
        }
        request.params("pageSize",pageHelper.getPageSize());
        request.execute(new ErrorHandlingCallback<LzyResponse<List<MessageEntity>>>(activity,false) {
            @Override
            public void onSuccess(LzyResponse<List<MessageEntity>> listLzyResponse, Call call, Response response) {
                LogUtils.logResponse(listLzyResponse);
                if (listLzyResponse.isSuccess()){
                    List<MessageEntity> list = listLzyResponse.data;
                    if (pageHelper.isRefresh()){
                        messages.clear();
                        hasMore = true;
                    }else {
                        pageHelper.nextPage();
                    }
                    // Example with page size 10: a refresh returning 10 items keeps hasMore true,
                    // a load-more returning 7 sets it false, and a null list sets it false and
                    // adds nothing.
                    if (list ==null || list.size() < pageHelper.getPageSize()){
                        hasMore = false;
                    }
                    if (list != null){
                        messages.addAll(list);
                    }
                    adapter.notifyDataChanged();
                }else {
                    ToastUtils.show(listLzyResponse.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<MessageEntity>> listLzyResponse, @Nullable Exception e) {
                // Runs after both success and failure, so the pull gesture that started this
                // request is finished; isRefresh() chooses which one.
                super.onAfter(listLzyResponse, e);
                if (pageHelper.isRefresh()){
                    pullRefreshLayout.finishRefresh();
                }else {
                    pullRefreshLayout.finishLoadmore();
                }
                // The end-of-list footer appears only when at least one message exists; an empty
                // result just disables load-more.
                if (!hasMore && messages.size()>0){
                    showLoadFinishFooter();
                }
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }
}
