/*
 * Shows a paged list of question replies under a header of up to eight tag flags that filter it.
 * Without a keyword it reads the reply list endpoint; with one it reads the search endpoint.
 * initViews reads the arguments and builds the adapter chain, with quesAdapter inside a
 * header/footer wrapper inside a load-more wrapper. It then loads the flags and the first page.
 * Every page is fetched through loadReplies: callers first set pageHelper (reset for a refresh,
 * loadMore for the next page), and loadReplies rebuilds markIds from the checked flags before it
 * builds the request. replies, hasMore and pageHelper are shared by the request callbacks, the
 * pull-refresh listener and the scroll listener. Row actions open an action sheet for share,
 * collect and delete or report, and a successful delete reloads through the refresh layout.
 */
package com.rentelin.toothdiary.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.android.only.core.util.StringUtils;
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
import com.rentelin.toothdiary.model.entity.MarkEntity;
import com.rentelin.toothdiary.model.entity.ReplyEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.activity.ProblemDetailActivity;
import com.rentelin.toothdiary.view.activity.ReportActivity;
import com.rentelin.toothdiary.view.adapter.AskTypeAdapter;
import com.rentelin.toothdiary.view.adapter.QuesAdapter;
import com.rentelin.toothdiary.view.widget.banner.BannerHolder;
import com.rentelin.toothdiary.view.widget.banner.BannerHolderCreator;
import com.rentelin.toothdiary.view.widget.banner.ConvenientBanner;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog2;
import com.rentelin.toothdiary.view.widget.dialog.OnItemSelectedListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * recyclerView and pullRefreshLayout have package access because the generated binder assigns them
 * directly; pageHelper and the two wrappers are the state shared by every load path.
 */
public class WenDaListFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;
    /**
     * Four fixed question slots, filled by loadQuestions and wired by initQuestionViews; slot n
     * opens the question at index n-1 of asks.
     */
    private TextView questionView1, questionView2, questionView3, questionView4;
    private RecyclerView typeRecyclerView;

    /**
     * quesAdapter is built on the replies list, so that list must be cleared and refilled in
     * place, never replaced, for the adapter to see the rows.
     */
    QuesAdapter quesAdapter;
    List<ReplyEntity> replies;
    /**
     * Drawable resource ids handed to the banner by initBanner, shown in this order.
     */
    private Integer[] bannerImages = new Integer[]{R.mipmap.banner_05, R.mipmap.banner_06};
    private String[] flagNames = new String[]{"牙套日记", "正颌手术", "术后", "带牙套是怎样的体验", "记录", "拔牙", "口腔异味", "智齿", "蛀牙"};
    private String keyword;
    private int userId;
    /**
     * Kept as 0 or 1 because newTypeInstance stores the boolean argument as an int.
     */
    private int onlyHot = 0;
    private AskTypeAdapter askTypeAdapter;
    /**
     * Questions from loadQuestions; null until that request succeeds, which the slot click
     * handlers depend on.
     */
    private List<AskEntity> asks;
    /**
     * Flag entries drawn by showFlags; after loadMarks, index 0 is the prepended entry that starts
     * checked. initFlagViews and initQuestionViews each assign a new list here, and loadMarks
     * refills whichever list is current.
     */
    private List<MarkEntity> marks;
    private String types;

    /**
     * Overwritten by each initViews call, so it points at the fragment whose view was set up most
     * recently.
     */
    public static WenDaListFragment instance;

    /**
     * Builds the non-search variant: no keyword is stored, so initViews reads null, the flag
     * header is added and loadReplies uses the reply list endpoint.
     */
    public static WenDaListFragment newTypeInstance(String types, int userId, boolean onlyHot) {
        WenDaListFragment fragment = new WenDaListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("types", types);
        bundle.putInt("userId", userId);
        bundle.putInt("onlyHot", onlyHot ? 1 : 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the search variant; userId, types and onlyHot are absent from the bundle, so
     * initViews falls back to 0, null and 0 for them.
     */
    public static WenDaListFragment newKeywordInstance(String keyword) {
        WenDaListFragment fragment = new WenDaListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Changing the keyword resets pageHelper and starts a request straight away. A search issued
     * while a later page is active therefore asks for the first page again.
     */
    public void setKeyword(String keyword) {
        // pageHelper is created in initViews, so this may only be called after the view exists.
        // The keyword picks the endpoint at request time only; the header decision made in
        // initWrappers is not revisited, so switching between an empty and a non-empty keyword
        // later keeps the header as it was.
        this.keyword = keyword;
        pageHelper.reset();
        loadReplies();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_article_list;
    }

    /**
     * Arguments must be read before initWrappers, because it checks keyword to decide
     * whether to add the flag header.
     */
    @Override
    public void initViews(View view) {
        instance = this;
        keyword = getArguments().getString("keyword");
        userId = getArguments().getInt("userId", 0);
        types = getArguments().getString("types");
        onlyHot = getArguments().getInt("onlyHot");
        ButterKnife.bind(this, view);
        // Registration here is paired with the unregister in onDestroyView; EventBus rejects
        // registering the same subscriber twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // pageHelper and replies must exist before the adapter is built and before any listener or
        // request can read them.
        pageHelper = new PageHelper();
        replies = new ArrayList<>();
        quesAdapter = new QuesAdapter(activity, replies);
        // initWrappers wraps quesAdapter in headerFooterWrapper, the load-more wrapper wraps that
        // in turn, and only this outermost wrapper is set on the RecyclerView.
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        quesAdapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);

        // On a fresh fragment markIds is empty, so the flags are fetched before the first page is
        // requested.
        if (markIds.size() == 0) {
            loadMarks();
        }
        loadReplies();
    }

    /**
     * The header is inflated and its slot views are looked up even for a search, so showFlags and
     * loadMarks work in both modes; only adding it to the wrapper depends on keyword. The header
     * sits above the reply rows and the footer below them.
     */
    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper<>(quesAdapter);
        //如果是搜索就不要显示flag了
        View headerView = LayoutInflater.from(activity).inflate(R.layout.layout_flag_top, null);
        initFlagViews(headerView);
        if (TextUtils.isEmpty(keyword)) {
            headerFooterWrapper.addHeaderView(headerView);
        }
        View footerView = createFooterView();
        headerFooterWrapper.addFootView(footerView);
    }

    //初始化flag stub
    private void initFlagViews(View stub) {
        // A new marks list is created for this header, and loadMarks and the slot click listeners
        // then work on it.
        marks = new ArrayList<>();
        flagRowOne = stub.findViewById(R.id.ll1);
        flagRowTwo = stub.findViewById(R.id.ll2);
        flagView1 = (TextView) stub.findViewById(R.id.type1);
        flagView2 = (TextView) stub.findViewById(R.id.type2);
        flagView3 = (TextView) stub.findViewById(R.id.type3);
        flagView4 = (TextView) stub.findViewById(R.id.type4);
        flagView5 = (TextView) stub.findViewById(R.id.type5);
        flagView6 = (TextView) stub.findViewById(R.id.type6);
        flagView7 = (TextView) stub.findViewById(R.id.type7);
        flagView8 = (TextView) stub.findViewById(R.id.type8);
        flagLine = (TextView) stub.findViewById(R.id.tv_line);
    }

    /**
     * Fetches the flag list and rebuilds marks with a leading entry that starts checked, so after
     * every reload that entry is selected and any earlier choice is dropped. On a failed response
     * only a toast is shown and marks is left unchanged.
     */
    private void loadMarks() {
        GetRequest request = OkGo.get(ApiUrls.markListUrl);
        request.params("type", 4, new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<List<MarkEntity>>>(activity, false) {
                    @Override
                    public void onSuccess(LzyResponse<List<MarkEntity>> response, Call call, Response rawResponse) {
                        LogUtils.logResponse(response);
                        if (response.isSuccess()) {
                            List<MarkEntity> markEntities = response.data;
                            // Clearing first keeps repeated loads, for example from pull
                            // refreshes, from stacking duplicate flags.
                            marks.clear();
                            MarkEntity mark = new MarkEntity();
                            mark.isChecked = true;
                            mark.color = "#5BA8F7";
                            mark.name = "全部";
                            marks.add(mark);
                            marks.addAll(markEntities);
                            showFlags();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Draws marks into eight fixed slots, four per row. Everything is hidden first, so slots left
     * over from a longer earlier list disappear; then slot i is bound to marks[i] while the list
     * lasts. For example, 6 marks fill row one, show slots 5 and 6 of row two, and leave slots 7
     * and 8 invisible with their space kept. Marks beyond the eighth are not drawn. Each drawn
     * slot also gets a new click listener tied to its index.
     */
    private void showFlags() {
        flagRowOne.setVisibility(View.GONE);
        flagRowTwo.setVisibility(View.GONE);
        flagView1.setVisibility(View.INVISIBLE);
        flagView2.setVisibility(View.INVISIBLE);
        flagView3.setVisibility(View.INVISIBLE);
        flagView4.setVisibility(View.INVISIBLE);
        flagView5.setVisibility(View.INVISIBLE);
        flagView6.setVisibility(View.INVISIBLE);
        flagView7.setVisibility(View.INVISIBLE);
        flagView8.setVisibility(View.INVISIBLE);
        if (marks.size() > 0) {
            flagRowOne.setVisibility(View.VISIBLE);
            // flagLine is only ever made visible here; nothing in this class hides it again.
            flagLine.setVisibility(View.VISIBLE);
            setFlagClickListener(flagView1, 0);
            bindFlag(flagView1, marks.get(0));
        }else{
            flagRowOne.setVisibility(View.GONE);
            flagRowTwo.setVisibility(View.GONE);
        }
        if (marks.size() > 1) {
            setFlagClickListener(flagView2, 1);
            bindFlag(flagView2, marks.get(1));
        }
        if (marks.size() > 2) {
            setFlagClickListener(flagView3, 2);
            bindFlag(flagView3, marks.get(2));
        }
        if (marks.size() > 3) {
            setFlagClickListener(flagView4, 3);
            bindFlag(flagView4, marks.get(3));
        }
        if (marks.size() > 4) {
            flagRowTwo.setVisibility(View.VISIBLE);
            setFlagClickListener(flagView5, 4);
            bindFlag(flagView5, marks.get(4));
        }
        if (marks.size() > 5) {
            setFlagClickListener(flagView6, 5);
            bindFlag(flagView6, marks.get(5));
        }
        if (marks.size() > 6) {
            setFlagClickListener(flagView7, 6);
            bindFlag(flagView7, marks.get(6));
        }
        if (marks.size() > 7) {
            setFlagClickListener(flagView8, 7);
            bindFlag(flagView8, marks.get(7));
        }
        // markIds is cleared after each redraw. loadReplies rebuilds it from the isChecked flags
        // through collectCheckedFlagIds before every request.
        markIds.clear();
    }

    /**
     * Each call resets the slot background from the rounded shape drawable, and the
     * GradientDrawable cast relies on that drawable being a shape. An unchecked flag is filled
     * with its colour as given. A checked flag gets the same RGB with alpha 0x44 prepended:
     * "#5BA8F7" becomes "#445BA8F7", a translucent tint. That only parses when the colour is
     * "#RRGGBB", because substring(1) merely drops the "#".
     */
    private void bindFlag(TextView textView, MarkEntity mark) {
        textView.setText(mark.name);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_flag_corner_999));
        if (mark.isChecked) {
            String colorStr = mark.color;
            if (!TextUtils.isEmpty(colorStr)) {
                colorStr = colorStr.substring(1, colorStr.length());
                GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
                gradientDrawable.setColor(Color.parseColor("#44" + colorStr));
            }
        } else {
            GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
            gradientDrawable.setColor(Color.parseColor(mark.color));
        }
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping an already checked flag does nothing. Tapping an unchecked one makes it the only
     * checked flag, redraws all slots and reloads the first page with that filter. Only the index
     * is captured, so marks.get runs at click time and follows whatever list marks holds then.
     */
    private void setFlagClickListener(TextView textView, final int index) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarkEntity mark = marks.get(index);
                Log.e("JiaoZiVideoPlayer", "onClick: 点击前的状态 == " + mark.isChecked);
                if (!mark.isChecked) {
                    //当前无选中
                    if (mark.id != 0)
                        markIds.add(mark.id);
                    uncheckAllFlags();
                    mark.isChecked = true;
                    showFlags();
                    // Applies the checked tint again on the tapped view after showFlags has
                    // rebound it.
                    String colorStr = mark.color;
                    if (!TextUtils.isEmpty(colorStr)) {
                        colorStr = colorStr.substring(1, colorStr.length());
                        GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
                        gradientDrawable.setColor(Color.parseColor("#44" + colorStr));
                    }
                    // The reset must come before loadReplies so that the request asks for the first
                    // page and the success path clears the old replies, even when the page is empty.
                    pageHelper.reset();
                    loadReplies();
                }
            }
        });
    }

    /**
     * Clearing every entry before one is set checked is what keeps the selection to a single flag.
     */
    private void uncheckAllFlags() {
        for (int i = 0; i < marks.size(); i++) {
            marks.get(i).isChecked = false;
        }
    }

    /**
     * Slot views found by initFlagViews; showFlags treats flagView1 to flagView4 as row one and
     * flagView5 to flagView8 as row two.
     */
    private TextView flagView1;
    private TextView flagView2;
    private TextView flagView3;
    private TextView flagView4;
    private TextView flagView5;
    private TextView flagView6;
    private TextView flagView7;
    private TextView flagView8;
    private TextView flagLine;
    private View flagRowOne, flagRowTwo;
    private String markName;

    /**
     * Holds the page number and whether the next request is a refresh or a load-more; loadReplies
     * reads it to choose the page number.
     */
    PageHelper pageHelper;
    /**
     * Ids of checked flags sent as the markIds parameter; collectCheckedFlagIds rebuilds it before
     * each request and showFlags empties it.
     */
    private List<Integer> markIds = new ArrayList<>();
    /**
     * Starts true and turns false once a page comes back empty or shorter than the page size; only
     * a refresh that returns rows sets it true again. It gates both scroll-triggered loads and the
     * refresh layout's own load-more.
     */
    private boolean hasMore = true;

    /**
     * Wires each question slot to open the question at the same index of asks. The size checks
     * make a tap on a slot with no loaded question do nothing.
     */
    private void initQuestionViews(View rootView) {
        questionView1 = (TextView) rootView.findViewById(R.id.tv_ques1);
        questionView2 = (TextView) rootView.findViewById(R.id.tv_ques2);
        questionView3 = (TextView) rootView.findViewById(R.id.tv_ques3);
        questionView4 = (TextView) rootView.findViewById(R.id.tv_ques4);
        questionView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asks.size() >= 1)
                    ProblemDetailActivity.start(getActivity(), asks.get(0), false, false);
            }
        });
        questionView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asks.size() >= 2)
                    ProblemDetailActivity.start(getActivity(), asks.get(1), false, false);
            }
        });
        questionView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asks.size() >= 3)
                    ProblemDetailActivity.start(getActivity(), asks.get(2), false, false);
            }
        });
        questionView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asks.size() >= 4)
                    ProblemDetailActivity.start(getActivity(), asks.get(3), false, false);
            }
        });

        // Replaces marks with a new list shared with AskTypeAdapter for a horizontal type list, so
        // whichever of this method and initFlagViews ran last owns marks.
        marks = new ArrayList<>();
        askTypeAdapter = new AskTypeAdapter(activity, marks);
        typeRecyclerView = (RecyclerView) rootView.findViewById(R.id.type_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typeRecyclerView.setLayoutManager(layoutManager);
        typeRecyclerView.setAdapter(askTypeAdapter);
    }

    /**
     * Shows the images of bannerImages in a ConvenientBanner. The creator makes a new BannerHolder
     * for each page, the page dots are aligned right and automatic turning is started.
     */
    private void initBanner(View rootView) {
        List<Integer> imgUrl = Arrays.asList(bannerImages);
        //轮播图
        ConvenientBanner convenientBannerCorner = (ConvenientBanner) rootView.findViewById(R.id.banner_layout);
        convenientBannerCorner.setPages(new BannerHolderCreator() {

            @Override
            public Object createHolder() {
                return newHolder();
            }

            public BannerHolder newHolder() {
                return new BannerHolder();
            }
        }, imgUrl);
        convenientBannerCorner.setPageIndicator(new int[]{R.drawable.icon_point_white, R.drawable.icon_point_blue});
        convenientBannerCorner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        convenientBannerCorner.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        convenientBannerCorner.startTurning(3000);
    }

    /**
     * Needs initViews to have run, since both listeners use pageHelper and the bound views.
     */
    @Override
    public void initListeners() {
        pullRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull refresh resets paging and always reloads the first page. It reloads the
                // flags only when no flag with a non-zero id is checked, so an active filter keeps
                // its flags and selection.
                pageHelper.reset();
                if (markIds.size() == 0) {
                    loadMarks();
                }
                loadReplies();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // HomeFragment2.instance must be set whenever this list can scroll, since it
                    // is called on every idle and drag state change.
                    HomeFragment2.instance.animateFab(true);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // lastPosition stays -1 for any other layout manager; -1 >= count - 2 only
                    // holds when the adapter has at most one item.
                    int lastPosition = -1;
                    if (layoutManager instanceof GridLayoutManager) {
                        lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // A staggered grid reports one last visible position per span, and the
                        // largest of them is used.
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        lastPosition = maxValue(lastPositions);
                    }
                    // More data loads when the idle scroll stops on the second-to-last or the
                    // last adapter item. The last item is the footer added in
                    // initWrappers.
                    // For example, with 20 items the trigger is position 18 or 19.
                    if (lastPosition >= recyclerView.getLayoutManager().getItemCount() - 2) {
                        //加载更多
                        if (hasMore) {
                            // loadMore is called before loadReplies, which reads pageHelper to
                            // build the request for the next page rather than a refresh.
                            pageHelper.loadMore();
                            loadReplies();
                        }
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
     * Needs a non-empty array because it starts from array[0]; for example, {4, 9, 7} gives 9.
     */
    private int maxValue(int[] array) {
        int maxValue = array[0];
        for (int value : array) {
            maxValue = value > maxValue ? value : maxValue;
        }
        return maxValue;
    }

    /**
     * 主页面初始化数据
     */
    public void loadReplies() {
        // Runs first so every request carries the current flag selection; when markIds ends up
        // empty the parameter is left out and the list is unfiltered.
        collectCheckedFlagIds();
        // Without a keyword the reply list endpoint is used with pageNo. With a keyword the search
        // endpoint is used with pageIndex plus keyword. markIds and pageSize are sent the same way
        // in both branches.
        if (TextUtils.isEmpty(keyword)) {
            GetRequest request = OkGo.get(ApiUrls.problemRepliesUrl);
            // A refresh sends pageHelper's current page number and a load-more sends the one after
            // it. pageHelper only advances through nextPage when a load-more returns rows: with
            // getPageNo() at 3, a load-more sends 4, and the counter stays at 3 if page 4 comes
            // back empty.
            if (pageHelper.isRefresh()) {
                request.params("pageNo", String.valueOf(pageHelper.getPageNo()), new boolean[0]);
            } else {
                request.params("pageNo", String.valueOf(pageHelper.getPageNo() + 1), new boolean[0]);
            }

            if (markIds.size() > 0) {
                request.params("markIds", StringUtils.join(markIds, ","), new boolean[0]);
            }
            request.params("pageSize", pageHelper.getPageSize(), new boolean[0]);

            request.execute(new ErrorHandlingCallback<LzyResponse<List<ReplyEntity>>>(activity, false) {

                @Override
                public void onSuccess(LzyResponse<List<ReplyEntity>> response, Call call, Response rawResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        List<ReplyEntity> data = response.data;
                        Log.e("JiaoZiVideoPlayer", "onSuccess: w size = " + (data == null ? 0 : data.size()));
                        // Only a non-empty page changes the list: a refresh drops the old rows and
                        // re-arms hasMore, and a load-more advances the page counter before the
                        // rows are appended.
                        if (data != null && data.size() > 0) {
                            if (pageHelper.isRefresh()) {
                                replies.clear();
                                hasMore = true;
                            } else {
                                pageHelper.nextPage();
                            }
                            // A short page means nothing follows it: with pageSize 10, a page of 7
                            // rows sets hasMore false, while a full page of 10 leaves it
                            // unchanged.
                            if (data.size() < pageHelper.getPageSize()) {
                                hasMore = false;
                            }
                            // Only rows with display 1 and oper 2 are kept. hasMore is decided on
                            // the raw page size, so a full page with some rows filtered out still
                            // counts as having more.
                            for (int i = 0; i < data.size(); i++) { //把有效的数据塞入
                                if (data.get(i).display == 1 && data.get(i).oper == 2) {
                                    replies.add(data.get(i));
                                }
                            }
                            // The listener is set again on each non-empty page and sends every row
                            // action to showActionMenu.
                            quesAdapter.setOperationListener(new QuesAdapter.OperationListener() {
                                @Override
                                public void onItemOperate(ReplyEntity item, int kind, int index) {
                                    showActionMenu(item, kind, index);
                                }
                            });
                            quesAdapter.notifyDataChanged();
                        } else {
                            // An empty or null page ends paging. On a refresh the old rows are
                            // also cleared, so a filter with no results shows an empty list rather
                            // than the previous rows.
                            hasMore = false;
                            if (pageHelper.isRefresh()) {
                                replies.clear();
                                quesAdapter.notifyDataChanged();
                            }
                        }
                    } else {
                        // On a server-reported failure the rows, hasMore and the page counter are
                        // left as they were.
                        ToastUtils.show(response.getMsg());
                    }
                }

                // Receives either a response or an exception, and stops whichever indicator
                // matches the request kind, refresh or load-more.
                @Override
                public void onAfter(@Nullable LzyResponse<List<ReplyEntity>> response, @Nullable Exception e) {
                    super.onAfter(response, e);
                    // 完成下拉刷新
                    if (pageHelper.isRefresh()) {
                        // A refresh hides the footer first, so the checks below decide alone which
                        // footer ends up shown.
                        pullRefreshLayout.finishRefresh();
                        hideFooter();
                    } else {
                        pullRefreshLayout.finishLoadmore();
                    }
                    // 显示加载完成相关布局
                    if (replies == null || replies.size() == 0) {
                        // With no rows the empty footer is shown; with rows and hasMore false the
                        // finished footer is shown; otherwise no footer is set here.
                        showEmptyFooter();
                    } else {
                        if (!hasMore) {
                            // 显示加载完成脚布局
                            showLoadFinishFooter();
                        }
                    }
                    Log.e("JiaoZiVideoPlayer", "onAfter: enableLoadmore w = " + hasMore);

                    // Keeps the refresh layout's own load-more gesture in step with hasMore.
                    pullRefreshLayout.setEnableLoadmore(hasMore);
                }
            });
        } else {//搜索接口
            // This branch mirrors the list branch, except that the page parameter is named
            // pageIndex, the keyword is sent, and every returned row is added without the
            // display/oper filter.
            GetRequest request = OkGo.get(ApiUrls.searchProblemUrl);
            if (pageHelper.isRefresh()) {
                request.params("pageIndex", String.valueOf(pageHelper.getPageNo()), new boolean[0]);
            } else {
                request.params("pageIndex", String.valueOf(pageHelper.getPageNo() + 1), new boolean[0]);
            }
            if (markIds.size() > 0) {
                request.params("markIds", StringUtils.join(markIds, ","), new boolean[0]);
            }
            request.params("pageSize", pageHelper.getPageSize(), new boolean[0]);
            request.params("keyword", keyword, new boolean[0]);
            request.execute(new ErrorHandlingCallback<LzyResponse<List<ReplyEntity>>>(activity, false) {

                @Override
                public void onSuccess(LzyResponse<List<ReplyEntity>> response, Call call, Response rawResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        List<ReplyEntity> data = response.data;
                        Log.e("JiaoZiVideoPlayer", "onSuccess: w size = " + (data == null ? 0 : data.size()));
                        if (data != null && data.size() > 0) {
                            if (pageHelper.isRefresh()) {
                                replies.clear();
                                hasMore = true;
                            } else {
                                pageHelper.nextPage();
                            }
                            if (data.size() < pageHelper.getPageSize()) {
                                hasMore = false;
                            }
                            // Rows are appended as returned; the short-page rule above still
                            // decides hasMore.
                            replies.addAll(data);
                            quesAdapter.setOperationListener(new QuesAdapter.OperationListener() {
                                @Override
                                public void onItemOperate(ReplyEntity item, int kind, int index) {
                                    showActionMenu(item, kind, index);
                                }
                            });
                            quesAdapter.notifyDataChanged();
                        } else {
                            hasMore = false;
                            if (pageHelper.isRefresh()) {
                                replies.clear();
                                quesAdapter.notifyDataChanged();
                            }
                        }
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }

                @Override
                public void onAfter(@Nullable LzyResponse<List<ReplyEntity>> response, @Nullable Exception e) {
                    super.onAfter(response, e);
                    // 完成下拉刷新
                    if (pageHelper.isRefresh()) {
                        pullRefreshLayout.finishRefresh();
                        hideFooter();
                    } else {
                        pullRefreshLayout.finishLoadmore();
                    }
                    // 显示加载完成相关布局
                    if (replies == null || replies.size() == 0) {
                        showEmptyFooter();
                    } else {
                        if (!hasMore) {
                            // 显示加载完成脚布局
                            showLoadFinishFooter();
                        }
                    }
                    Log.e("JiaoZiVideoPlayer", "onAfter: enableLoadmore w = " + hasMore);

                    pullRefreshLayout.setEnableLoadmore(hasMore);
                }
            });
        }
    }

    /**
     * 知道所有选中的flag
     */
    private void collectCheckedFlagIds() {
        // When marks is null, markIds is left untouched. Otherwise it is rebuilt from scratch from
        // the checked entries, skipping any whose id is 0, so checking such an entry sends no
        // filter.
        if (marks != null) {
            markIds.clear();
            for (int i = 0; i < marks.size(); i++) {
                MarkEntity flag = marks.get(i);
                if (flag.isChecked) {
                    if (flag.id != 0)
                        markIds.add(flag.id);
                    Log.e("JiaoZiVideoPlayer", "dogetCheckFlag: 选中的id == " + flag.id);
                }
            }
        }
    }

    /**
     * Fetches the question list into asks and fills up to four slots in order, making each filled
     * slot visible. Slots beyond the returned count keep their earlier text and visibility.
     * initQuestionViews must have found the slot views before this runs.
     */
    private void loadQuestions() {
        OkGo.get(ApiUrls.problemListUrl)
                .execute(new ErrorHandlingCallback<LzyResponse<List<AskEntity>>>(activity, false) {
                    @Override
                    public void onSuccess(LzyResponse<List<AskEntity>> response, Call call, Response rawResponse) {
                        LogUtils.logResponse(response);
                        if (response.isSuccess()) {
                            asks = response.data;
                            if (asks.size() >= 1) {
                                questionView1.setText(asks.get(0).title);
                                questionView1.setVisibility(View.VISIBLE);
                            }
                            if (asks.size() >= 2) {
                                questionView2.setText(asks.get(1).title);
                                questionView2.setVisibility(View.VISIBLE);
                            }
                            if (asks.size() >= 3) {
                                questionView3.setText(asks.get(2).title);
                                questionView3.setVisibility(View.VISIBLE);
                            }
                            if (asks.size() >= 4) {
                                questionView4.setText(asks.get(3).title);
                                questionView4.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }

                    @Override
                    public void onAfter(@Nullable LzyResponse<List<AskEntity>> response, @Nullable Exception e) {
                        super.onAfter(response, e);
                    }
                });
    }

    /**
     * Only resets pageHelper and starts no request; the next loadReplies call then asks for the
     * first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleRefrsh(ArticleRefreshEvent event) {
        pageHelper.reset();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here lets the next initViews register this fragment again without a
        // duplicate registration.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Builds a three-item sheet for one row: share; collect or uncollect, depending on the loaded
     * isCollected; and delete when the row belongs to the logged-in user, report otherwise. kind 1
     * acts on item.problem and kind 2 on item.reply.
     */
    private void showActionMenu(final ReplyEntity item, int kind, final int index) {
        UserEntitiy current = PreferenceCache.getUser();
        // The userId field is overwritten with the row author's id. The delete-or-report choice
        // compares it with the cached current user, which must be non-null here.
        userId = item.userInfo.userId;
        int isCollected = 0;
        if (kind == 1)
            isCollected = item.problem.isCollected;
        else
            isCollected = item.reply.isCollected;
        String[] actionSheetTitles = new String[]{
                "分享",
                isCollected == 0 ? "收藏" : "取消收藏",
                current.userId == userId ? "删除" : "举报"
        };

        final ActionSheetDialog2 dialog2 = new ActionSheetDialog2(getActivity(), actionSheetTitles, null);
        dialog2.setTitleVisible(false).show();
        dialog2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position is the sheet row: 0 share, 1 collect toggle, 2 delete or report.
                switch (position) {
                    case 0:
                        //分享
                    {
                        String url = "";
                        switch (kind) {
                            case 1:
                                // A question share uses its first image when it has one and passes
                                // replyId 0, so shareArticle builds the question page link.
                                if (item.problem.images.size() > 0) {
                                    url = item.problem.images.get(0);
                                }
                                shareArticle(item.problem.title, item.problem.content, url, 0, item.problem.id);
                                break;
                            case 2:
                                // A reply share needs at least one content item and uses the
                                // reply's icon image only when the first item is an image; with no
                                // items nothing is shared.
                                if (item.reply.contentItemList.size() > 0) {
                                    if (item.reply.contentItemList.get(0).isImage()) {
                                        url = item.reply.getContentIconImgUrl();
                                    }
                                    shareArticle(item.problem.title, item.reply.contentItemList.get(0).content, url, item.reply.id, item.problem.id);
                                }
                                break;
                        }
                    }
                    break;
                    case 1:
                        //收藏
                        switch (kind) {
                            case 1:
                                setProblemCollected(item.problem.id, item.problem.isCollected);
                                break;
                            case 2:
                                setReplyCollected(item.reply.id, item.reply.isCollected);
                                break;
                        }
                        break;
                    case 2:
                        //删除
                        if (current.userId == userId) {
                            //是自己
                            switch (kind) {
                                case 1:
                                    deleteProblem(item.problem.id, position);
                                    break;
                                case 2:
                                    deleteReply(item.reply.id, position);
                                    break;
                            }
                        } else {
                            // Reports use target_type 4 for a question and 5 for a reply, the same
                            // numbers sent as targetType when collecting.
                            Intent report = new Intent(getActivity(), ReportActivity.class);
                            switch (kind) {
                                case 1:
                                    report.putExtra("target_type", 4);
                                    report.putExtra("target_id", item.problem.id);
                                    break;
                                case 2:
                                    report.putExtra("target_type", 5);
                                    report.putExtra("target_id", item.reply.id);
                                    break;
                            }
                            startActivity(report);
                        }
                        break;
                }
                // The sheet is dismissed after every choice, including those that start no action.
                dialog2.dismiss();
            }
        });
    }

    /**
     * replyId 0 selects the question page link; any other value selects the reply link carrying
     * both ids. For example, replyId 12 and problemId 5 give replyWebUrl + "replyId=12&wap=5". The
     * dialog callbacks do nothing.
     */
    public void shareArticle(String title, String content, String logo, int replyId, int problemId) {
        ShareDialogHelper shareDialogHelper = new ShareDialogHelper(getActivity());
        shareDialogHelper.setListener(new ShareDialogHelper.ShareDialogListener() {
            @Override
            public void onPlatformShared(String s) {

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
        shareDialogHelper.showSimpleShareDialog(title, content, logo,
                replyId == 0 ? (ApiUrls.problemWebUrl + problemId) : (ApiUrls.replyWebUrl + "replyId=" + replyId + "&wap=" + problemId));
    }

    /**
     * 收藏或者取消收藏问题
     */
    private void setProblemCollected(int problemId, final int isCollected) {
        // type is the opposite of the current state: isCollected 1 sends 0, any other value sends
        // 1, and the success toast follows the same split. The row's isCollected is not changed
        // here, so the sheet label keeps the loaded value until the list reloads.
        PostRequest params = OkGo.post(ApiUrls.collectOrCancelUrl);
        params.params("targetId", problemId, new boolean[0]);
        params.params("targetType", 4, new boolean[0]);
        params.params("type", isCollected == 1 ? 0 : 1, new boolean[0]);
        params.execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    ToastUtils.show(isCollected == 1 ? "取消收藏成功" : "收藏成功");
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    /**
     * 收藏或取消收藏回复
     */
    private void setReplyCollected(int replyId, final int isCollected) {
        // Same request as setProblemCollected, with targetType 5 for a reply; the local
        // isCollected is likewise left as loaded.
        PostRequest params = OkGo.post(ApiUrls.collectOrCancelUrl);
        params.params("targetId", replyId, new boolean[0]);
        params.params("targetType", 5, new boolean[0]);
        params.params("type", isCollected == 1 ? 0 : 1, new boolean[0]);
        params.execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    ToastUtils.show(isCollected == 1 ? "取消收藏成功" : "收藏成功");
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    private void deleteProblem(int problemId, final int index) {
        // On success the list refreshes through pullRefreshLayout.autoRefresh(). The index argument is
        // unused.
        OkGo.delete(ApiUrls.deleteProblemUrl + problemId)
                .execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {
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

    /**
     * Works like deleteProblem for a reply: on success autoRefresh starts the pull-refresh
     * listener, which resets paging and reloads the first page.
     */
    private void deleteReply(int replyId, final int index) {
        OkGo.delete(ApiUrls.deleteProblemReplyUrl + replyId)
                .execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {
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

}
