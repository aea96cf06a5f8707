/*
 * Shows one question as a header above a paged list of its replies, for the question id passed in
 * the arguments. initViews reads the arguments, binds views, registers with EventBus and builds
 * the adapter chain: ReplyAdapter inside a header/footer wrapper, inside a LoadMoreWrapper that
 * becomes the RecyclerView adapter. Pull-to-refresh, load-more, a DynamicRefreshEvent and a
 * successful reply collect all move the shared PageHelper and then call loadReplies. loadReplies
 * fills the shared replies list that the adapter displays. loadQuestion fills the header, and
 * toggleAttention and collectReply post to one collect endpoint with different target types.
 */
package com.rentelin.toothdiary.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.base.fragment.BaseFragment;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.DynamicRefreshEvent;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.component.social.utils.ShareDialogHelper;
import com.rentelin.toothdiary.model.entity.AskEntity;
import com.rentelin.toothdiary.model.entity.ReplyDetailEntity;
import com.rentelin.toothdiary.view.activity.AllAnswerActivity;
import com.rentelin.toothdiary.view.adapter.ReplyAdapter;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog2;
import com.rentelin.toothdiary.view.widget.dialog.OnItemSelectedListener;
import com.rentelin.toothdiary.view.widget.photopage.ImagePageActivity;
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

public class AnswerListFragment extends BaseFragment {

    /**
     * Question id from the arguments. It is appended to the question and reply-list URLs and sent
     * as targetId when toggling attention.
     */
    private int askId = 0;
    private int onlyHot = 0;
    /**
     * The list handed to ReplyAdapter. After initViews it is only cleared and appended to, so the
     * adapter keeps reading the same instance.
     */
    List<ReplyDetailEntity> replies;
    private AskEntity ask;

    private String types;
    private String filterTypes;

    /**
     * Raw items of the last page received, before the display filter. onAfter reads it to decide
     * whether to show the host's no-reply view.
     */
    private List<ReplyDetailEntity> pageItems = new ArrayList<>();

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    ReplyAdapter replyAdapter;
    /**
     * Becomes false once a successful response carries an empty or null page. Only a non-empty
     * refresh sets it back to true, and onAfter feeds it to setEnableLoadmore.
     */
    private boolean hasMore = true;
    PageHelper pager;
    private View headerView;

    TextView titleView;
    TextView askContentView;
    TextView showView;
    TextView askCountView;
    TextView attentionView;
    /**
     * Taken from ask.isCollected and flipped locally after each successful toggle. A value of 0
     * shows the follow label and style, and toggleAttention treats 1 as following.
     */
    private int collectState;

    ImageView firstImage;
    ImageView secondImage;
    ImageView thirdImage;
    ImageView fourthImage;
    ImageView fifthImage;
    LinearLayout imagesLayout;

    /**
     * Writes the arguments under the keys "types", "id" and "onlyHot", with the boolean stored as
     * int 1 or 0. initViews reads them back with the same keys.
     */
    public static AnswerListFragment newInstance(String types, int id, boolean onlyHot) {
        AnswerListFragment fragment = new AnswerListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("types", types);
        bundle.putInt("id", id);
        bundle.putInt("onlyHot", onlyHot ? 1 : 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Points to the fragment whose initViews ran most recently.
     */
    public static AnswerListFragment instance = null;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_dynamic_list;
    }

    @Override
    public void initViews(View view) {
        instance = this;
        // Requires a bundle set as in newInstance. Without one, getArguments() returns null and
        // these reads throw.
        askId = getArguments().getInt("id", 0);
        types = getArguments().getString("types");
        onlyHot = getArguments().getInt("onlyHot");
        // Binding must come before recyclerView and pullRefreshLayout are used here or in
        // initListeners.
        ButterKnife.bind(this, view);
        // Pairs with unregister in onDestroy. Until then EventBus delivers DynamicRefreshEvent to
        // onDynamicRefrsh on the main thread.
        EventBus.getDefault().register(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        pager = new PageHelper();
        replies = new ArrayList<>();
        replyAdapter = new ReplyAdapter(activity, replies);
        // initWrappers must run before the next line, because LoadMoreWrapper wraps the
        // headerFooterWrapper it creates. The adapter also receives the outermost wrapper.
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        replyAdapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
    }

    /**
     * Loads the question into the header. The header views must already be found by
     * initHeaderViews, or the callback writes to null fields.
     */
    public void loadQuestion(){
        OkGo.get(ApiUrls.problemUrl + askId)
                .execute(new ErrorHandlingCallback<LzyResponse<AskEntity>>(getActivity(), false) {
                    @Override
                    public void onSuccess(LzyResponse<AskEntity> response, Call call, Response
                            httpResponse) {
                        LogUtils.logResponse(response);
                        // ask is kept in a field because the image click listeners read ask.images
                        // when tapped.
                        ask = response.data;
                        titleView.setText(ask.title);
                        askContentView.setText(ask.content);
                        collectState = ask.isCollected;
                        attentionView.setText(collectState == 0 ? "关注问题" : "已关注");
                        attentionView.setBackgroundResource(collectState == 0 ? R.drawable.shape_corner_theme_4 : R.drawable.click_gray_border_bg);
                        // Up to five image slots are filled, one per index. With 3 images, slots 1
                        // to 3 become visible and load while slots 4 and 5 keep their layout
                        // visibility. Images past the fifth get no slot but are still passed to
                        // the pager on click.
                        if(ask.images.size()>0){
                            imagesLayout.setVisibility(View.VISIBLE);
                            if(ask.images.size()>=1){
                                firstImage.setVisibility(View.VISIBLE);
                                // Glide shows default_img while loading and again if the load
                                // fails.
                                Glide.with(getActivity()).load(ask.images.get(0)).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).into(firstImage);
                            }
                            if(ask.images.size()>=2){
                                secondImage.setVisibility(View.VISIBLE);
                                Glide.with(getActivity()).load(ask.images.get(1)).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).into(secondImage);
                            }
                            if(ask.images.size()>=3){
                                thirdImage.setVisibility(View.VISIBLE);
                                Glide.with(getActivity()).load(ask.images.get(2)).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).into(thirdImage);
                            }
                            if(ask.images.size()>=4){
                                fourthImage.setVisibility(View.VISIBLE);
                                Glide.with(getActivity()).load(ask.images.get(3)).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).into(fourthImage);
                            }
                            if(ask.images.size()>=5){
                                fifthImage.setVisibility(View.VISIBLE);
                                Glide.with(getActivity()).load(ask.images.get(4)).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).into(fifthImage);
                            }
                        }else{
                            imagesLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 加载布局
     */
    private void initWrappers() {
        // The header is built and its views are found before being added, so loadQuestion and
        // initListeners can use those fields. One header and one footer surround the reply rows.
        headerFooterWrapper = new HeaderAndFooterWrapper<>(replyAdapter);
        // Inflating with a null parent means the header root's layout_ attributes are not applied
        // from a parent.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.head_answer_ques, null);
        initHeaderViews(headerView);
        headerFooterWrapper.addHeaderView(headerView);
        headerFooterWrapper.addFootView(createFooterView());
    }

    private void initHeaderViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        askContentView = (TextView) rootView.findViewById(R.id.ask_txt);
        showView = (TextView) rootView.findViewById(R.id.tv_show);
        askCountView = (TextView) rootView.findViewById(R.id.ask_count);
        attentionView = (TextView) rootView.findViewById(R.id.attention_ask);
        firstImage = (ImageView) rootView.findViewById(R.id.image1);
        secondImage = (ImageView) rootView.findViewById(R.id.image2);
        thirdImage = (ImageView) rootView.findViewById(R.id.image3);
        fourthImage = (ImageView) rootView.findViewById(R.id.image4);
        fifthImage = (ImageView) rootView.findViewById(R.id.image5);
        imagesLayout = (LinearLayout) rootView.findViewById(R.id.ll_images);
        // configure
        showView.setVisibility(View.GONE);
        askCountView.setVisibility(View.GONE);
        attentionView.setVisibility(View.VISIBLE);

        // Each image opens the full-screen pager at its own index, with every question image
        // passed along. ask must already be loaded when a slot is tapped.
        firstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePageActivity.startPagerWithUrls(getActivity(), 0, ask.images.toArray(new String[ask.images.size()]));
            }
        });
        secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePageActivity.startPagerWithUrls(getActivity(), 1, ask.images.toArray(new String[ask.images.size()]));
            }
        });
        thirdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePageActivity.startPagerWithUrls(getActivity(), 2, ask.images.toArray(new String[ask.images.size()]));
            }
        });
        fourthImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePageActivity.startPagerWithUrls(getActivity(), 3, ask.images.toArray(new String[ask.images.size()]));
            }
        });
        fifthImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePageActivity.startPagerWithUrls(getActivity(), 4, ask.images.toArray(new String[ask.images.size()]));
            }
        });
    }

    @Override
    public void initListeners() {
        // Refresh resets the pager and reloads; load-more asks for the next page. Both go through
        // loadReplies, which reads pager.isRefresh() to pick the page.
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pager.reset();
                loadReplies();
            }
        });

        pullRefreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pager.loadMore();
                loadReplies();
            }
        });

        // Scroll state drives HomeFragment2's FAB: animateFab(true) when the list comes to rest
        // and animateFab(false) when a drag starts. Settling leaves it unchanged.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    HomeFragment2.instance.animateFab(true);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HomeFragment2.instance.animateFab(false);
                }
            }
        });

        // attentionView comes from initHeaderViews, so this needs initViews to have run first.
        attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAttention();
            }
        });
    }

    /**
     * Posts targetType 4 for the question. When collectState is 1 it sends type 0 (unfollow),
     * otherwise type 1. For example, state 1 sends type 0, and on success the state becomes 0 and
     * the button shows the follow label. A failed response changes nothing locally and shows the
     * server message.
     */
    private void toggleAttention() {
        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", askId);//问题的id
        request.params("targetType", 4);
        request.params("type", collectState == 1 ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response httpResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    collectState = collectState==1?0:1;
                    attentionView.setText(collectState == 0 ? "关注问题" : "已关注");
                    attentionView.setBackgroundResource(collectState == 0 ? R.drawable.shape_corner_theme_4 : R.drawable.click_gray_border_bg);
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    /**
     * Fetches one page of replies. On refresh it requests getPageNo(); on
     * load-more it requests getPageNo()+1. The pager advances only after a non-empty page arrives,
     * so a failed or empty load-more asks for the same page next time.
     */
    public void loadReplies() {
        GetRequest request = OkGo.get(ApiUrls.problemReplyListUrl + askId);
        // The two branches differ in which page they request. A refresh re-requests the current
        // page number, and load-more requests the one after it without advancing the pager yet.
        if (pager.isRefresh()) {
            request.params("pageNo", String.valueOf(pager.getPageNo()));
        } else {
            request.params("pageNo", String.valueOf((pager.getPageNo()+1)));
        }
        request.params("pageSize", pager.getPageSize());
        request.execute(new ErrorHandlingCallback<LzyResponse<List<ReplyDetailEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<ReplyDetailEntity>> response, Call call, Response
                    httpResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    // pageItems is replaced even when the page is empty, so onAfter judges the
                    // latest response and not an earlier page.
                    pageItems = response.data;
                    // An empty or null page ends paging, and on a refresh clears the old replies.
                    if (pageItems == null || pageItems.size() <= 0) {
                        if (pager.isRefresh()) {
                            replies.clear();
                            replyAdapter.notifyDataChanged();
                        }
                        hasMore = false;
                    } else {
                        // A refresh replaces the list and reopens paging. Only load-more advances
                        // the pager, and only once data has arrived.
                        if (pager.isRefresh()) {
                            replies.clear();
                            hasMore = true;
                        } else {
                            pager.nextPage();
                        }
                        // Only items with display == 1 are added, so a page of 10 with 3 hidden
                        // items adds 7 rows. A non-empty page whose items are all hidden adds
                        // none, yet hasMore and the pager change as usual.
                        for (int i = 0; i < pageItems.size(); i++) {
                            if(pageItems.get(i).display==1){
                                replies.add(pageItems.get(i));
                            }
                        }
                        // The listener is set again on every non-empty page. A reply's menu action
                        // opens showReplyMenu with that reply's id and the status the adapter
                        // reports.
                        replyAdapter.setListener(new ReplyAdapter.CollectListener() {
                            @Override
                            public void onCollectChanged(int replyId, int status) {
                                showReplyMenu(replyId, status);
                            }
                        });
                        replyAdapter.notifyDataChanged();
                    }
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            // OkGo calls onAfter once the request ends, success or not, so the spinner that
            // pager.isRefresh() selects is always stopped here.
            @Override
            public void onAfter(@Nullable LzyResponse<List<ReplyDetailEntity>>
                                        response, @Nullable Exception e) {
                super.onAfter(response, e);
                if (pager.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // With no rows the empty footer is shown, and with rows and paging ended the
                // finished footer is shown. With rows and more pages, the footer is left
                // unchanged.
                if (replies == null || replies.size() == 0) {
                    showEmptyFooter();
                } else if (!hasMore) {
                    showLoadFinishFooter();
                }
                // Load-more stays disabled until a refresh with data sets hasMore back to true.
                pullRefreshLayout.setEnableLoadmore(hasMore);

                // Uses the raw page rather than the filtered replies. A refresh that returned no
                // items asks the host to show its no-reply view, while every other outcome hides
                // it.
                if(pager.isRefresh() && (pageItems == null || pageItems.size()==0)){
                    // measure the header once it has been laid out
                    headerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            // The host must be an AllAnswerActivity, or the cast below throws
                            // ClassCastException.
                            int height = headerView.getHeight();
                            ((AllAnswerActivity)getActivity()).showNoReply(height);
                        }
                    }, 100);

                }else if (getActivity() != null){
                    ((AllAnswerActivity)getActivity()).hideNoReply();
                }
            }
        });
    }


    /**
     * Any DynamicRefreshEvent reloads from a reset pager. The event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicRefrsh(DynamicRefreshEvent flag) {
        pager.reset();
        loadReplies();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Menu positions: 0 shares, 1 collects or uncollects, and 2 only shows a toast. Item 1's label
     * comes from collectFlag, which is 0 for the collect label. The dialog is dismissed after any
     * choice.
     */
    private void showReplyMenu(final int replyId, final int collectFlag) {
        final String[] stringItems = {"分享", collectFlag == 0 ? "收藏" : "取消收藏", "举报"};
        final ActionSheetDialog2 dialog = new ActionSheetDialog2(getActivity(), stringItems, null);
        // The dialog is shown before its listener is attached. Selection needs user input on the
        // same thread, so no choice can arrive in between.
        dialog.setTitleVisible(false).show();

        dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {
                switch (position) {
                    case 0://分享
                        showShareDialog();
                        break;
                    case 1://收藏
                        collectReply(replyId, collectFlag);
                        break;
                    case 2://举报
                        ToastUtils.show("举报");
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the share dialog with fixed text and link. Every listener callback is empty, so no
     * share outcome is acted on here.
     */
    public void showShareDialog() {
        ShareDialogHelper helper = new ShareDialogHelper(getActivity());
        helper.setListener(new ShareDialogHelper.ShareDialogListener() {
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
        helper.showShareTitleDialog("牙记，移动牙齿管家！下载地址：https://downloads.example/app。", "https://downloads.example/app");
    }

    /**
     * targetType 5 marks the target as a reply, in the same collect endpoint used for the
     * question. The toast reflects the flag the menu was opened with; the list then reloads.
     */
    private void collectReply(final int replyId, final int collectFlag) {
        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", replyId);
        request.params("targetType", 5);
        // collectFlag 1 sends type 0 (remove), anything else sends type 1 (add). For example, a
        // menu opened with flag 0 sends type 1 and, on success, toasts the collected message.
        request.params("type", collectFlag == 1 ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response httpResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    ToastUtils.show(collectFlag == 1 ? "取消收藏成功" : "收藏成功");
                    // On success the list reloads from a reset pager, so rows and their statuses
                    // are rebuilt from the new server response.
                    pager.reset();
                    loadReplies();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }
}
