/*
 * Shows a paged feed of entries in a RecyclerView with pull-to-refresh and scroll-triggered
 * loading, and switches to a list of recommended users when the followed feed comes back empty.
 * Every feed request goes through loadFeed. Its success handler either appends to attentionList
 * or, on page 1, rebuilds the adapter chain: AttentionAdapter, wrapped by HeaderAndFooterWrapper,
 * wrapped by LoadMoreWrapper, which is set on the RecyclerView. The pager, hasMore and
 * isLoadingMore fields are shared by the refresh listener, the scroll listener and the request
 * callbacks, and decide which page to ask for and when to stop. Item menus and the
 * OnActionListener callbacks send collect, like, delete and share actions, then either update one
 * list entry in place or trigger a full refresh.
 */
package com.rentelin.toothdiary.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.rentelin.toothdiary.common.event.DynamicRefreshEvent;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.component.social.utils.ShareDialogHelper;
import com.rentelin.toothdiary.model.entity.AttentionEntity;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.model.entity.TuiJianUserEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.activity.DynamicDetailActivity;
import com.rentelin.toothdiary.view.activity.ReportActivity;
import com.rentelin.toothdiary.view.adapter.AttentionAdapter;
import com.rentelin.toothdiary.view.adapter.GunzhuTuijianAdapter;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog2;
import com.rentelin.toothdiary.view.widget.dialog.OnItemSelectedListener;
import com.rentelin.toothdiary.view.widget.dynamic.DynamicPicItemView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注页面
 */

public class AttentionListFragment extends BaseFragment implements DynamicPicItemView.OnActionListener {
    /**
     * Filled by view binding in initViews, so it must not be touched before ButterKnife.bind has
     * run.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * When true, the request never carries userId, and an empty first page switches the list to
     * recommended users.
     */
    private boolean isAttention = false;
    /**
     * Sent as the onlyBest query parameter; newInstance stores 1 for isBest and 0 otherwise.
     */
    private int onlyBest = 0;
    /**
     * Read from arguments in initViews. Later requests and the isUserId checks use this value.
     */
    private int userId = 0;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;
    /**
     * Holds the refresh or load-more mode and the page number. Pull-to-refresh and refresh events
     * reset it, the scroll listener switches it to load-more, and onSuccess advances it only for a
     * load-more.
     */
    PageHelper pager;
    AttentionAdapter attentionAdapter;
    /**
     * Backing list shared with AttentionAdapter; the collect callbacks index into it by the
     * position the menu was opened with.
     */
    List<AttentionEntity> attentionList;
    List<TuiJianUserEntity> recommendList;
    /**
     * Cleared when a page returns no data or fewer rows than the page size, and set back to true
     * only on a successful refresh. It gates both the scroll-triggered load and the refresh
     * layout's own load-more.
     */
    private boolean hasMore = true;
    /**
     * Set before a scroll-triggered request and cleared in onAfter, so repeated idle events at the
     * same position cannot start overlapping page requests.
     */
    private boolean isLoadingMore = false;
    /**
     * Replaces the feed adapter in the RecyclerView while recommended users are shown.
     */
    GunzhuTuijianAdapter recommendAdapter;
    /**
     * 获取实例
     */
    public static AttentionListFragment newInstance(boolean isAttention, int userId, boolean isBest) {
        // The bundle keys must match the ones initViews reads; isBest travels as the int 1 or 0.
        AttentionListFragment fragment = new AttentionListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAttention", isAttention);
        bundle.putInt("userId", userId);
        bundle.putInt("onlyBest", isBest ? 1 : 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        // This layout must contain the recyclerView and pull_refresh_layout ids, because the
        // binding requires both.
        return R.layout.fragment_dynamic_list;
    }

    @Override
    public void initViews(View view) {
        // Arguments must be read before the first request below, because loadFeed reads
        // these fields to build its query.
        userId = getArguments().getInt("userId", 0);
        isAttention = getArguments().getBoolean("isAttention");
        onlyBest = getArguments().getInt("onlyBest");
        // Binding must precede the recyclerView calls below. Registering with EventBus here is
        // paired with unregistering in onDestroy.
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        pager = new PageHelper();
        attentionList = new ArrayList<>();
        recommendList = new ArrayList<>();
        // No adapter is attached yet; the first successful response with page number 1 builds one
        // and sets it.
        loadFeed();

    }

    /**
     * Requires attentionAdapter to be assigned already. loadFeed then wraps headerFooterWrapper in
     * a LoadMoreWrapper, so this must run before that wrapper is built.
     */
    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper<>(attentionAdapter);
        View footerView = createFooterView();
        headerFooterWrapper.addFootView(footerView);
    }

    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh mode makes loadFeed request the current page number, clear
                // attentionList, and rebuild the adapter once the page number is 1.
                pager.reset();
                loadFeed();
            }
        });
        //加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    HomeFragment2.instance.animateFab(true);
                    final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // initViews sets a LinearLayoutManager, so the second branch is the one taken.
                    // The GridLayoutManager test must stay first because GridLayoutManager extends
                    // LinearLayoutManager.
                    int lastVisibleItemPosition = -1;
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // Each span of a staggered grid reports its own last visible position, and
                        // the largest of these is used as the last visible row.
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        lastVisibleItemPosition = findMax(lastPositions);
                    }
                    // Loads the next page when the second-to-last row becomes visible, which
                    // allows for the one footer view added in initWrappers. With 21
                    // rows (20 items plus the footer) this fires at position 19. A different number
                    // of headers or footers changes which position matches.
                    if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 2 && hasMore && !isLoadingMore) {
                        // The flag and mode are set before the request, so loadFeed asks for
                        // getPageNo() + 1 and the guard blocks a second trigger until onAfter.
                        isLoadingMore = true;
                        pager.loadMore();
                        loadFeed();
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

    /**
     * Expects at least one element, since lastPositions[0] seeds the maximum; for {14, 17, 16} it
     * returns 17.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * This method sends the feed request for both refresh and load-more. The pager mode picks the
     * page index.
     */
    private void loadFeed() {
        // 关注
        GetRequest getRequest = OkGo.get(ApiUrls.attentionDynamicUrl);
        // isAttention is always sent, and onlyBest is sent as 0 or 1.
        getRequest.params("onlyBest", onlyBest);
        getRequest.params("isAttention", isAttention);
        // userId is added only for the non-attention feed and only when positive, so the default 0
        // read from arguments leaves it out.
        if (!isAttention && userId > 0) {
            getRequest.params("userId", userId);
        }
        // With page number 1, a refresh sends pageIndex 1 and a load-more sends pageIndex 2. The
        // page number is advanced in onSuccess, after the page arrives, not when it is requested.
        if (pager.isRefresh()) {
            getRequest.params("pageIndex", String.valueOf(pager.getPageNo()));
        } else {
            getRequest.params("pageIndex", String.valueOf(pager.getPageNo() + 1));
        }
        getRequest.params("pageSize", pager.getPageSize());
        getRequest.execute(new ErrorHandlingCallback<LzyResponse<List<AttentionEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<AttentionEntity>> response, Call call, Response resp) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<AttentionEntity> entityList = response.data;
                    // entityList may be null when the response has no data field.
                    Log.e("JiaoZiVideoPlayer", "onSuccess: size = " + (entityList == null ? 0 : entityList.size()));
                    // On refresh the old rows are dropped and hasMore is re-armed before new data
                    // is appended. The notify lets the adapter drop the stale rows at once.
                    if (pager.isRefresh()) {
                        attentionList.clear();
                        hasMore = true;
                        if (attentionAdapter != null) {
                            attentionAdapter.notifyDataChanged();
                        }
                    } else {
                        pager.nextPage();
                    }
                    // A short page counts as the last page. With a page size of 20, a response of
                    // 12 items sets hasMore false, which turns off load-more in onAfter and shows
                    // the finished footer.
                    if (entityList == null || entityList.size() < pager.getPageSize()) {
                        hasMore = false;
                    }
                    //关注列表为空时改为显示推荐用户
                    if (isAttention && attentionList.isEmpty() && (entityList == null || entityList.size() == 0)) {
                        loadRecommendedUsers();
                    } else {
                        // Page 1 gets a completely new adapter chain and listeners on the current
                        // attentionList. Later pages reuse the existing adapter and only append
                        // and notify.
                        if (pager.getPageNo() == 1) {
                            attentionAdapter = new AttentionAdapter(activity, attentionList);
                            // Passes whether userId belongs to the logged-in user.
                            attentionAdapter.setShareAndDeleteStatus(PreferenceCache.isUserId(userId));
                            attachActionListener();
                            initWrappers();
                            loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
                            attentionAdapter.setLoadMoreWrapper(loadMoreWrapper);
                            recyclerView.setAdapter(loadMoreWrapper);
                            // Menu taps on rows reach showItemMenu with the row's kind and
                            // position.
                            attentionAdapter.setMoreClickListener(new AttentionAdapter.OnMoreClickListener() {

                                @Override
                                public void onMoreClick(final AttentionEntity entity, final int kind, final int position) {
                                    showItemMenu(entity, kind, position);
                                }
                            });
                        }
                        // A null data field adds nothing but still falls through to the notify
                        // below.
                        if (entityList != null) {
                            attentionList.addAll(entityList);
                        }
                        attentionAdapter.notifyDataChanged();
                    }
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<AttentionEntity>> response, @Nullable Exception exception) {
                super.onAfter(response, exception);
                isLoadingMore = false;
                if (pager.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                    hideFooter();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // An empty list shows the empty footer. A non-empty list shows the finished footer
                // only once hasMore has gone false.
                if (attentionList == null || attentionList.size() == 0) {
                    showEmptyFooter();
                } else {
                    if (!hasMore) {
                        showLoadFinishFooter();
                    }
                }
                Log.e("JiaoZiVideoPlayer", "onAfter: enableLoadmore = " + hasMore);
                // Keeps the refresh layout's built-in load-more in step with hasMore, alongside
                // the scroll listener's own check.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    /**
     * 显示item的menu
     */
    private void showItemMenu(final AttentionEntity entity, final int itemType, final int position) {
        // itemType 1 reads entity.problem, 2 reads entity.replyProblem and 3 reads entity.dynamic.
        // Any other value keeps userId as the author and the default collect label.
        final UserEntitiy user = PreferenceCache.getUser();
        String menu3 = "收藏";
        int authorId = userId;
        if (itemType == 1) {
            authorId = entity.problem.userInfo.userId;
            menu3 = entity.problem.isCollected == 0 ? "收藏" : "取消收藏";
        } else if (itemType == 2) {
            authorId = entity.replyProblem.userInfo.userId;
            menu3 = entity.replyProblem.isCollected == 0 ? "收藏" : "取消收藏";
        } else if (itemType == 3) {
            authorId = entity.dynamic.dynamicUser.userId;
            menu3 = entity.dynamic.collected == 0 ? "收藏" : "取消收藏";
        }
        // The third entry is delete for the logged-in user's own item and report otherwise. The
        // switch below relies on this order, so positions 0, 1 and 2 must stay share, collect and
        // delete or report.
        final boolean isOwn = user.userId == authorId;
        String[] menus = {"分享", menu3, isOwn ? "删除" : "举报"};
        final ActionSheetDialog2 dialog = new ActionSheetDialog2(getActivity(), menus, null);
        dialog.setTitleVisible(false).show();
        dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                switch (pos) {
                    case 0://分享
                        if (itemType == 1) {
                            String imgUrl = "";
                            // An empty image list shares with an empty image URL.
                            if (entity.problem.images.size() > 0) {
                                imgUrl = entity.problem.images.get(0);
                            }
                            shareProblem(entity.problem.title, entity.problem.content,
                                    imgUrl, 0, entity.problem.id);
                        } else if (itemType == 2) {
                            String imgUrl = "";
                            // A reply is shared only when it has content items. Its image is used
                            // only if the first item is an image, and the share carries the parent
                            // problem's title and content together with the reply id.
                            if (entity.replyProblem.contentItemList.size() > 0) {
                                if (entity.replyProblem.contentItemList.get(0).isImage()) {
                                    imgUrl = entity.replyProblem.contentItemList.get(0).imageUrl;
                                }
                                shareProblem(entity.problem.title, entity.problem.content,
                                        imgUrl, entity.replyProblem.id, entity.problem.id);
                            }
                        } else if (itemType == 3) {
                            // Uses the first image of the dynamic, or an empty string when it has
                            // none.
                            shareDynamic(entity.dynamic.dynamicUser.getUserName(),
                                    entity.dynamic.dynamicContent,
                                    entity.dynamic.images.isEmpty() ? "" : entity.dynamic.images.get(0).getImageUrl(),
                                    entity.dynamic.dynamicId);
                        }
                        break;
                    case 1://收藏
                        if (itemType == 1) {
                            // Each call passes the current collected flag, and the request asks
                            // for the opposite state.
                            setProblemCollected(entity.problem.id, entity.problem.isCollected, position);
                        } else if (itemType == 2) {
                            setReplyCollected(entity.replyProblem.id, entity.replyProblem.isCollected, position);
                        } else if (itemType == 3) {
                            setDynamicCollected(entity.dynamic.dynamicId, entity.dynamic.collected, position);
                        }
                        break;
                    case 2:
                        if (isOwn) {//删除
                            if (itemType == 1) {
                                deleteProblem(entity.problem.id, position);
                            } else if (itemType == 2) {
                                deleteReply(entity.replyProblem.id, position);
                            } else if (itemType == 3) {
                                deleteDynamic(entity.dynamic.dynamicId, position);
                            }
                        } else {
                            //举报
                            Intent intent = new Intent(getActivity(), ReportActivity.class);
                            // target_type uses the same codes as targetType in the collect
                            // requests: 4 for a problem, 5 for a reply and 2 for a dynamic.
                            if (itemType == 1) {//举报提问
                                intent.putExtra("target_type", 4);
                                intent.putExtra("target_id", entity.problem.id);
                            } else if (itemType == 2) {//举报回复
                                intent.putExtra("target_type", 5);
                                intent.putExtra("target_id", entity.replyProblem.id);
                            } else if (itemType == 3) {//举报动态
                                intent.putExtra("target_type", 2);
                                intent.putExtra("target_id", entity.dynamic.dynamicId);
                            }
                            startActivity(intent);
                        }
                        break;
                }
                // The dialog is dismissed after any choice, including positions outside 0 to 2.
                dialog.dismiss();
            }

        });
    }

    /**
     * 分享提问和回复
     */
    public void shareProblem(String title, String content, String imgUrl, final int replyId, final int entryId) {
        final ShareDialogHelper shareDialogHelper = new ShareDialogHelper(getActivity());
        // All four callbacks are empty, so the result of a share does not change this fragment.
        shareDialogHelper.setListener(new ShareDialogHelper.ShareDialogListener() {

            @Override
            public void onPlatformShared(String plat) {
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
        // replyId 0 selects the problem page. For example, replyId 15 with entryId 3 gives
        // replyWebUrl + "replyId=15&wap=3".
        String url = replyId == 0 ? (ApiUrls.problemWebUrl + entryId) : (ApiUrls.replyWebUrl + "replyId=" + replyId + "&wap=" + entryId);
        shareDialogHelper.showSimpleShareDialog(title, content, imgUrl, url);
    }

    /**
     * 分享动态
     */
    public void shareDynamic(String userName, String content, String imgUrl, final int entryId) {
        // Builds the share title from the author's name followed by a fixed suffix.
        String title = userName + "的动态";
        final ShareDialogHelper shareDialogHelper = new ShareDialogHelper(activity);
        shareDialogHelper.setListener(new ShareDialogHelper.ShareDialogListener() {

            @Override
            public void onPlatformShared(String plat) {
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

        // The page URL is the dynamic id appended to dynamicWebUrl.
        shareDialogHelper.showSimpleShareDialog(title, content, imgUrl, ApiUrls.dynamicWebUrl + entryId);
    }

    /**
     * 提问的收藏或取消收藏
     */
    private void setProblemCollected(final int problemId, final int isCollected, final int possio) {
        // type asks for the opposite of the current state: isCollected 1 sends type 0, and any
        // other value sends type 1.
        PostRequest getRequest = OkGo.post(ApiUrls.collectOrCancelUrl);
        getRequest.params("targetId", problemId);
        getRequest.params("targetType", 4);
        getRequest.params("type", isCollected == 1 ? 0 : 1);
        getRequest.execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response resp) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    ToastUtils.show(isCollected == 1 ? "取消收藏成功" : "收藏成功");
                    Log.e("JiaoZiVideoPlayer", "onSuccess: possss == " + possio);
                    // possio indexes attentionList directly, so it must be a data position. The
                    // flag is flipped locally instead of reloading the page.
                    attentionList.get(possio).problem.isCollected = isCollected == 1 ? 0 : 1;
                    attentionAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    /**
     * Same toggle as setProblemCollected with targetType 5; on success it flips
     * replyProblem.isCollected at possio.
     */
    private void setReplyCollected(final int replyId, final int isCollected, final int possio) {
        PostRequest getRequest = OkGo.post(ApiUrls.collectOrCancelUrl);
        getRequest.params("targetId", replyId);
        getRequest.params("targetType", 5);
        getRequest.params("type", isCollected == 1 ? 0 : 1);
        getRequest.execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response resp) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    ToastUtils.show(isCollected == 1 ? "取消收藏成功" : "收藏成功");
                    attentionList.get(possio).replyProblem.isCollected = isCollected == 1 ? 0 : 1;
                    attentionAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    /**
     * Same toggle with targetType 2; on success it flips dynamic.collected at possio.
     */
    private void setDynamicCollected(final int dynamicId, final int isCollected, final int possio) {
        PostRequest getRequest = OkGo.post(ApiUrls.collectOrCancelUrl);
        getRequest.params("targetId", dynamicId);
        getRequest.params("targetType", 2);
        getRequest.params("type", isCollected == 1 ? 0 : 1);
        getRequest.execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response resp) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    ToastUtils.show(isCollected == 1 ? "取消收藏成功" : "收藏成功");
                    attentionList.get(possio).dynamic.collected = isCollected == 1 ? 0 : 1;
                    attentionAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    private void attachActionListener() {
        // Routes onLike and onComment from the adapter's items to this fragment. It must be called
        // for each new AttentionAdapter, since the listener is set per adapter instance.
        attentionAdapter.setActionListener(this);
    }

    /**
     * 推荐
     */
    private void loadRecommendedUsers() {
        // 推荐
        GetRequest getRequest = OkGo.get(ApiUrls.recommendUserUrl);
        getRequest.execute(new ErrorHandlingCallback<LzyResponse<List<TuiJianUserEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<TuiJianUserEntity>> response, Call call, Response resp) {
                LogUtils.logResponse(response);

                if (response.isSuccess()) {
                    List<TuiJianUserEntity> entityList = response.data;
                    // On refresh the previous recommendations are replaced instead of appended to.
                    if (pager.isRefresh()) {
                        recommendList.clear();
                    } else {
                        pager.nextPage();
                    }
                    // Applies the same short-page rule as loadFeed, using the feed's page size.
                    if (entityList == null || entityList.size() < pager.getPageSize()) {
                        hasMore = false;
                    }
                    if (entityList != null) {
                        recommendList.addAll(entityList);
                    }
                    recommendAdapter = new GunzhuTuijianAdapter(activity, recommendList);
                    headerFooterWrapper = new HeaderAndFooterWrapper<>(recommendAdapter);
                    loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
                    View headView = LayoutInflater.from(activity).inflate(R.layout.attention_user_head, null);
                    headerFooterWrapper.addHeaderView(headView);
                    recommendAdapter.setLoadMoreWrapper(loadMoreWrapper);
                    recyclerView.setAdapter(loadMoreWrapper);
                    recommendAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<TuiJianUserEntity>> response, @Nullable Exception exception) {
                super.onAfter(response, exception);
                // Stops whichever refresh layout animation matches the pager mode, whether or not
                // the request succeeded.
                if (pager.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                if (attentionList == null || attentionList.size() == 0) {
                    showEmptyFooter();
                } else {
                    if (!hasMore) {
                        showLoadFinishFooter();
                    }
                }
                // Keeps the refresh layout's load-more in step with hasMore, as in loadFeed.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicRefrsh(DynamicRefreshEvent event) {
        // Same reload as pull-to-refresh but without the pull animation. EventBus delivers it on
        // the main thread because of the Subscribe mode.
        pager.reset();
        loadFeed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, DynamicRefreshEvent posts no longer reach this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLike(final int position, final DynamicEntity entity) {
        if (entity != null) {
            // A null entity does nothing. type is the opposite of entity.liked, and on success the
            // adapter's toggleLike updates the row at position.
            PostRequest getRequest = OkGo.post(ApiUrls.likeOrCancelUrl);
            getRequest.params("targetId", entity.dynamicId);
            getRequest.params("targetType", 2);
            getRequest.params("type", entity.liked == 1 ? 0 : 1);
            getRequest.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response resp) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        attentionAdapter.toggleLike(position, entity);
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onComment(DynamicEntity entity) {
        // The last argument is whether userId is the logged-in user.
        DynamicDetailActivity.startWithOptions(activity, entity, true, PreferenceCache.isUserId(userId));
    }

    /**
     * 删除问题
     */
    private void deleteProblem(int id, final int position) {
        // Sends an HTTP DELETE with the id appended to the URL. On success, autoRefresh runs the
        // refresh listener and reloads from the first page instead of removing one row.
        OkGo.delete(ApiUrls.deleteProblemUrl + id).execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response resp) {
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

    /**
     * 删除回复
     */
    private void deleteReply(int id, final int position) {
        // Same flow as deleteProblem, using the reply delete URL.
        OkGo.delete(ApiUrls.deleteProblemReplyUrl + id).execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response resp) {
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

    private void deleteDynamic(int dynamicId, final int position) {
        // Unlike the problem and reply deletes, this sends a POST with dynamicId as a parameter.
        // Success reloads the list through autoRefresh in the same way.
        PostRequest getRequest = OkGo.post(ApiUrls.deleteDynamicUrl);
        getRequest.params("dynamicId", dynamicId);
        getRequest.execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response resp) {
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
}
