/*
 * Shows a paged list of question-and-answer entries for one user, with a header of up to four hot
 * questions and a status footer. initViews reads the arguments, binds the views, builds the
 * adapter chain and starts the first hot-question and list requests. Pull-to-refresh, an
 * ArticleRefreshEvent and a scroll that stops near the end each call loadReplies again. The shared
 * paginator decides whether a response replaces replyList or is appended to it, and hasMore
 * decides which footer shows and whether load-more stays enabled. Each row's menu can share,
 * collect or uncollect, delete or report, and every successful change reloads the list.
 */
package com.rentelin.toothdiary.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.rentelin.toothdiary.model.entity.AskEntity;
import com.rentelin.toothdiary.model.entity.ReplyEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.activity.AllAnswerActivity;
import com.rentelin.toothdiary.view.activity.ReportActivity;
import com.rentelin.toothdiary.view.adapter.QuesAdapter;
import com.rentelin.toothdiary.view.widget.banner.ConvenientBanner;
import com.rentelin.toothdiary.view.widget.banner.BannerHolder;
import com.rentelin.toothdiary.view.widget.banner.BannerHolderCreator;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog2;
import com.rentelin.toothdiary.view.widget.dialog.OnItemSelectedListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UcWenDaListFragment extends BaseFragment {
    /**
     * Points at whichever fragment ran initViews most recently, so code elsewhere can reach that
     * one view.
     */
    public static UcWenDaListFragment instance;

    /**
     * Backing list shared with QuesAdapter. A refresh clears it, a load-more appends to it, and
     * then the adapter is told to redraw.
     */
    List<ReplyEntity> replyList;
    QuesAdapter adapter;
    /**
     * Holds the page state for loadReplies. It is created in initViews, so setKeyword and the
     * listeners rely on that having run.
     */
    PageHelper paginator;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    private TextView question1;
    private TextView question2;
    private TextView question3;
    private TextView question4;
    /**
     * Filled by loadHotQuestions. The header click handlers read it, and its order maps entries 0
     * to 3 onto question1 to question4.
     */
    private List<AskEntity> hotAsks;


    private String types;
    private String keyword;

    private int userId;

    private Integer[] bannerImages = new Integer[]{
            R.mipmap.banner_05,
            R.mipmap.banner_06,

    };
    private String[] categories = new String[]{
            "牙套日记",
            "正颌手术",
            "术后",
            "带牙套是怎样的体验",
            "记录",
            "拔牙",
            "口腔异味",
            "智齿",
            "蛀牙",
    };
    private int onlyHot = 0; //1-只显示热门问题
    /**
     * Starts true. Only a refreshed non-empty page sets it back to true, and a short or empty page
     * sets it false. onAfter copies it into the refresh layout's load-more switch.
     */
    private boolean hasMore = true;

    /**
     * The boolean is stored as the int 1 or 0, because initViews reads it back with getInt.
     */
    public static UcWenDaListFragment newInstance(String types, int userId, boolean onlyHot) {
        UcWenDaListFragment fragment = new UcWenDaListFragment();
        Bundle args = new Bundle();
        args.putString("types", types);
        args.putInt("userId", userId);
        args.putInt("onlyHot", onlyHot ? 1 : 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the keyword is set, so initViews reads userId and onlyHot as 0 and types as null.
     */
    public static UcWenDaListFragment newSearchInstance(String keyword) {
        UcWenDaListFragment fragment = new UcWenDaListFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the keyword and requests its first page straight away.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // paginator is created in initViews, so this works only after the view has been built.
        paginator.reset();
        loadReplies();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in initViews, so the fragment stops receiving refresh
        // events once its view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void initViews(View view) {
        instance = this;
        // Both factory methods set arguments, and these reads require them.
        keyword = getArguments().getString("keyword");
        userId = getArguments().getInt("userId", 0);
        types = getArguments().getString("types");
        onlyHot = getArguments().getInt("onlyHot");
        // Binding happens before any use of recyclerView or pullRefreshLayout, which stay null
        // until then.
        ButterKnife.bind(this, view);

        EventBus.getDefault().register(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        paginator = new PageHelper();
        replyList = new ArrayList<>();


        // The wrapping order matters. QuesAdapter is wrapped by the header/footer wrapper, which
        // is wrapped by the load-more wrapper. initWrappers has to run before
        // LoadMoreWrapper is built, because it creates headerFooterWrapper.
        adapter = new QuesAdapter(activity, replyList);
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper(headerFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);

        recyclerView.setAdapter(loadMoreWrapper);

        // Both requests are asynchronous and independent, so either may finish first.
        loadHotQuestions();

        loadReplies();
    }

    /**
     * Assigns headerFooterWrapper, which initViews then wraps. It attaches one header holding the
     * hot questions and one footer from createFooterView.
     */
    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
        // The hot-question layout is the list header; its four text views open the answers.
        View hotView = LayoutInflater.from(activity).inflate(R.layout.layout_hot_ques, null);
        initHotQuestions(hotView);
        headerFooterWrapper.addHeaderView(hotView);
        View erroeView = createFooterView();
        headerFooterWrapper.addFootView(erroeView);

    }

    private void initHotQuestions(View inflated) {
        question1 = (TextView) inflated.findViewById(R.id.tv_ques1);
        question2 = (TextView) inflated.findViewById(R.id.tv_ques2);
        question3 = (TextView) inflated.findViewById(R.id.tv_ques3);
        question4 = (TextView) inflated.findViewById(R.id.tv_ques4);

        // Each handler opens the answers for the hot question at its index only when the list has
        // that many entries, so a shorter list leaves the later rows inert.
        question1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hotAsks.size() >= 1)
                    AllAnswerActivity.start(getActivity(), "", hotAsks.get(0).id);
            }
        });
        question2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hotAsks.size() >= 2)
                    AllAnswerActivity.start(getActivity(), "", hotAsks.get(1).id);
            }
        });
        question3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hotAsks.size() >= 3)
                    AllAnswerActivity.start(getActivity(), "", hotAsks.get(2).id);
            }
        });
        question4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hotAsks.size() >= 4)
                    AllAnswerActivity.start(getActivity(), "", hotAsks.get(3).id);
            }
        });
    }

    /**
     * Loads the two local banner images into the banner view, places the dot indicator on the
     * right and turns the page every 3000 ms.
     */
    private void initBanner(View view) {
        List<Integer> localImages = Arrays.asList(bannerImages);
        ConvenientBanner convenientBannerCorner = (ConvenientBanner) view.findViewById(R.id.banner_layout);
        convenientBannerCorner.setPages(
                new BannerHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new BannerHolder();
                    }
                }, localImages);

        convenientBannerCorner.setPageIndicator(new int[]{R.drawable.icon_point_white, R.drawable.icon_point_blue});
        convenientBannerCorner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        convenientBannerCorner.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        convenientBannerCorner.startTurning(3000L);
    }


    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull resets paging, so the next loadReplies asks for the first page and
                // onSuccess replaces replyList instead of appending to it. The hot questions are
                // reloaded too.
                paginator.reset();
                loadHotQuestions();
                loadReplies();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当停止滚动时,参数newState=0; 当开始滚动,newState=1
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止滚动
                    HomeFragment2.instance.animateFab(true);
                    // Only the last visible position matters here. GridLayoutManager is tested
                    // before LinearLayoutManager because it extends it. Any other manager leaves
                    // the value at -1, so no load starts.
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                    int lastVisibleItemPosition = -1;
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // A staggered grid reports one last position per span, so the largest of
                        // them stands for the list's end.
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        lastVisibleItemPosition = maxOf(lastPositions);
                    }

                    //加载更多功能的代码
                    int lastIndex = recyclerView.getLayoutManager().getItemCount() - 2;
                    // Load-more starts only when the last visible position equals itemCount - 2.
                    // With 15 items in the wrapped adapter, stopping with position 13 last visible
                    // asks for the next page, while stopping at 12 or 14 does not. loadMore is
                    // called before loadReplies so the request and its response see the
                    // paginator's load-more state.
                    if (lastVisibleItemPosition == lastIndex) {
                        paginator.loadMore();
                        loadReplies();
                    }

                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 拖动
                    HomeFragment2.instance.animateFab(false);

                }
            }


        });
    }


    /**
     * Returns the largest value, starting from the first element, so arr must hold at least one
     * entry. For example, {7, 9, 8} gives 9.
     */
    private int maxOf(int[] arr) {
        int max = arr[0];
        for (int i : arr) {
            max = i > max ? i : max;
        }
        return max;
    }


    /**
     * Requests one page for userId, plus the keyword when one is set, and merges it into replyList
     * in onSuccess. onAfter then settles the refresh layout and the footer. A refresh requests
     * page getPageNo() itself, while a load-more asks for getPageNo() + 1. A load-more advances
     * the paginator only once that page arrives with rows, so a failed or empty load-more leaves
     * the page number where it was.
     */
    public void loadReplies() {
        com.lzy.okgo.request.GetRequest request = OkGo.get(ApiUrls.myProblemDynamicUrl);
        request.params("userId", userId);
        //获取第N页，pageSize条数据，下拉刷新和上拉加载更多区别就在这
        if (paginator.isRefresh()) {
            request.params("pageIndex", String.valueOf(paginator.getPageNo()));
        } else {
            request.params("pageIndex", String.valueOf(paginator.getPageNo() + 1));
        }
        request.params("pageSize", paginator.getPageSize());
        // An empty or null keyword sends no keyword parameter at all.
        if (!TextUtils.isEmpty(keyword)) {
            request.params("keyword", keyword);
        }
        request.execute(new ErrorHandlingCallback<LzyResponse<List<ReplyEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<ReplyEntity>> httpResponse, Call call, Response response) {
                LogUtils.logResponse(httpResponse);
                if (httpResponse.isSuccess()) {
                    List<ReplyEntity> w = httpResponse.data;
                    Log.e("JiaoZiVideoPlayer", "onSuccess: w size = " + (w == null ? 0 : w.size()));
                    // An empty or null page means the end of the list; on refresh it clears the
                    // earlier rows.
                    if (w != null && w.size() > 0) {
                        if (paginator.isRefresh()) {
                            replyList.clear();
                            hasMore = true;
                        } else {
                            paginator.nextPage();
                        }
                        // hasMore is judged on the raw page size before the display filter. With a
                        // page size of 10, a full page of 10 with 3 hidden rows adds 7 entries yet
                        // still counts as full.
                        if (w.size() < paginator.getPageSize()) {
                            hasMore = false;
                        }

                        for (int i = 0; i < w.size(); i++) {
                            // Only rows whose display is 1 reach replyList.
                            if (w.get(i).display == 1)
                                replyList.add(w.get(i));
                        }

                        // The listener is set again on each non-empty response. It routes each
                        // row's menu action to showReplyMenu with that row's entity and type.
                        adapter.setOperationListener(new QuesAdapter.OperationListener() {
                            @Override
                            public void onItemOperate(ReplyEntity reply, int quesId, int position) {
                                showReplyMenu(reply, quesId, position);
                            }
                        });
                        adapter.notifyDataChanged();
                    } else {//完成加载
                        hasMore = false;
                        if (paginator.isRefresh()) {
                            replyList.clear();
                            adapter.notifyDataChanged();
                        }
                    }
                } else {
                    // A response that is not a success changes neither replyList nor hasMore; only
                    // its message is shown.
                    ToastUtils.show(httpResponse.getMsg());
                }
            }


            @Override
            public void onAfter(@Nullable LzyResponse<List<ReplyEntity>> t, @Nullable Exception e) {
                super.onAfter(t, e);
                // Closes whichever indicator matches the request: finishRefresh, which also hides
                // the footer, for a refresh, or finishLoadmore for a page load.
                if (paginator.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                    hideFooter();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }

                // The footer shows empty when no rows remain, and finished when rows exist and
                // hasMore is false; otherwise it is left as it was. After that, load-more is
                // enabled exactly when hasMore is true.
                if (replyList == null || replyList.size() == 0) {
                    showEmptyFooter();
                } else {
                    if (!hasMore) {
                        showLoadFinishFooter();
                    }
                }
                Log.e("JiaoZiVideoPlayer", "onAfter: enableLoadmore w = " + hasMore);
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    /**
     * Fetches the hot-question list and fills question1 to question4 in order, making each visible
     * only when an entry exists for it. Entries past the fourth are ignored. Text views beyond the
     * list length keep their earlier text and visibility.
     */
    private void loadHotQuestions() {
        OkGo.get(ApiUrls.problemListUrl).execute(new ErrorHandlingCallback<LzyResponse<List<AskEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<AskEntity>> httpResponse, Call call, Response response) {
                LogUtils.logResponse(httpResponse);
                if (httpResponse.isSuccess()) {
                    // Replacing hotAsks here also changes what the header click handlers open.
                    hotAsks = httpResponse.data;
                    if (hotAsks.size() >= 1) {
                        question1.setText(hotAsks.get(0).title);
                        question1.setVisibility(View.VISIBLE);
                    }
                    if (hotAsks.size() >= 2) {
                        question2.setText(hotAsks.get(1).title);
                        question2.setVisibility(View.VISIBLE);
                    }
                    if (hotAsks.size() >= 3) {
                        question3.setText(hotAsks.get(2).title);
                        question3.setVisibility(View.VISIBLE);
                    }
                    if (hotAsks.size() >= 4) {
                        question4.setText(hotAsks.get(3).title);
                        question4.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.show(httpResponse.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<AskEntity>> t, @Nullable Exception e) {
                super.onAfter(t, e);
            }
        });
    }


    /**
     * Runs on the main thread for each posted ArticleRefreshEvent and reloads the list from its
     * first page, without touching the hot questions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleRefrsh(ArticleRefreshEvent event) {
        paginator.reset();
        loadReplies();
    }


    /**
     * For the collect label, questionId 1 makes the menu read entity.problem and any other value
     * entity.reply; the actions themselves handle 1 and 2. The third item deletes when the
     * logged-in user's id equals this list's userId, and reports otherwise.
     */
    private void showReplyMenu(final ReplyEntity entity, int questionId, final int position) {
        final UserEntitiy user = PreferenceCache.getUser();
        // isCollected 0 gives the collect label; any other value gives the uncollect label.
        int installed = questionId == 1 ? entity.problem.isCollected : entity.reply.isCollected;
        String[] items = new String[]{
                "分享",
                (installed == 0 ? "收藏" : "取消收藏"),
                user.userId == userId ? "删除" : "举报"
        };
        final ActionSheetDialog2 dialog = new ActionSheetDialog2(getActivity(), items, null);
        dialog.setTitleVisible(false).show();

        dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int which, long id) {
                switch (which) {
                    case 0:
                        String imagePath = "";
                        // The first problem image, if there is one, becomes the share image;
                        // otherwise the path stays empty.
                        if (entity.problem.images.size() > 0) {
                            imagePath = entity.problem.images.get(0);
                        }
                        // Passing 0 as replyId for a problem makes shareContent build the problem
                        // link instead of the reply link.
                        shareContent(entity.problem.title,entity.problem.content,imagePath,questionId == 1 ? 0 : entity.reply.id,entity.problem.id);
                        break;
                    case 1:
                        if (questionId == 1) {
                            toggleProblemCollect(entity.problem.id, entity.problem.isCollected);
                        }else if (questionId== 2){
                            toggleReplyCollect(entity.reply.id,entity.reply.isCollected);
                        }
                        break;
                    case 2:
                        // Uses the same owner test as the menu label, so the action matches the
                        // text shown.
                        if (user.userId == userId)//删除我的问题
                        {
                            if (questionId == 1) {
                                deleteProblem(entity.problem.id, which);
                            }else if (questionId == 2){
                                deleteReply(entity.reply.id,which);
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), ReportActivity.class);
                            if (questionId == 1) {
                                // Report targets use type 4 for a problem and 5 for a reply, the
                                // same codes the collect requests send.
                                intent.putExtra("target_type", 4);//问题
                                intent.putExtra("target_id", entity.problem.id);
                            }else if (questionId == 2){
                                intent.putExtra("target_type", 5);//回复
                                intent.putExtra("target_id", entity.reply.id);
                            }
                            startActivity(intent);
                        }
                        break;
                }
                // The dialog closes after any choice, including one whose questionId matched
                // neither branch.
                dialog.dismiss();
            }
        });
    }


    /**
     * 分享回复
     */
    public void shareContent(String title, String text, String imageUrl, int replyId,int problemId) {
        ShareDialogHelper helper = new ShareDialogHelper(getActivity());
        // The listener's callbacks are empty, so share results have no effect on this fragment.
        helper.setListener(new ShareDialogHelper.ShareDialogListener() {

            @Override
            public void onShareFailed() {

            }

            @Override
            public void onPlatformShared(final String platform) {
            }

            @Override
            public void onDialogCancel() {
            }

            @Override
            public void onDialogDismissed() {

            }
        });
        // replyId 0 selects the problem page: problemId 42 gives problemWebUrl + "42". A reply
        // such as replyId 7 under problem 42 gives replyWebUrl + "replyId=7&wap=42".
        String shareUrl = "";

        if (replyId == 0) {
            shareUrl = ApiUrls.problemWebUrl + problemId;
        } else {
            shareUrl = ApiUrls.replyWebUrl + "replyId=" + replyId + "&wap=" + problemId;
        }
        helper.showSimpleShareDialog(title,text,imageUrl,shareUrl);
    }


    /**
     * 收藏或取消收藏问题
     */
    private void toggleProblemCollect(int problemId, final int collected) {
        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", problemId);
        request.params("targetType", 4);//取消收藏或收藏问题
        // The request asks for the opposite of the current state: 0 uncollects and 1 collects. On
        // success the list reloads, so the menu label follows.
        request.params("type", collected == 1 ? 0 : 1);//取消收藏或收藏问题
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {
            @Override
            public void onSuccess(LzyResponse<Object> httpResponse, Call call, Response response) {
                LogUtils.logResponse(httpResponse);
                if (httpResponse.isSuccess()) {
                    // The toast uses the collected value captured before the request, so 1 shows
                    // the uncollect message.
                    ToastUtils.show(collected == 1 ? "取消收藏成功" : "收藏成功");
                    paginator.reset();
                    loadReplies();
                } else {
                    ToastUtils.show(httpResponse.getMsg());
                }
            }
        });
    }


    /**
     * 收藏或取消收藏回复
     */
    private void toggleReplyCollect(int problemId, final int collected) {
        // Works like toggleProblemCollect but sends targetType 5, and the first argument goes out
        // as targetId as passed in. A success reloads the list from page one, so the reply's label
        // follows.
        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", problemId);
        request.params("targetType", 5);//取消收藏或收藏回复
        request.params("type", collected == 1 ? 0 : 1);//取消收藏或收藏回复
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {
            @Override
            public void onSuccess(LzyResponse<Object> httpResponse, Call call, Response response) {
                LogUtils.logResponse(httpResponse);
                if (httpResponse.isSuccess()) {
                    ToastUtils.show(collected == 1 ? "取消收藏成功" : "收藏成功");
                    paginator.reset();
                    loadReplies();
                } else {
                    ToastUtils.show(httpResponse.getMsg());
                }
            }

        });
    }



    /**
     * 删除问题
     */
    private void deleteProblem(final int answerId, final int position) {
        // The id is appended directly to the delete URL. On success, autoRefresh starts the
        // refresh layout's pull, whose listener resets paging and reloads both the hot questions
        // and the list.
        OkGo.delete(ApiUrls.deleteProblemUrl + answerId).execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {
            @Override
            public void onSuccess(LzyResponse<Object> httpResponse, Call call, Response response) {
                LogUtils.logResponse(httpResponse);
                if (httpResponse.isSuccess()) {
                    ToastUtils.show("删除成功");
                    pullRefreshLayout.autoRefresh();
                } else {
                    ToastUtils.show(httpResponse.getMsg());
                }
            }
        });
    }


    /**
     * 删除回复
     */
    private void deleteReply(final int replyId, final int position) {
        // Follows the same flow as deleteProblem, against the reply delete URL.
        OkGo.delete(ApiUrls.deleteProblemReplyUrl + replyId).execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {
            @Override
            public void onSuccess(LzyResponse<Object> httpResponse, Call call, Response response) {
                LogUtils.logResponse(httpResponse);
                if (httpResponse.isSuccess()) {
                    ToastUtils.show("删除成功");
                    pullRefreshLayout.autoRefresh();
                } else {
                    ToastUtils.show(httpResponse.getMsg());
                }
            }
        });
    }

}
