/*
 * Shows pages of question search results in a pull-to-refresh list, fetched by keyword and by the
 * id of at most one selected header flag. initViews reads the arguments and builds the adapter
 * chain: list adapter, then header/footer wrapper, then load-more wrapper. It then loads the flag
 * header and runs the first search. Pull-to-refresh, flag clicks and idle scrolling near the end
 * all share the pager, checkedFlagIds, hasMore and loadingMore, and each ends in searchQuestions,
 * whose onAfter settles the indicators and footer. Row menus open an action sheet that sends
 * share, collect, delete or report requests.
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
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.event.ArticleRefreshEvent;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.component.social.utils.ShareDialogHelper;
import com.rentelin.toothdiary.model.entity.AskEntity;
import com.rentelin.toothdiary.model.entity.MarkEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.activity.ProblemDetailActivity;
import com.rentelin.toothdiary.view.activity.ReportActivity;
import com.rentelin.toothdiary.view.adapter.AskTypeAdapter;
import com.rentelin.toothdiary.view.adapter.SearchWendaAdapter;
import com.rentelin.toothdiary.view.widget.banner.ConvenientBanner;
import com.rentelin.toothdiary.view.widget.banner.BannerHolder;
import com.rentelin.toothdiary.view.widget.banner.BannerHolderCreator;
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
 * Search results list for questions, filtered by keyword and by at most one selected header flag.
 * The static instance points at the fragment whose initViews ran last, until its view is destroyed.
 */
public class SearchWenDaFragment extends BaseFragment {

    public static SearchWenDaFragment instance;
    List<AskEntity> askList;
    SearchWendaAdapter adapter;
    /**
     * Page state shared by every search; isRefresh decides whether the current or the next page
     * number is sent.
     */
    PageHelper pager;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    private String keyword;
    private String title;
    private String types;
    private int userId;

    // ----- recyclerView的头布局
    private RecyclerView flagRecyclerView;
    private TextView flagLineView;
    private TextView hintView;
    private TextView questionView1;
    private TextView questionView2;
    private TextView questionView3;
    private TextView questionView4;
    private List<AskEntity> questions;
    private List<MarkEntity> flags;
    private AskTypeAdapter flagAdapter;
    /**
     * Page images for initBanner, which turns them into banner pages.
     */
    private Integer[] bannerImages = new Integer[]{R.mipmap.banner_05, R.mipmap.banner_06,};

    private String[] labels = new String[]{"牙套日记", "正颌手术", "术后", "带牙套是怎样的体验", "记录", "拔牙", "口腔异味", "智齿", "蛀牙"
    };
    // ----- recyclerView头布局的标签
    private TextView flagView1;
    private TextView flagView2;
    private TextView flagView3;
    private TextView flagView4;
    private TextView flagView5;
    private TextView flagView6;
    private TextView flagView7;
    private TextView flagView8;
    private View flagLayout1;
    private View flagLayout2;
    /**
     * Read from the onlyHot argument, stored as 1 or 0.
     */
    private int onlyHot = 0;

    /**
     * Ids sent as markIds. The flag click handler leaves at most one id in it, and
     * refreshFlagViews empties it.
     */
    private List<Integer> checkedFlagIds = new ArrayList<>();
    /**
     * Becomes false once a page returns no rows or fewer rows than the page size; a refresh that
     * returns rows sets it back to true. It gates both the scroll-triggered load and
     * setEnableLoadmore.
     */
    private boolean hasMore = true;
    /**
     * Set when the scroll listener starts a page load and cleared in the search onAfter, so
     * repeated idle events at the threshold cannot start a second load while one is pending.
     */
    private boolean loadingMore = false;

    public SearchWenDaFragment() {
    }

    /**
     * @param onlyHot 是否只搜查热门问答
     */
    public static SearchWenDaFragment newInstanceWithTypes(String types, int userId, boolean onlyHot) {

        // onlyHot travels in the bundle as the int 1 or 0, which initViews reads back with getInt.
        SearchWenDaFragment fragment = new SearchWenDaFragment();
        Bundle bundle = new Bundle();

        bundle.putString("types", types);
        bundle.putInt("userId", userId);
        bundle.putInt("onlyHot", onlyHot ? 1 : 0);

        fragment.setArguments(bundle);
        return fragment;
    }

    public static SearchWenDaFragment newInstance(String keyword) {
        // Only keyword is put in the bundle, so initViews reads userId and onlyHot as 0 and types
        // as null.
        SearchWenDaFragment fragment = new SearchWenDaFragment();
        Bundle bundle = new Bundle();

        bundle.putString("keyword", keyword);

        fragment.setArguments(bundle);
        return fragment;
    }

    public void setKeyword(String keyword) {
        // Searches with the pager in whatever state it already holds, since nothing here resets
        // it.
        this.keyword = keyword;
        searchQuestions();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initViews, so each view lifetime registers once and
        // unregisters once.
        EventBus.getDefault().unregister(this);
        // Cleared only while it still points at this fragment, so the instance set by a newer
        // fragment's initViews survives this view being destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The arguments must be read before initWrappers, because the header is
     * added only when keyword is empty. The adapter and both wrappers must exist before setAdapter.
     */
    @Override
    public void initViews(View view) {
        instance = this;

        // A missing keyword leaves this null, which initWrappers treats as empty, so it adds the
        // flag header.
        keyword = getArguments().getString("keyword");
        userId = getArguments().getInt("userId", 0);
        types = getArguments().getString("types");
        onlyHot = getArguments().getInt("onlyHot");

        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        pager = new PageHelper();
        askList = new ArrayList<>();
        adapter = new SearchWendaAdapter(activity, askList);

        initWrappers();

        // headerFooterWrapper is created in initWrappers, so the call order above
        // matters. Reordering would wrap a null adapter.
        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);

        recyclerView.setAdapter(loadMoreWrapper);

        // The field persists for as long as the fragment object lives, so a fragment whose view is
        // rebuilt with a flag still selected skips the flag reload and keeps that selection.
        if (checkedFlagIds.size() == 0) {//且头布局标签数组为空则，加载头布局
            loadFlags();
        }

        searchQuestions();
    }

    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        // The header is inflated and its views are looked up even when it is not added, so
        // refreshFlagViews can still run when a keyword hides the header.
        View stubView = LayoutInflater.from(activity).inflate(R.layout.layout_flag_top, null);
        initFlagViews(stubView);
        if (TextUtils.isEmpty(keyword)) {
            headerFooterWrapper.addHeaderView(stubView);
        }

        // The footer is always added; the search onAfter switches it between hidden, empty and
        // finished.
        headerFooterWrapper.addFootView(createFooterView());
    }

    private void initFlagViews(View stubview) {
        // A new list is made here, and loadFlags later fills this same list in place.
        flags = new ArrayList<>();

        flagLayout1 = stubview.findViewById(R.id.ll1);
        flagLayout2 = stubview.findViewById(R.id.ll2);
        flagView1 = (TextView) stubview.findViewById(R.id.type1);
        flagView2 = (TextView) stubview.findViewById(R.id.type2);
        flagView3 = (TextView) stubview.findViewById(R.id.type3);
        flagView4 = (TextView) stubview.findViewById(R.id.type4);

        flagView5 = (TextView) stubview.findViewById(R.id.type5);
        flagView6 = (TextView) stubview.findViewById(R.id.type6);
        flagView7 = (TextView) stubview.findViewById(R.id.type7);
        flagView8 = (TextView) stubview.findViewById(R.id.type8);

        flagLineView = (TextView) stubview.findViewById(R.id.tv_line);

    }

    private void loadFlags() {
        // Requests the flag list with type 4. On success, flags is replaced and the header
        // repainted, which also drops any selected id.
        GetRequest request = OkGo.get(ApiUrls.markListUrl);
        request.params("type", 4);
        request.execute(new ErrorHandlingCallback<LzyResponse<List<MarkEntity>>>(activity, false) {

            @Override
            public void onSuccess(LzyResponse<List<MarkEntity>> responses, Call call,
                                  Response response) {
                LogUtils.logResponse(responses);
                if (responses.isSuccess()) {
                    List<MarkEntity> flags = responses.data;
                    // The contents are swapped in place, because the click listeners read flags by
                    // index at click time and so see the new entries.
                    SearchWenDaFragment.this.flags.clear();
                    SearchWenDaFragment.this.flags.addAll(flags);
                    refreshFlagViews();
                } else {
                    ToastUtils.show(responses.getMsg());
                }
            }
        });
    }

    /**
     * Fills up to eight slots in order, four per row, and ignores flags past the eighth; slots
     * beyond flags.size keep whatever they showed before. For example, with 5 flags the first row
     * shows flagView1 to flagView4, and the second row is made visible with only flagView5 bound.
     * Every bound slot is repainted at full colour, and checkedFlagIds is emptied at the end.
     */
    private void refreshFlagViews() {

        if (flags.size() > 0) {
            flagLayout1.setVisibility(View.VISIBLE);
            flagLineView.setVisibility(View.VISIBLE);
            bindFlag(flagView1, flags.get(0));
            setFlagClickListener(flagView1, 0);
        } else {
            // With no flags, both rows are hidden and the divider line keeps its previous
            // visibility.
            flagLayout1.setVisibility(View.GONE);
            flagLayout2.setVisibility(View.GONE);
        }
        if (flags.size() > 1) {
            bindFlag(flagView2, flags.get(1));
            setFlagClickListener(flagView2, 1);
        }
        if (flags.size() > 2) {
            bindFlag(flagView3, flags.get(2));
            setFlagClickListener(flagView3, 2);
        }
        if (flags.size() > 3) {
            bindFlag(flagView4, flags.get(3));
            setFlagClickListener(flagView4, 3);
        }
        if (flags.size() > 4) {
            flagLayout2.setVisibility(View.VISIBLE);//显示第二排
            bindFlag(flagView5, flags.get(4));
            setFlagClickListener(flagView5, 4);
        }
        if (flags.size() > 5) {
            bindFlag(flagView6, flags.get(5));
            setFlagClickListener(flagView6, 5);
        }
        if (flags.size() > 6) {
            bindFlag(flagView7, flags.get(6));
            setFlagClickListener(flagView7, 6);
        }
        if (flags.size() > 7) {
            bindFlag(flagView8, flags.get(7));
            setFlagClickListener(flagView8, 7);
        }
        checkedFlagIds.clear();
    }

    private void bindFlag(TextView v, MarkEntity markEntity) {
        v.setText(markEntity.name);
        // A fresh shape drawable is set before tinting, and the cast below needs it to be a
        // GradientDrawable. markEntity.color must parse as a colour string.
        v.setBackground(getContext().getResources().getDrawable(R.drawable.shape_flag_corner_999));
        v.setTextColor(Color.parseColor("#ffffff"));
        GradientDrawable drawable = (GradientDrawable) v.getBackground();
        drawable.setColor(Color.parseColor(markEntity.color));
        v.setVisibility(View.VISIBLE);
    }

    private void setFlagClickListener(final TextView v, final int index) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index is captured when the listener is set, so after a reload that leaves
                // fewer flags this slot can point past the end; the guard ignores such clicks.
                if (index >= flags.size()) {
                    return;
                }
                MarkEntity markEntity = flags.get(index);
                Log.e("JiaoZiVideoPlayer", "onClick: 点击前的状态 == " + markEntity.isChecked);
                // Unchecking empties the whole selection, which matches the select branch keeping
                // only one flag checked.
                if (markEntity.isChecked) {//取消标签
                    checkedFlagIds.clear();
                    markEntity.isChecked = false;
                    GradientDrawable drawable = (GradientDrawable) v.getBackground();
                    drawable.setColor(Color.parseColor(markEntity.color));
                } else {//选中某个标签

                    // refreshFlagViews repaints every slot to its full colour and clears
                    // checkedFlagIds. That is why the id is added after this call.
                    refreshFlagViews();//重置其他所有标签状态，防止其他标签为选中状态

                    checkedFlagIds.add(markEntity.id);
                    // clearFlagChecks unsets isChecked on every entry, so after the next line only
                    // this flag is marked.
                    clearFlagChecks();
                    markEntity.isChecked = true;

                    // The checked look keeps the hue and adds alpha 0x44. For example, "#FF8800"
                    // loses its first character to become "FF8800" and then becomes "#44FF8800",
                    // about 27% opaque.
                    String colorString = markEntity.color;
                    if (!TextUtils.isEmpty(colorString)) {
                        colorString = colorString.substring(1, colorString.length());
                        colorString = "#44" + colorString;
                        GradientDrawable drawable = (GradientDrawable) v.getBackground();
                        drawable.setColor(Color.parseColor(colorString));
                    }
                }
                // In both branches the pager is reset, so the search runs from the reset state
                // with the new markIds.
                pager.reset();
                searchQuestions();
            }
        });
    }

    private void clearFlagChecks() {
        // Only the marks are changed here; colours are left to refreshFlagViews and the click
        // handler.
        for (int i = 0; i < flags.size(); i++) {
            flags.get(i).isChecked = false;
        }
    }


    /**
     * 绑定问题hotlist
     */
    private void bindQuestionViews(View stubview) {
        questionView1 = (TextView) stubview.findViewById(R.id.tv_ques1);
        questionView2 = (TextView) stubview.findViewById(R.id.tv_ques2);
        questionView3 = (TextView) stubview.findViewById(R.id.tv_ques3);
        questionView4 = (TextView) stubview.findViewById(R.id.tv_ques4);
        // Each of the four rows opens the question at its own index. The check against the
        // questions size runs at click time, so rows with no matching entry do nothing.
        questionView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (questions.size() >= 1) {
                    ProblemDetailActivity.start(getActivity(), questions.get(0), false, false);
                }
            }
        });
        questionView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (questions.size() >= 2) {
                    ProblemDetailActivity.start(getActivity(), questions.get(1), false, false);
                }
            }
        });
        questionView3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (questions.size() >= 3) {
                    ProblemDetailActivity.start(getActivity(), questions.get(2), false, false);
                }
            }
        });
        questionView4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (questions.size() >= 4) {
                    ProblemDetailActivity.start(getActivity(), questions.get(3), false, false);
                }
            }
        });

        // From here on, flags refers to the list shown by the horizontal flagAdapter.
        flags = new ArrayList<>();
        flagAdapter = new AskTypeAdapter(activity, flags);
        flagRecyclerView = (RecyclerView) stubview.findViewById(R.id.type_recycler_view);
        final LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        flagRecyclerView.setLayoutManager(manager);
        flagRecyclerView.setAdapter(flagAdapter);
    }

    private void initBanner(View stubview) {
        List<Integer> array = Arrays.asList(bannerImages);
        ConvenientBanner convenientBannerCorner = (ConvenientBanner) stubview
                .findViewById(R.id.banner_layout);
        convenientBannerCorner.setPages(new BannerHolderCreator() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, array);
        convenientBannerCorner.setPageIndicator(new int[]{R.drawable.icon_point_white, R.drawable.icon_point_blue});
        convenientBannerCorner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        convenientBannerCorner.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        // The banner pages advance every 3000 ms.
        convenientBannerCorner.startTurning(3000L);
    }

    @Override
    public void initListeners() {
        // Pull-to-refresh resets the pager. Flags are reloaded only when none is selected, because
        // a flag reload empties checkedFlagIds and repaints the header.
        pullRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {//下拉刷新接口

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pager.reset();
                if (checkedFlagIds.size() == 0) {//且头布局标签数组为空则，加载头布局
                    loadFlags();
                }
                searchQuestions();
            }

        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Shows the floating button when scrolling stops and hides it on drag, so
                    // HomeFragment2.instance must be set while this list scrolls.
                    HomeFragment2.instance.animateFab(true);
                    int lastVisibleItemPosition;

                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // GridLayoutManager is tested before LinearLayoutManager because a grid
                    // manager is also a linear one.
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager)
                                .findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                                .findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager)
                                .getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager)
                                .findLastVisibleItemPositions(lastPositions);
                        lastVisibleItemPosition = maxValue(lastPositions);
                    } else {
                        lastVisibleItemPosition = -1;
                    }
                    // Fires only when the second-to-last item is exactly the last visible one, for
                    // example position 20 when getItemCount is 22. It also needs hasMore true and
                    // no pending load.
                    if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount()
                            - 2 && hasMore && !loadingMore) {
                        loadingMore = true;
                        pager.loadMore();
                        searchQuestions();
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
     * 瀑布流最大值
     */
    private int maxValue(int[] lastPositions) {
        // Needs at least one span; for example, {5, 8, 7} gives 8.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            max = value > max ? value : max;
        }
        return max;
    }

    public void searchQuestions() {

        GetRequest request = OkGo.get(ApiUrls.searchProblemUrl);
        // A refresh sends getPageNo() unchanged, while a load-more sends getPageNo() + 1. The
        // pager advances only after that page returns rows, so an empty or failed load-more asks
        // for the same page next time.
        if (pager.isRefresh()) {
            request.params("pageIndex", String.valueOf(pager.getPageNo()));
        } else {
            request.params("pageIndex", String.valueOf(pager.getPageNo() + 1));
        }
        if (checkedFlagIds.size() > 0) {
            // The selected ids are joined with commas, for example [12] gives "12", and the
            // parameter is left out when nothing is selected.
            request.params("markIds", StringUtils.join(checkedFlagIds, ","));
        }
        request.params("pageSize", pager.getPageSize());
        request.params("keyword", keyword);
        request.execute(new ErrorHandlingCallback<LzyResponse<List<AskEntity>>>(activity, false) {

            @Override
            public void onSuccess(LzyResponse<List<AskEntity>> responses, Call call,
                                  Response response) {
                LogUtils.logResponse(responses);

                if (responses.isSuccess()) {
                    List<AskEntity> data = responses.data;
                    Log.e("JiaoZiVideoPlayer", "onSuccess: w size = " + (data == null ? 0 : data.size()));
                    // An empty page on a refresh clears the old rows.
                    if (data == null || data.size() <= 0) {
                        // An empty page ends paging, and a load-more keeps the rows it already
                        // has.
                        hasMore = false;
                        if (pager.isRefresh()) {
                            askList.clear();
                            adapter.notifyDataChanged();
                        }
                        return;
                    }
                    // A refresh replaces the rows and reopens paging, while a load-more advances
                    // the pager and appends.
                    if (pager.isRefresh()) {
                        askList.clear();
                        hasMore = true;
                    } else {
                        pager.nextPage();
                    }
                    // A short page marks the end: with a page size of 10 and 7 rows, hasMore
                    // becomes false and onAfter turns off load-more.
                    if (data.size() < pager.getPageSize()) {
                        hasMore = false;
                    }
                    askList.addAll(data);
                    // The listener is set again on every successful page and sends row menu taps
                    // to showAskActions.
                    adapter.setListener(new SearchWendaAdapter.SearchOperationListener() {

                        @Override
                        public void onItemOperate(AskEntity askEntity, int position, int operationType) {
                            showAskActions(askEntity, position, operationType);
                        }
                    });
                    adapter.notifyDataChanged();
                } else {
                    ToastUtils.show(responses.getMsg());
                }

            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<AskEntity>> response, @Nullable Exception e) {
                super.onAfter(response, e);
                // This runs after both success and failure, so loadingMore is released here and
                // whichever indicator was active is finished.
                loadingMore = false;
                if (pager.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                    hideFooter();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // The footer shows the empty state when there are no rows and the finished state
                // once hasMore is false; otherwise it stays as it was, and a refresh hides it
                // first.
                if (askList == null || askList.size() == 0) {
                    showEmptyFooter();
                } else if (!hasMore) {
                    showLoadFinishFooter();
                }
                Log.e("JiaoZiVideoPlayer", "onAfter: enableLoadmore w = " + hasMore);
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });

    }


    private void collectCheckedFlagIds() {
        // Rebuilds checkedFlagIds from the isChecked marks in flag order; when flags is null the
        // ids are left untouched.
        if (flags != null) {
            checkedFlagIds.clear();
            for (int i = 0; i < flags.size(); i++) {
                MarkEntity markEntity = flags.get(i);
                if (markEntity.isChecked) {
                    checkedFlagIds.add(markEntity.id);
                    Log.e("JiaoZiVideoPlayer", "dogetCheckFlag: " + "选中的id == " + markEntity.id);
                }
            }
        }
    }

    private void loadQuestions() {

        GetRequest request = OkGo.get(ApiUrls.problemListUrl);
        request.execute(new ErrorHandlingCallback<LzyResponse<List<AskEntity>>>(activity, false) {

            @Override
            public void onSuccess(LzyResponse<List<AskEntity>> responses, Call call,
                                  Response response) {
                LogUtils.logResponse(responses);

                if (responses.isSuccess()) {
                    // Fills up to four question rows with titles by index and leaves rows past the
                    // list length untouched. The list is kept for the row click handlers.
                    questions = responses.data;
                    if (questions.size() >= 1) {
                        questionView1.setText(questions.get(0).title);
                        questionView1.setVisibility(View.VISIBLE);
                    }
                    if (questions.size() >= 2) {
                        questionView2.setText(questions.get(1).title);
                        questionView2.setVisibility(View.VISIBLE);
                    }
                    if (questions.size() >= 3) {
                        questionView3.setText(questions.get(2).title);
                        questionView3.setVisibility(View.VISIBLE);
                    }
                    if (questions.size() >= 4) {
                        questionView4.setText(questions.get(3).title);
                        questionView4.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.show(responses.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<AskEntity>> response, @Nullable Exception e) {
                super.onAfter(response, e);

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleRefrsh(ArticleRefreshEvent event) {
        // Only resets the pager, so the next searchQuestions call runs from the reset state.
        pager.reset();
    }

    /**
     * 问题的编辑点击事件
     */
    private void showAskActions(final AskEntity askEntity, final int position, final int opera) {
        final UserEntitiy userEntitiy = PreferenceCache.getUser();
        // Overwrites the userId field with the question author's id. The menu then offers delete
        // when that id matches the logged-in user, and report otherwise.
        userId = askEntity.userInfo.userId;
        String[] strs = null;
        String title3;
        // 1 为问答问题
        final int type = opera;
        // The collection state counts only for operation type 1; other types treat the item as not
        // collected.
        final int collected = type == 1 ? askEntity.isCollected : 0;
        if (collected == 0) {
            title3 = "收藏";
        } else {
            title3 = "取消收藏";
        }
        String title4 = userEntitiy.userId == userId ? "删除" : "举报";

        strs = new String[]{"分享", title3, title4};
        final ActionSheetDialog2 sheetDialog2 = new ActionSheetDialog2(getActivity(), strs, null);
        sheetDialog2.setCancelable(false).show();

        sheetDialog2.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long resId) {
                // Positions follow strs: 0 is share, 1 toggles collection, and 2 is delete or
                // report. For type 2, share and collect do nothing, and report opens with
                // target_type 5 and no target_id.
                switch (pos) {
                    case 0:
                        if (type == 1) {
                            String iconStr = "";
                            // The first image, if there is one, becomes the share icon; with no
                            // images an empty string is passed.
                            if (askEntity.images.size() > 0) {
                                iconStr = askEntity.images.get(0);
                            }
                            shareAsk(askEntity.title, askEntity.content, iconStr, 0,
                                    askEntity.id);
                        } else if (type == 2) {
                        }
                        break;
                    case 1:
                        if (type == 1) {
                            collectAsk(askEntity.id, collected);
                        } else if (type == 2) {
                        }
                        break;
                    case 2:
                        if (userEntitiy.userId == userId) {
                            if (type == 1) {
                                deleteAsk(askEntity.id, pos);
                            } else if (type == 2) {
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), ReportActivity.class);
                            if (type == 1) {
                                intent.putExtra("target_type", 4);
                                intent.putExtra("target_id", askEntity.id);
                            } else if (type == 2) {
                                intent.putExtra("target_type", 5);
                            }
                            startActivity(intent);
                        }
                        break;
                    default:
                }
                // The dialog is not cancelable, so each choice closes it here.
                sheetDialog2.dismiss();
            }
        });

    }

    public void shareAsk(String title, String content, String url, int replyId, int askId) {

        ShareDialogHelper shareDialogHelper = new ShareDialogHelper(getActivity());
        shareDialogHelper.setListener(new ShareDialogHelper.ShareDialogListener() {

            @Override
            public void onShareFailed() {

            }

            @Override
            public void onPlatformShared(String platformId) {

            }

            @Override
            public void onDialogDismissed() {

            }

            @Override
            public void onDialogCancel() {

            }
        });
        // A replyId of 0 links to the question page, so askId 42 gives problemWebUrl + "42".
        // Otherwise, replyId 7 gives replyWebUrl + "replyId=7&wap=42".
        String webUrl = replyId == 0 ? ApiUrls.problemWebUrl + askId : ApiUrls.replyWebUrl
                + "replyId=" + replyId + "&wap=" + askId;
        shareDialogHelper.showSimpleShareDialog(title, content, url, webUrl);

    }

    /**
     * 收藏
     */
    private void collectAsk(final int id, final int type) {
        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", id);
        request.params("targetType", 4);
        // type is the current collected state. A value of 1 sends type 0 and sets matching rows to
        // 0, while 0 sends 1 and sets them to 1.
        request.params("type", type == 1 ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {

            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response response2) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    // Every row in askList with this id gets the new state, and the toast is
                    // chosen from the state before the toggle.
                    for (AskEntity ask : askList) {
                        if (ask.id == id) {
                            ask.isCollected = type == 1 ? 0 : 1;
                        }
                    }
                    ToastUtils.show(type == 1 ? "取消收藏成功" : "收藏成功");
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    private void collectAnswer(int id, final int type) {
        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", id);
        request.params("targetType", 5);
        // Uses the same toggle as collectAsk but with target type 5, and leaves askList unchanged.
        request.params("type", type == 1 ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {

            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response response2) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    ToastUtils.show(type == 1 ? "取消收藏成功" : "收藏成功");
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    /**
     * 删除
     */
    private void deleteAsk(int id, final int position) {
        OkGo
                .delete(ApiUrls.deleteProblemUrl + id)
                .execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {

                    @Override
                    public void onSuccess(LzyResponse<Object> response, Call call, Response response2) {
                        LogUtils.logResponse(response);
                        if (response.isSuccess()) {
                            ToastUtils.show("删除成功");
                            // On success, autoRefresh starts a pull-to-refresh, which reloads the
                            // list from the reset pager.
                            pullRefreshLayout.autoRefresh();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    private void deleteAnswer(int id, final int position) {
        OkGo
                .delete(ApiUrls.deleteProblemReplyUrl + id)
                .execute(new ErrorHandlingCallback<LzyResponse<Object>>(getActivity(), true) {

                    @Override
                    public void onSuccess(LzyResponse<Object> response, Call call, Response response2) {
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
