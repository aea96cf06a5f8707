/*
 * Shows the logged-in user's collected items (problems, replies to problems and dynamics) as a
 * paged list with pull-to-refresh and load-more. For each item the user can share it, collect or
 * uncollect it, delete it or report it. initContentView stacks LikeAdapter inside a
 * HeaderAndFooterWrapper inside a LoadMoreWrapper and issues the first load. The refresh and
 * load-more listeners set the PageHelper mode and call loadCollectedList, whose callback either
 * replaces or appends to entities and updates hasMore. Tapping an item opens showItemMenu, which
 * dispatches on type 1, 2 or 3. A collect toggle patches the entity in place, while a delete
 * triggers a full refresh. An ArticleRefreshEvent reloads the list from the first page.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.ArticleRefreshEvent;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.component.social.utils.ShareDialogHelper;
import com.rentelin.toothdiary.model.entity.AttentionEntity;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.adapter.LikeAdapter;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog2;
import com.rentelin.toothdiary.view.widget.dialog.OnItemSelectedListener;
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
 * 我的收藏
 */
public class MineCollectActivity extends BaseActivity implements DynamicPicItemView.OnActionListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;
    /**
     * Holds the paging state: reset() is called before a refresh and loadMore() before a
     * load-more, and isRefresh() later decides whether a response replaces the list or is appended
     * to it.
     */
    PageHelper pager;
    /**
     * Becomes false once a page returns fewer than pageSize items. It then hides further load-more
     * and shows the finish footer.
     */
    private boolean hasMore=true;

    LikeAdapter adapter;
    /**
     * Passed to LikeAdapter at construction and only changed in place, never reassigned, so the
     * adapter keeps working on the same list object.
     */
    List<AttentionEntity> entities;

    /**
     * Starts as the logged-in user's id; showItemMenu overwrites it with the owner of the tapped
     * item. The list request sends the logged-in user's id instead.
     */
    private int userId;//要访问的动态或者是个人信息 默认是自己的
    /**
     * Same as this; it gives the anonymous callbacks and dialogs a Context without qualifying
     * this.
     */
    private MineCollectActivity activity;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Seeds userId with the logged-in user before any menu is opened; onComment reads this
        // value.
        userId = PreferenceCache.getUser().userId;
        setTitle("我的收藏");
        ButterKnife.bind(this);
        activity = this;
        // Needed for onArticleRefrsh to receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        pager = new PageHelper();
        entities = new ArrayList<>();
        adapter = new LikeAdapter(activity, entities);
        adapter.setActionListener(this);
        initWrappers();
        // Needs headerAndFooterWrapper, so initWrappers must run before this line.
        loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        // Gives the adapter the outermost wrapper, and the RecyclerView shows that same wrapper.
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        loadCollectedList();
    }


    /**
     * Wraps the adapter so that a footer can be added; the LoadMoreWrapper built afterwards wraps
     * this wrapper, not the bare adapter.
     */
    private void initWrappers() {
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        headerAndFooterWrapper.addFootView(createFootView());
    }

    /**
     * Reloads from the first page. The event handler also calls this, so an ArticleRefreshEvent
     * behaves like a pull-to-refresh without the animation.
     */
    @Override
    public void onViewInit() {
        super.onViewInit();
        pager.reset();
        loadCollectedList();
    }

    @Override
    public void onDataInit() {
        // Each listener first switches the pager mode and then loads; loadCollectedList reads that
        // mode both when building the request and in its callbacks.
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pager.reset();
                loadCollectedList();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                pager.loadMore();
                loadCollectedList();
            }
        });
    }

    /**
     * Loads the collected list. This only issues the paged list request and handles the result.
     */
    private void loadCollectedList() {
        com.lzy.okgo.request.GetRequest request = OkGo.get(ApiUrls.collectedListUrl);
        // Always sends the cached user's id, not the userId field, which showItemMenu may have
        // replaced with another user's id.
        request.params("userId", PreferenceCache.getUser().userId);
        // If getPageNo() returns n, a refresh requests page n and a load-more requests n+1. The
        // pager moves to n+1 only after a successful response (nextPage below), so a failed
        // load-more asks for n+1 again next time.
        if (pager.isRefresh()) {
            request.params("pageIndex", String.valueOf(pager.getPageNo()));
        } else {
            request.params("pageIndex", String.valueOf(pager.getPageNo() + 1));
        }
        request.params("pageSize", pager.getPageSize());
        request.execute(new ErrorHandlingCallback<LzyResponse<List<AttentionEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<AttentionEntity>> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<AttentionEntity> data = response.data;
                    // A refresh empties the list and re-enables paging before this page's size is
                    // checked.
                    if (pager.isRefresh()) {
                        entities.clear();
                        hasMore=true;
                    } else {
                        pager.nextPage();
                    }
                    // A short or missing page ends paging. With pageSize 10, a page of 7 sets
                    // hasMore false. A full page of 10 keeps it true, and the next load then gets
                    // a short or empty page and stops.
                    if (data == null || data.size() < pager.getPageSize()) {
                        hasMore = false;
                    }
                    // The item listener is replaced on every successful load; each instance only
                    // forwards to showItemMenu.
                    adapter.setItemListener(new LikeAdapter.OnItemActionListener() {
                        @Override
                        public void onItemAction(AttentionEntity entity, int type, int position) {
                            showItemMenu(entity,type,position);
                        }
                    });
                    // A null page adds nothing, but the adapter is still notified, so a refresh
                    // that returns null leaves the list empty.
                    if (data != null) {
                        entities.addAll(data);
                    }
                    adapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            // Ends whichever animation matches the pager mode. On a failed request hasMore keeps
            // its previous value.
            @Override
            public void onAfter(@Nullable LzyResponse<List<AttentionEntity>> response, @Nullable Exception e) {
                super.onAfter(response, e);
                if (pager.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                if (!hasMore) {
                    showLoadFinishFooter();
                }
                // Load-more stays disabled until a refresh sets hasMore back to true.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }


    //点击弹框
    private void showItemMenu(final AttentionEntity entity, final int type, final int position) {
        // Types 1, 2 and 3 mean problem, reply and dynamic. Each reads the owner id and the
        // collected flag from its own sub-entity. For any other type the label stays "收藏" and
        // userId keeps its previous value.
        final UserEntitiy user = PreferenceCache.getUser();
        String[] menus;
        String value = "收藏";
        if (type == 1) {
            userId=entity.problem.userInfo.userId;
            value = entity.problem.isCollected == 0 ? "收藏": "取消收藏";
        } else if(type==2){
            userId= entity.replyProblem.userInfo.userId;
            value = entity.replyProblem.isCollected == 0 ? "收藏": "取消收藏";
        }else if (type==3){
            userId= entity.dynamic.dynamicUser.userId;
            value = entity.dynamic.collected == 0 ? "收藏": "取消收藏";
        }
        // The third entry is delete when the item's owner is the logged-in user and report
        // otherwise. Case 2 below repeats the same comparison, so the label and the action agree.
        menus = new String[]{"分享", value, user.userId == userId ? "删除" : "举报"};
        final ActionSheetDialog2 dialog = new ActionSheetDialog2(activity,
                menus, null);
        // The dialog is shown before its listener is set; menuIndex 0 to 2 follows the order of
        // menus.
        dialog.setTitleVisible(false).show();
        dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int menuIndex, long id) {
                switch (menuIndex) {
                    //分享
                    case 0:
                        if (type == 1) {//问题
                            String iconUrl="";
                            // Uses the problem's first image as the share icon, or an empty string
                            // when it has none.
                            if (entity.problem.images.size()>0){
                                iconUrl=entity.problem.images.get(0);
                            }
                            shareQuestion(entity.problem.title,entity.problem.content,iconUrl,0,entity.problem.id);
                        }else if(type==2){//问题回复
                            String iconUrl="";
                            // A reply shares the parent problem's title and content with the reply
                            // id. The icon is the first content item's URL only when that item is
                            // an image. The share call sits inside this size check.
                            if (entity.replyProblem.contentItemList.size()>0){
                                iconUrl=entity.replyProblem.contentItemList.get(0).isImage()?entity.replyProblem.contentItemList.get(0).imageUrl:iconUrl;
                                shareQuestion(entity.problem.title,entity.problem.content,iconUrl,entity.replyProblem.id,entity.problem.id);
                            }
                        }else if (type==3){//动态
                            // Uses the first image of the dynamic, none for a dynamic with no images.
                            shareDynamic(entity.dynamic.dynamicUser.getUserName(),entity.dynamic.dynamicContent,entity.dynamic.images.isEmpty()?"":entity.dynamic.images.get(0).getImageUrl(),entity.dynamic.dynamicId);
                        }
                        break;
                    // Passes the current flag; each collect method sends the opposite state and
                    // flips the local flag on success.
                    case 1://收藏或者取消收藏
                        if (type==1){
                            collectProblem(entity.problem.id,entity.problem.isCollected,position);
                        }else if (type==2){
                            collectReply(entity.replyProblem.id,entity.replyProblem.isCollected,position);
                        }else if (type==3){
                            collectDynamic(entity.dynamic.dynamicId,entity.dynamic.collected,position);
                        }
                        break;
                    case 2: //删除或举报
                        if (user.userId == userId) {//删除
                            if (type == 1) {
                                deleteProblem(entity.problem.id,position);
                            }else if(type==2){
                                deleteReply(entity.replyProblem.id,position);
                            }else if (type==3){
                                deleteDynamic(entity.dynamic.dynamicId,position);
                            }
                        } else {
                            Intent intent;
                            // target_type uses the same codes as targetType in the collect
                            // requests: 4 for a problem, 5 for a reply and 2 for a dynamic.
                            intent = new Intent(activity, ReportActivity.class);
                            if (type == 1) {
                                intent.putExtra("target_type",4);
                                intent.putExtra("target_id",entity.problem.id);
                            }else if(type==2) {
                                intent.putExtra("target_type",5);
                                intent.putExtra("target_id",entity.replyProblem.id);
                            }else if (type==3) {
                                intent.putExtra("target_type",2);
                                intent.putExtra("target_id",entity.dynamic.dynamicId);
                            }
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
                // Closes the sheet after any choice, including the default branch.
                dialog.dismiss();
            }
        });
    }


    /**
     * replyId 0 links to problemWebUrl plus the problem id. Otherwise it links to replyWebUrl with
     * a query; for example, replyId 7 and problemId 3 give replyWebUrl + "replyId=7&wap=3". All
     * listener callbacks are empty.
     */
    public void shareQuestion(String title,String content,String imageUrl,int replyId,int problemId){//分享问题 replyId为0是问题
        ShareDialogHelper shareDialogHelper = new ShareDialogHelper(activity);
        shareDialogHelper.setListener(new ShareDialogHelper.ShareDialogListener() {
            @Override
            public void onPlatformShared(String platform) {
            }
            @Override
            public void onShareFailed() {
            }
            @Override
            public void onDialogCancel() {
            }
            @Override
            public void onDialogDismissed() {
            }
        });
        shareDialogHelper.showSimpleShareDialog(title,content,imageUrl,replyId==0?ApiUrls.problemWebUrl+problemId:ApiUrls.replyWebUrl+"replyId="+replyId+"&wap="+problemId);
    }
    public void shareDynamic(String userName,String content,String imageUrl,int id){//分享动态
        // The share title is the poster's name followed by "的动态", and the link is dynamicWebUrl
        // plus the dynamic id.
        String title=(userName)+"的动态";
        ShareDialogHelper shareDialogHelper = new ShareDialogHelper(activity);
        shareDialogHelper.setListener(new ShareDialogHelper.ShareDialogListener() {
            @Override
            public void onPlatformShared(String platform) {
            }
            @Override
            public void onShareFailed() {
            }
            @Override
            public void onDialogCancel() {
            }
            @Override
            public void onDialogDismissed() {
            }
        });
        shareDialogHelper.showSimpleShareDialog(title,content,imageUrl, ApiUrls.dynamicWebUrl+id);
    }


    //问题收藏或者取消
    private void collectProblem(int problemId,final int isCollected,final int position){
        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", problemId);
        request.params("targetType", 4);
        // type inverts the current state: isCollected 1 sends 0 to cancel, and any other value
        // sends 1 to collect.
        request.params("type", isCollected==1?0:1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    ToastUtils.show(isCollected==1?"取消收藏成功":"收藏成功");
                    // The list is not reloaded. Only the entity at position has its flag flipped,
                    // so the next menu shows the opposite label.
                    entities.get(position).problem.isCollected=isCollected==1?0:1;
                    adapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }
    //回复收藏或者取消
    private void collectReply(int replyId,final int isCollected,final int position) {
        // Same flow as collectProblem, with targetType 5 and the reply's isCollected flag.
        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", replyId);
        request.params("targetType", 5);
        request.params("type", isCollected==1?0:1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    ToastUtils.show(isCollected==1?"取消收藏成功":"收藏成功");
                    entities.get(position).replyProblem.isCollected=isCollected==1?0:1;
                    adapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }
    //动态收藏或者取消收藏
    private void collectDynamic(int dynamicId, final int collected, final int position){
        // Same flow with targetType 2; dynamics keep their flag in collected, not isCollected.
        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", dynamicId);
        request.params("targetType", 2);
        request.params("type", collected==1?0:1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    ToastUtils.show(collected==1?"取消收藏成功":"收藏成功");
                    entities.get(position).dynamic.collected=collected==1?0:1;
                    adapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    //删除问题
    private void deleteProblem(int problemId,final int position){
        // The problem id is appended to the URL of a DELETE request. On success, autoRefresh
        // starts the refresh listener, which resets the pager and reloads the list, so no local
        // removal is needed.
        OkGo.delete(ApiUrls.deleteProblemUrl+problemId).execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    ToastUtils.show("删除成功");
                    pullRefreshLayout.autoRefresh();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }
    //删除回复
    private void deleteReply(int replyId,final int position) {
        // Same as deleteProblem, but uses the reply deletion URL.
        OkGo.delete(ApiUrls.deleteProblemReplyUrl+replyId).execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    ToastUtils.show("删除成功");
                    pullRefreshLayout.autoRefresh();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    //删除动态
    private void deleteDynamic(int dynamicId,final int position) {
        // Unlike the other deletes, this sends the id as a POST parameter; on success it also
        // refreshes through autoRefresh.
        PostRequest request = OkGo.post(ApiUrls.deleteDynamicUrl);
        request.params("dynamicId", dynamicId);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    pullRefreshLayout.autoRefresh();
                    ToastUtils.show("删除成功");
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }


    /**
     * Delivered on the main thread, so onViewInit can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleRefrsh(ArticleRefreshEvent event) {
        onViewInit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initContentView; without it the bus would keep delivering
        // events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null dynamic is ignored. type sends the opposite of liked (1 sends 0, otherwise 1) with
     * targetType 2, the dynamic code.
     */
    @Override
    public void onLike(final int position, final DynamicEntity data) {
        if (data != null) {
            PostRequest request = OkGo.post(ApiUrls.likeOrCancelUrl);
            request.params("targetId", data.dynamicId);
            request.params("targetType", 2);
            request.params("type", data.liked==1?0:1);
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity,true) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        // Updates the like state locally, then reloads the list in refresh mode.
                        adapter.updateLikeState(position, data);
                        pager.reset();
                        loadCollectedList();
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }
            });
        }
    }
    @Override
    public void onComment(DynamicEntity data) {
        // The last flag uses the userId field, which is the owner of the last item whose menu was
        // opened, or the logged-in user if no menu has been opened.
        DynamicDetailActivity.startWithOptions(activity, data,true,PreferenceCache.isUserId(userId));
    }
}
