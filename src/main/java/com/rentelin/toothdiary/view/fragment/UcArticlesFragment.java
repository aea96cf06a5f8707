/*
 * Shows a paged list of liked items, each of them a problem, a reply to a problem or a dynamic,
 * for one user. Items come from the liked-list endpoint into attentionList, which likeAdapter
 * renders through a header/footer wrapper and a load-more wrapper. initViews reads the arguments,
 * binds views, registers with EventBus and starts the first load. Pull-to-refresh resets the pager
 * and load-more switches it to paging; both go through loadLikedItems, whose callback merges the
 * page and settles the refresh layout. An item action opens a sheet to share, to collect or
 * uncollect, and to delete or report; collect toggles patch the list entry in place, while deletes
 * trigger a full refresh.
 */
package com.rentelin.toothdiary.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.adapter.recyclerview.DividerItemDecoration;
import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.base.fragment.BaseFragment;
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
import com.rentelin.toothdiary.view.activity.DynamicDetailActivity;
import com.rentelin.toothdiary.view.activity.ReportActivity;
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

import okhttp3.Response;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UcArticlesFragment extends BaseFragment implements DynamicPicItemView.OnActionListener {

    private String types;
    /**
     * User whose liked items are listed; 0, the default when the argument is missing, leaves
     * userId off the request. It is also the fallback owner id in showItemMenu.
     */
    private int userId;
    /**
     * Kept as an int (1 or 0) because newInstance stores the boolean that way in the Bundle.
     */
    private int onlyHot = 0;

    /**
     * Holds the page number and whether the current request is a refresh or a load-more;
     * loadLikedItems and its callbacks read that mode both when sending and when the response
     * arrives.
     */
    PageHelper pager;
    /**
     * Backing list shared by reference with likeAdapter; every change here is followed by
     * notifyDataChanged.
     */
    List<AttentionEntity> attentionList;
    LikeAdapter likeAdapter;

    /**
     * Becomes false once a page comes back shorter than the page size, and onAfter then disables
     * load-more; a successful refresh sets it back to true.
     */
    private boolean hasMore = true;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    /**
     * Packs the arguments into a Bundle so they are kept when the fragment is re-created;
     * initViews reads them back under the same keys.
     */
    public static UcArticlesFragment newInstance(String types, int userId, boolean onlyHot) {
        UcArticlesFragment fragment = new UcArticlesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("types", types);
        bundle.putInt("userId", userId);
        bundle.putInt("onlyHot", onlyHot ? 1 : 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    public void initViews(View view) {
        // Arguments are read before the first load because loadLikedItems uses userId.
        userId = getArguments().getInt("userId", 0);
        types = getArguments().getString("types");
        onlyHot = getArguments().getInt("onlyHot");
        // Binding has to come before any use of recyclerView or pullRefreshLayout; the EventBus
        // registration is undone in onDestroy.
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0));
        pager = new PageHelper();

        attentionList = new ArrayList<>();
        // The adapter calls onLike and onComment back on this fragment through setActionListener.
        likeAdapter = new LikeAdapter(activity, attentionList);
        likeAdapter.setActionListener(this);
        initWrappers();

        // Adapters are wrapped in this order: likeAdapter, then the header and footer wrapper,
        // then the load-more wrapper. initWrappers must run first, because it creates
        // headerFooterWrapper.
        loadMoreWrapper = new LoadMoreWrapper<AttentionEntity>(headerFooterWrapper);
        // Gives the adapter the outermost wrapper, the one actually set on recyclerView.
        likeAdapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);

        loadLikedItems();
    }

    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper<>(likeAdapter);
        // The footer is attached once here, before the load-more wrapper is built around this
        // wrapper.
        headerFooterWrapper.addFootView(createFooterView());
    }

    @Override
    public void setUpViews() {
        super.setUpViews();
        pager.reset();
        loadLikedItems();
    }

    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // reset puts the pager in refresh mode, so the response replaces the list instead
                // of extending it.
                pager.reset();
                loadLikedItems();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number is not changed here: the request asks for getPageNo() + 1, and
                // nextPage is called only after a successful response.
                pager.loadMore();
                loadLikedItems();
            }
        });
    }

    /**
     * Issues the liked-list request for the pager's current mode and merges the result into
     * attentionList.
     */
    private void loadLikedItems() {
        com.lzy.okgo.request.GetRequest request = OkGo.get(ApiUrls.likedListUrl);
        // A userId of 0 or less omits the parameter.
        if (userId > 0) {
            request.params("userId", userId);
        }
        // a refresh asks for the current page again, loading more asks for the next one
        if (pager.isRefresh()) {
            request.params("pageIndex", String.valueOf(pager.getPageNo()));
        } else {
            request.params("pageIndex", String.valueOf(pager.getPageNo() + 1));
        }
        // pageSize is also the threshold that onSuccess compares the returned page against to
        // decide hasMore.
        request.params("pageSize", pager.getPageSize());
        request.execute(new ErrorHandlingCallback<LzyResponse<List<AttentionEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<AttentionEntity>> response, Call call, Response resp) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<AttentionEntity> data = response.data;
                    // The mode is read again when the response arrives. A refresh replaces the
                    // list, and a load-more calls nextPage so the pager records the page just
                    // fetched; for example, with getPageNo() at 2 a load-more requested page 3 and
                    // then moves the pager on.
                    if (pager.isRefresh()) {
                        attentionList.clear();
                        hasMore = true;
                    } else
                        pager.nextPage();

                    // A null or short page ends paging. With pageSize 10, a page of 7 items sets
                    // hasMore to false; a full page of 10 keeps it true, so one more request is
                    // needed to reach the end.
                    if (data == null || data.size() < pager.getPageSize()) hasMore = false;

                    // The item listener is set again on every successful load and routes each item
                    // action to showItemMenu with its index in attentionList.
                    likeAdapter.setItemListener(new LikeAdapter.OnItemActionListener() {
                        @Override
                        public void onItemAction(AttentionEntity attention, int type, int position) {
                            showItemMenu(attention, type, position);
                        }
                    });
                    // On a refresh, null data still leaves the list cleared and empty.
                    if (data != null) {
                        attentionList.addAll(data);
                    }
                    likeAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<AttentionEntity>> listLzyResponse, @Nullable Exception e) {
                super.onAfter(listLzyResponse, e);
                if (pager.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // hasMore changes only on success, so after a failure the earlier value decides
                // whether load-more stays enabled.
                if (!hasMore) showLoadFinishFooter();
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    /**
     * Delivered on the main thread because setUpViews starts a load whose callback touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleRefrsh(ArticleRefreshEvent event) {
        setUpViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so events stop reaching the fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    //————————————————————————————————收藏，分享，举报—————————————————————————————————————————————————————————

    // type: 1 = problem, 2 = reply to a problem, 3 = dynamic
    private void showItemMenu(final AttentionEntity attention, final int type, final int position) {
        // The logged-in user is compared with the item's owner to choose between the delete and
        // report actions.
        final UserEntitiy user = PreferenceCache.getUser();

        // Owner defaults to the listed user. Types 1 to 3 replace it with the author of the
        // problem, reply or dynamic, and each type reads its own collected flag to choose the
        // label of the second sheet item.
        int ownerId = userId;
        String collect = "收藏";
        if (type == 1) {
            ownerId = attention.problem.userInfo.userId;
            collect = attention.problem.isCollected == 0 ? "收藏" : "取消收藏";
        } else if (type == 2) {
            ownerId = attention.replyProblem.userInfo.userId;
            collect = attention.replyProblem.isCollected == 0 ? "收藏" : "取消收藏";
        } else if (type == 3) {
            ownerId = attention.dynamic.dynamicUser.userId;
            collect = attention.dynamic.collected == 0 ? "收藏" : "取消收藏";
        }
        final int itemOwnerId = ownerId;
        // Three items, so pos 0 is share, pos 1 is the collect toggle and pos 2 is delete or
        // report. For example, if the current user wrote the dynamic, the third item is the delete
        // label.
        String[] items = {"分享", collect, user.userId == itemOwnerId ? "删除" : "举报"};
        final ActionSheetDialog2 actionSheet = new ActionSheetDialog2(activity, items, null);
        actionSheet.setTitleVisible(false).show();
        actionSheet.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                switch (pos) {
                    case 0:
                        String imageUrl = "";
                        if (type == 1) {
                            if (attention.problem.images.size() > 0) {
                                imageUrl = attention.problem.images.get(0);
                            }
                            // Type 1 passes replyId 0, so shareArticle builds the problem URL;
                            // imageUrl stays empty when the problem has no images.
                            shareArticle(attention.problem.title, attention.problem.content, imageUrl, 0, attention.problem.id);
                        } else if (type == 2) {
                            // A reply is shared only when it has content items. Its first item
                            // supplies the image only if that item is an image, and the text comes
                            // from the parent problem's title and content.
                            if (attention.replyProblem.contentItemList.size() > 0) {
                                imageUrl = attention.replyProblem.contentItemList.get(0).isImage() ? attention.replyProblem.contentItemList.get(0).imageUrl : "";
                                shareArticle(attention.problem.title, attention.problem.content, imageUrl, attention.replyProblem.id, attention.problem.id);
                            }
                        } else if (type == 3) {
                            // The first image, none for a dynamic with no images.
                            shareDynamic(attention.dynamic.dynamicUser.getUserName(), attention.dynamic.dynamicContent, attention.dynamic.images.isEmpty() ? "" : attention.dynamic.images.get(0).getImageUrl(), attention.dynamic.dynamicId);
                        }
                        break;
                    case 1:
                        // Each toggle receives the current flag and the list position, so its
                        // callback can flip the flag on the same entry.
                        if (type == 1) {
                            toggleProblemCollect(attention.problem.id, attention.problem.isCollected, position);
                        } else if (type == 2) {
                            toggleReplyCollect(attention.replyProblem.id, attention.replyProblem.isCollected, position);
                        } else if (type == 3) {
                            toggleDynamicCollect(attention.dynamic.dynamicId, attention.dynamic.collected, position);
                        }
                        break;
                    case 2:
                        // itemOwnerId was fixed when the sheet opened, so this branch matches the
                        // label that was shown.
                        if (user.userId == itemOwnerId) {
                            if (type == 1) {
                                deleteProblem(attention.problem.id, position);
                            } else if (type == 2) {
                                deleteReply(attention.replyProblem.id, position);
                            } else if (type == 3) {
                                deleteDynamic(attention.dynamic.dynamicId, position);
                            }
                        } else {
                            Intent intent = new Intent(activity, ReportActivity.class);
                            // The report target_type codes 4, 5 and 2 are the same codes the
                            // collect toggles send as targetType for problems, replies and
                            // dynamics.
                            if (type == 1) {
                                intent.putExtra("target_type", 4);
                                intent.putExtra("target_id", attention.problem.id);
                            } else if (type == 2) {
                                intent.putExtra("target_type", 5);
                                intent.putExtra("target_id", attention.replyProblem.id);
                            } else if (type == 3) {
                                intent.putExtra("target_type", 2);
                                intent.putExtra("target_id", attention.dynamic.dynamicId);
                            }
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
                // The sheet is dismissed after any choice, including positions outside 0 to 2.
                actionSheet.dismiss();
            }
        });
    }

    /**
     * The author argument is used as the share text; showItemMenu passes the problem content in
     * it.
     */
    public void shareArticle(String title, String author, String pics, int replyId, int problemId) {
        ShareDialogHelper shareDialogHelper = new ShareDialogHelper(activity);
        shareDialogHelper.setListener(new ShareDialogHelper.ShareDialogListener() {
            @Override
            public void onPlatformShared(String platformName) {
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
        // For example, replyId 0 with problemId 42 gives problemWebUrl followed by 42, while
        // replyId 7 with problemId 42 gives replyWebUrl followed by replyId=7&wap=42.
        String url = replyId == 0 ? ApiUrls.problemWebUrl + problemId : ApiUrls.replyWebUrl + "replyId=" + replyId + "&wap=" + problemId;
        shareDialogHelper.showSimpleShareDialog(title, author, pics, url);
    }

    public void shareDynamic(String userName, String dynamicContent, String imageUrl, int dynamicId) {
        // The share title is the user name followed by a fixed suffix label.
        userName = userName + "的动态";
        ShareDialogHelper shareDialogHelper = new ShareDialogHelper(activity);
        shareDialogHelper.setListener(new ShareDialogHelper.ShareDialogListener() {
            @Override
            public void onPlatformShared(String platformName) {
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
        String url = ApiUrls.dynamicWebUrl + dynamicId;
        shareDialogHelper.showSimpleShareDialog(userName, dynamicContent, imageUrl, url);
    }

    /**
     * type is the inverse of the current flag: isCollected 1 sends 0, and any other value sends 1.
     * On success the entry gets that same inverse value.
     */
    private void toggleProblemCollect(int problemId, final int isCollected, final int position) {
        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", problemId);
        request.params("targetType", 4);
        request.params("type", isCollected == 1 ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response resp) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    String tipMsg = isCollected == 1 ? "取消收藏成功" : "收藏成功";
                    ToastUtils.show(tipMsg);
                    // The entry is patched in place instead of reloading; it is looked up by the
                    // position captured when the menu opened.
                    attentionList.get(position).problem.isCollected = isCollected == 1 ? 0 : 1;
                    likeAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    /**
     * Same flow as toggleProblemCollect, with targetType 5, flipping replyProblem.isCollected.
     */
    private void toggleReplyCollect(int replyId, final int isCollected, final int position) {
        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", replyId);
        request.params("targetType", 5);
        request.params("type", isCollected == 1 ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response resp) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    String tipMsg = isCollected == 1 ? "取消收藏成功" : "收藏成功";
                    ToastUtils.show(tipMsg);
                    attentionList.get(position).replyProblem.isCollected = isCollected == 1 ? 0 : 1;
                    likeAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    /**
     * Same flow as toggleProblemCollect, with targetType 2, flipping dynamic.collected.
     */
    private void toggleDynamicCollect(int dynamicId, final int isCollected, final int position) {
        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", dynamicId);
        request.params("targetType", 2);
        request.params("type", isCollected == 1 ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response resp) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    String tipMsg = isCollected == 1 ? "取消收藏成功" : "收藏成功";
                    ToastUtils.show(tipMsg);
                    attentionList.get(position).dynamic.collected = isCollected == 1 ? 0 : 1;
                    likeAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    /**
     * The problem id is appended to the delete URL path. On success, autoRefresh fires the refresh
     * listener, which resets the pager and reloads; position is not used to drop the entry
     * locally.
     */
    private void deleteProblem(int problemId, int position) {
        OkGo.delete(ApiUrls.deleteProblemUrl + problemId).execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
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
     * Same as deleteProblem, but the reply id is appended to the reply delete URL.
     */
    private void deleteReply(int replyId, int position) {
        OkGo.delete(ApiUrls.deleteProblemReplyUrl + replyId).execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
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
     * Unlike the path-based deletes above, a dynamic is deleted by POST with its id as a
     * parameter; success also triggers a full refresh.
     */
    private void deleteDynamic(int dynamicId, int position) {
        PostRequest request = OkGo.post(ApiUrls.deleteDynamicUrl);
        request.params("dynamicId", dynamicId);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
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

    //————————————————————————————————点赞，评论—————————————————————————————————————————————————————————

    @Override
    public void onLike(final int position, final DynamicEntity item) {
        // A null item does nothing. Otherwise type flips the liked flag: liked 1 sends 0, and any
        // other value sends 1.
        if (item != null) {
            PostRequest request = OkGo.post(ApiUrls.likeOrCancelUrl);
            request.params("targetId", item.dynamicId);
            request.params("targetType", 2);
            request.params("type", item.liked == 1 ? 0 : 1);
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity, true) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response resp) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        // The adapter updates the row at position first, then the list is
                        // requested again with whatever mode and page the pager currently holds.
                        likeAdapter.updateLikeState(position, item);
                        loadLikedItems();
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onComment(DynamicEntity item) {
        // Opens the detail screen for the dynamic, passing true and whether
        // PreferenceCache.isUserId judges the listed user to be the current one.
        DynamicDetailActivity.startWithOptions(activity, item, true, PreferenceCache.isUserId(userId));
    }
}
