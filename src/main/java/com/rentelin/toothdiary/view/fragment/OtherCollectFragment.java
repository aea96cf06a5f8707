/*
 * Shows a paged list of AttentionEntity rows fetched from collectedListUrl, where each row carries
 * a question, answer or dynamic part, and lets each row be shared, collected or uncollected,
 * deleted or reported. initViews builds the adapter chain and starts the first load. Pull-down
 * resets pageHelper and pull-up moves it forward, and both then call loadCollections, whose
 * callback fills the shared attentionList and sets hasMore. Row menus come from showItemMenu; its
 * actions send requests and then either patch a flag in attentionList in place or start a full
 * refresh. ArticleRefreshEvent posts also restart the list from the first page.
 */
package com.rentelin.toothdiary.view.fragment;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.base.fragment.BaseFragment;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.ArticleRefreshEvent;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.component.social.utils.ShareDialogHelper;
import com.rentelin.toothdiary.model.entity.AttentionEntity;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.activity.DynamicDetailActivity;
import com.rentelin.toothdiary.view.activity.ReportActivity;
import com.rentelin.toothdiary.view.adapter.LikeAdapter;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog2;
import com.rentelin.toothdiary.view.widget.dialog.OnItemSelectedListener;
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

public class OtherCollectFragment extends BaseFragment implements DynamicPicItemView.OnActionListener {
    /**
     * Set false when a page comes back with null data or fewer rows than the page size, and set
     * back to true only by a successful refresh. onAfter reads it to enable or disable load-more.
     */
    private boolean hasMore = true;//是否还有更多数据
    LikeAdapter likeAdapter;
    //请求字段
    PageHelper pageHelper;
    /**
     * This is the same list instance the LikeAdapter was built with, so it is cleared and appended
     * in place rather than replaced. Row positions passed around as action index into it.
     */
    List<AttentionEntity> attentionList;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    /**
     * Read once in initViews from the cached user. It is sent as userId only when positive, and it
     * is the default author id in showItemMenu.
     */
    private int currentUserId;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    public void initViews(View view) {
        // Expects PreferenceCache.getUser() to return a user here, because its userId is read
        // directly.
        currentUserId = PreferenceCache.getUser().userId;
        // Binding must happen before any use of recyclerView or pullRefreshLayout, both below and
        // in initListeners.
        ButterKnife.bind(this, view);
        //eventbus注册
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        //列表页信息信息初始化
        pageHelper = new PageHelper();
        //列表adapter初始化
        attentionList = new ArrayList<>();
        likeAdapter = new LikeAdapter(activity, attentionList);
        // This fragment receives the adapter's onLike and onComment callbacks for dynamic rows.
        likeAdapter.setActionListener(this);
        // The adapter chain runs from inside out: likeAdapter, then headerFooterWrapper with a
        // footer view, then loadMoreWrapper, which is the adapter set on the RecyclerView.
        // initWrappers must run first because loadMoreWrapper wraps its result.
        initWrappers();
        //加载更多
        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        likeAdapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        loadCollections();
    }

    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper<>(likeAdapter);
        headerFooterWrapper.addFootView(createFooterView());

    }

    /**
     * Restarts from the first page. It also runs for every ArticleRefreshEvent through
     * onArticleRefrsh.
     */
    @Override
    public void setUpViews() {
        super.setUpViews();
        //页号重置
        pageHelper.reset();
        loadCollections();
    }

    @Override
    public void initListeners() {
        //下拉刷新
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting before the request sends loadCollections down its refresh branch, so
                // the callback clears the list instead of appending to it.
                pageHelper.reset();
                //数据初始化
                loadCollections();
            }
        });
        //上拉加载
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                //请求下页数据
                pageHelper.loadMore();
                // After loadMore(), both loadCollections and its callback branch on isRefresh().
                // The non-refresh path requests getPageNo() + 1 and calls nextPage() only after
                // that page succeeds.
                loadCollections();
            }
        });
    }

    //申请数据
    private void loadCollections() {
        // isRefresh() is read both here when building the request and again in the callbacks when
        // the response arrives, so the helper's mode decides both the page sent and how the result
        // is merged.
        GetRequest request = OkGo.get(ApiUrls.collectedListUrl);
        // userId is left out of the request when currentUserId is zero or negative.
        if (currentUserId > 0) {
            request.params("userId", currentUserId, new boolean[0]);
        }
        //下一页
        if (pageHelper.isRefresh()) {
            request.params("pageIndex", String.valueOf(pageHelper.getPageNo()), new boolean[0]);
        } else {
            // Example: if getPageNo() returns 1, a refresh sends pageIndex 1 and a load-more sends
            // pageIndex 2.
            request.params("pageIndex", String.valueOf(pageHelper.getPageNo() + 1), new boolean[0]);
        }
        request.params("pageSize", pageHelper.getPageSize(), new boolean[0]);
        // onAfter below runs after both success and failure, so the refresh and load-more
        // animations are always stopped.
        request.execute(new ErrorHandlingCallback<LzyResponse<List<AttentionEntity>>>(activity, false) {

            @Override
            public void onSuccess(LzyResponse<List<AttentionEntity>> listLzyResponse, Call call, Response response) {
                LogUtils.logResponse(listLzyResponse);
                if (listLzyResponse.isSuccess()) {
                    List<AttentionEntity> atHeads = listLzyResponse.data;
                    // A refresh replaces the list and turns hasMore back on; a load-more appends
                    // and advances the page helper.
                    if (pageHelper.isRefresh()) {
                        attentionList.clear();
                        hasMore = true;
                    } else {
                        pageHelper.nextPage();
                    }
                    //根据返回的条数判断是否加载结束
                    if (atHeads == null || atHeads.size() < pageHelper.getPageSize()) {
                        // Example: with a page size of 10, a page of 7 rows or null data ends
                        // paging. A page of exactly 10 rows keeps paging open, so one more request
                        // that returns fewer rows is needed to reach the end.
                        hasMore = false;
                    }

                    // The listener is set again on every successful page. The third value it
                    // passes is used later as the row index into attentionList.
                    likeAdapter.setItemListener(new LikeAdapter.OnItemActionListener() {
                        @Override
                        public void onItemAction(AttentionEntity item, int type, int action) {
                            showItemMenu(item, type, action);
                        }
                    });
                    if (atHeads != null) {
                        attentionList.addAll(atHeads);
                    }

                    likeAdapter.notifyDataChanged();

                } else {
                    // When the server reports failure, the list, the page number and hasMore all
                    // stay as they were.
                    ToastUtils.show(listLzyResponse.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<AttentionEntity>> listLzyResponse, @Nullable Exception e) {
                super.onAfter(listLzyResponse, e);
                // Stops whichever animation matches the mode the helper is in when the request
                // completes.
                if (pageHelper.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // Once paging has ended, the finish footer is shown and pull-up is disabled. A
                // later successful refresh sets hasMore to true again, and this line then
                // re-enables load-more.
                if (!hasMore) {
                    showLoadFinishFooter();
                }
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    /**
     * item菜单 type 1-提问 2-回答 3-动态
     */
    private void showItemMenu(final AttentionEntity item, final int type, final int action) {
        // isOwner compares the cached user's id with the author of the chosen part. For a type
        // outside 1 to 3, the author defaults to currentUserId.
        final UserEntitiy user = PreferenceCache.getUser();
        String collect = "收藏";
        int authorId = currentUserId;
        // The middle menu label follows the current flag: 0 offers collect, and any other value
        // offers cancel.
        if (type == 1) {//问题
            authorId = item.problem.userInfo.userId;
            collect = item.problem.isCollected == 0 ? "收藏" : "取消收藏";
        } else if (type == 2) {//回答
            authorId = item.replyProblem.userInfo.userId;
            collect = item.replyProblem.isCollected == 0 ? "收藏" : "取消收藏";
        } else if (type == 3) {
            authorId = item.dynamic.dynamicUser.userId;
            collect = item.dynamic.collected == 0 ? "收藏" : "取消收藏";
        }
        final boolean isOwner = user.userId == authorId;

        // Menu positions are fixed: 0 is share, 1 is the collect toggle, and 2 is delete for the
        // owner or report otherwise. onItemSelected switches on exactly these positions.
        final String[] stringItems = {"分享", collect, isOwner ? "删除" : "举报"};
        final ActionSheetDialog2 dialog = new ActionSheetDialog2(activity, stringItems, null);
        dialog.setTitleVisible(false).show();
        dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                switch (position) {
                    case 0://分享
                        // Stays empty when no image is available; it is passed as the share icon.
                        String http = "";
                        if (type == 1) {//问题
                            if (item.problem.images.size() > 0) {
                                http = item.problem.images.get(0);
                            }
                            // A replyId of 0 makes shareProblem build the question URL rather than
                            // an answer URL.
                            shareProblem(item.problem.title, item.problem.content, http, 0, item.problem.id);
                        } else if (type == 2) {//回答
                            // For an answer, nothing is shared when contentItemList is empty. The
                            // icon is taken only when the first item is an image, and the title
                            // and text come from the parent question.
                            if (item.replyProblem.contentItemList.size() > 0) {
                                if (item.replyProblem.contentItemList.get(0).isImage()) {
                                    http = item.replyProblem.contentItemList.get(0).imageUrl;
                                }
                                shareProblem(item.problem.title, item.problem.content, http, item.replyProblem.id, item.problem.id);
                            }
                        } else if (type == 3) {//动态
                            shareDynamic(item.dynamic.dynamicUser.getUserName(), item.dynamic.dynamicContent,
                                    item.dynamic.images.isEmpty() ? "" : item.dynamic.images.get(0).getImageUrl(), item.dynamic.dynamicId);
                        }
                        break;
                    case 1: // 收藏
                        if (type == 1) {//问题
                            // Each collect call gets the current flag, so the request can send the
                            // opposite state, and gets action as the row to patch on success.
                            requestProblemCollect(item.problem.id, item.problem.isCollected, action);
                        } else if (type == 2) {//回答
                            requestReplyCollect(item.replyProblem.id, item.replyProblem.isCollected, action);

                        } else if (type == 3) {//动态
                            requestDynamicCollect(item.dynamic.dynamicId, item.dynamic.collected, action);


                        }
                        break;
                    case 2: // 删除/举报
                        if (isOwner) {//自己
                            if (type == 1) {//问题
                                deleteProblem(item.problem.id, action);
                            } else if (type == 2) {//回答
                                deleteReply(item.replyProblem.id, action);
                            } else if (type == 3) {//动态
                                deleteDynamic(item.dynamic.dynamicId, action);

                            }
                        } else {//别人或者未登录
                            // Report target types use the same codes as the collect requests: 4
                            // for a question, 5 for an answer and 2 for a dynamic.
                            Intent intent = new Intent(activity, ReportActivity.class);
                            if (type == 1) {
                                intent.putExtra("target_type", 4);
                                intent.putExtra("target_id", item.problem.id);
                            } else if (type == 2) {
                                intent.putExtra("target_type", 5);
                                intent.putExtra("target_id", item.replyProblem.id);
                            } else if (type == 3) {
                                intent.putExtra("target_type", 2);
                                intent.putExtra("target_id", item.dynamic.dynamicId);

                            }
                            startActivity(intent);
                        }
                        break;


                }
                // The dialog is dismissed after every choice, including positions that match no
                // case.
                dialog.dismiss();
            }

        });
    }


    /**
     * 分享 (问题 包括或者回答)
     */
    public void shareProblem(String title, String content, String headIcon, int replyId, int problemId) {
        ShareDialogHelper dialogHelper = new ShareDialogHelper(activity);
        dialogHelper.setListener(new ShareDialogHelper.ShareDialogListener() {
            @Override
            public void onPlatformShared(String platform) {
            }

            @Override
            public void onDialogCancel() {

            }

            @Override
            public void onDialogDismissed() {

            }

            @Override
            public void onShareFailed() {

            }
        });

        // Example: replyId 7 with problemId 3 gives replyWebUrl + "replyId=7&wap=3", while replyId
        // 0 gives problemWebUrl + "3".
        String url = (replyId == 0) ? (ApiUrls.problemWebUrl + problemId) : (ApiUrls.replyWebUrl + "replyId=" + replyId + "&wap=" + problemId);
        dialogHelper.showSimpleShareDialog(title, content, headIcon, url);
    }

    /**
     * 分享 (动态)
     */
    public void shareDynamic(String title, String content, String headIcon, int dynamicId) {
        // The share title is the author's name with the literal suffix 的动态 appended; the link is
        // dynamicWebUrl followed by the id.
        String ti = title + "的动态";
        ShareDialogHelper dialogHelper = new ShareDialogHelper(activity);
        dialogHelper.setListener(new ShareDialogHelper.ShareDialogListener() {
            @Override
            public void onPlatformShared(String platform) {

            }

            @Override
            public void onDialogCancel() {

            }

            @Override
            public void onDialogDismissed() {

            }

            @Override
            public void onShareFailed() {

            }
        });

        String url = ApiUrls.dynamicWebUrl + dynamicId;
        dialogHelper.showSimpleShareDialog(ti, content, headIcon, url);
    }

    /**
     * 收藏 问题
     */
    private void requestProblemCollect(int problemId, final int collect, final int action) {


        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", problemId, new boolean[0]);
        request.params("targetType", 4, new boolean[0]);
        // Toggle rule: a current flag of 1 sends type 0, and any other value sends type 1.
        // Example: isCollected 1 sends type 0, and on success the row's flag is set to 0 and the
        // cancel message is shown.
        int type = collect == 1 ? 0 : 1;
        request.params("type", type, new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {

            @Override
            public void onSuccess(LzyResponse<Object> body, Call call, Response response) {
                LogUtils.logResponse(body);
                if (body.isSuccess()) {
                    ToastUtils.show(collect == 1 ? "取消收藏成功" : "收藏成功");
                    // action is the row index from the item listener. The list must not have been
                    // reloaded or shortened since the menu opened, or get(action) may reach a
                    // different row or throw.
                    attentionList.get(action).problem.isCollected = collect == 1 ? 0 : 1;
                    likeAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(body.getMsg());
                }
            }
        });
    }

    /**
     * 收藏 回答
     */
    private void requestReplyCollect(int replyId, final int collect, final int action) {


        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", replyId, new boolean[0]);
        // Same toggle as the question request, but with targetType 5 and the answer's isCollected
        // flag.
        request.params("targetType", 5, new boolean[0]);
        int type = collect == 1 ? 0 : 1;
        request.params("type", type, new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {

            @Override
            public void onSuccess(LzyResponse<Object> body, Call call, Response response) {
                LogUtils.logResponse(body);
                if (body.isSuccess()) {
                    ToastUtils.show(collect == 1 ? "取消收藏成功" : "收藏成功");
                    attentionList.get(action).replyProblem.isCollected = collect == 1 ? 0 : 1;
                    likeAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(body.getMsg());
                }
            }
        });
    }

    /**
     * 收藏 动态
     */
    private void requestDynamicCollect(int dynamicId, final int collect, final int action) {


        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", dynamicId, new boolean[0]);
        // Same toggle with targetType 2; dynamics keep their flag in collected rather than
        // isCollected.
        request.params("targetType", 2, new boolean[0]);
        int type = collect == 1 ? 0 : 1;
        request.params("type", type, new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {

            @Override
            public void onSuccess(LzyResponse<Object> body, Call call, Response response) {
                LogUtils.logResponse(body);
                if (body.isSuccess()) {
                    ToastUtils.show(collect == 1 ? "取消收藏成功" : "收藏成功");
                    attentionList.get(action).dynamic.collected = collect == 1 ? 0 : 1;
                    likeAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(body.getMsg());
                }
            }
        });
    }

    /**
     * 删除问题
     */
    private void deleteProblem(int problemId, int action) {
        // Deletes by appending the id to the URL. On success, autoRefresh starts a pull-down
        // refresh, whose listener resets paging and reloads the list.
        OkGo.delete(ApiUrls.deleteProblemUrl + problemId)
                .execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {

                    @Override
                    public void onSuccess(LzyResponse<Object> body, Call call, Response response) {
                        LogUtils.logResponse(body);
                        if (body.isSuccess()) {
                            ToastUtils.show("删除成功");
                            pullRefreshLayout.autoRefresh();
                        } else {
                            ToastUtils.show(body.getMsg());
                        }
                    }
                });
    }

    /**
     * 删除回答
     */
    private void deleteReply(int replyId, int action) {
        // Same flow as deleteProblem, sent to the answer delete URL.
        OkGo.delete(ApiUrls.deleteProblemReplyUrl + replyId)
                .execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {

                    @Override
                    public void onSuccess(LzyResponse<Object> body, Call call, Response response) {
                        LogUtils.logResponse(body);
                        if (body.isSuccess()) {
                            ToastUtils.show("删除成功");
                            pullRefreshLayout.autoRefresh();
                        } else {
                            ToastUtils.show(body.getMsg());
                        }
                    }
                });
    }

    /**
     * 删除动态
     */
    private void deleteDynamic(int dynamicId, int action) {
        // This delete posts the id as a form parameter, while the other two put it in the URL.
        PostRequest request = OkGo.post(ApiUrls.deleteDynamicUrl);
        request.params("dynamicId", dynamicId, new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {

            @Override
            public void onSuccess(LzyResponse<Object> body, Call call, Response response) {
                LogUtils.logResponse(body);
                if (body.isSuccess()) {
                    pullRefreshLayout.autoRefresh();
                    ToastUtils.show("删除成功");
                } else {
                    ToastUtils.show(body.getMsg());
                }
            }
        });
    }


    /**
     * Delivered on the main thread, because setUpViews changes the list and its views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleRefrsh(ArticleRefreshEvent arg) {

        setUpViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBus register call in initViews, so the fragment stops receiving
        // ArticleRefreshEvent once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 喜欢
     */
    @Override
    public void onLike(final int postion, final DynamicEntity dynamic) {
        if (dynamic != null) {
            // Like toggle for a dynamic row; no request is sent when dynamic is null.
            PostRequest request = OkGo.post(ApiUrls.likeOrCancelUrl);
            request.params("targetId", dynamic.dynamicId, new boolean[0]);
            request.params("targetType", 2, new boolean[0]);
            int type = dynamic.liked == 1 ? 0 : 1;//1点赞 0取消
            request.params("type", type, new boolean[0]);
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {

                @Override
                public void onSuccess(LzyResponse<Object> body, Call call, Response response) {
                    LogUtils.logResponse(body);
                    if (body.isSuccess()) {

                        // updateLikeState receives the same position and entity that the adapter
                        // reported.
                        likeAdapter.updateLikeState(postion, dynamic);
                        // After a successful toggle the first page is requested again to resync
                        // with the server, but only while no further page has been loaded.
                        if (pageHelper.isRefresh()) {
                            loadCollections();
                        }
                    } else {
                        ToastUtils.show(body.getMsg());
                    }
                }
            });
        }
    }

    /**
     * 评论详情
     */
    @Override
    public void onComment(DynamicEntity dynamic) {


        DynamicDetailActivity.startWithOptions(activity, dynamic, true, PreferenceCache.isUserId(currentUserId));
    }
}
