/*
 * Shows a paged list of videos, filtered by an optional keyword and by one selectable mark drawn
 * as up to eight colored tabs in a list header. initViews reads the arguments, wraps EatAdapter in
 * a header/footer wrapper and then in a load-more wrapper, and starts the first video and mark
 * requests. Tab clicks, pull-to-refresh, load-more, scrolling near the end and ArticleRefreshEvent
 * all end in loadVideos, which rebuilds markIds from the checked flags and pages through
 * pageHelper. The flags list, markIds, videoList and hasMore are shared between these callbacks
 * and the async responses that update them.
 */
package com.rentelin.toothdiary.view.fragment;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayer;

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
import com.rentelin.toothdiary.model.entity.MarkEntity;
import com.rentelin.toothdiary.model.entity.VideoInfoEntity;
import com.rentelin.toothdiary.view.adapter.EatAdapter;
import com.rentelin.toothdiary.view.adapter.VideoTypeAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EatListFragment extends BaseFragment {

    /**
     * Mark tabs in display order. Index 0 is the built-in "all" entry, which both initFlagViews
     * and loadFlags add first, and only the first eight entries get a tab.
     */
    private List<MarkEntity> flags;
    private int userId;

    private int onlyHot = 0;
    /**
     * Ids sent as the markIds query value. It is rebuilt from the checked flags at the start of
     * every loadVideos and cleared by refreshFlagViews, so it stays empty while only "all" is
     * checked.
     */
    private List<Integer> markIds = new ArrayList<>();

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    List<VideoInfoEntity> videoList;
    EatAdapter videoAdapter;
    PageHelper pageHelper;

    private VideoTypeAdapter typeAdapter;
    private RecyclerView typeRecyclerView;

    /**
     * Points to the fragment whose views were set up most recently, and a later instance
     * overwrites it.
     */
    public static EatListFragment currentInstance;

    /**
     * Whether the server may have another page. It turns false once a page returns fewer than
     * pageSize items or none, and it drives both the scroll prefetch and setEnableLoadmore.
     */
    private boolean hasMore = true;
    private String types;

    /**
     * The arguments are read back in initViews, and the boolean is stored as 1 or 0 under
     * "onlyHot".
     */
    public static EatListFragment newTypesInstance(String typesArg,int userId,boolean onlyHot) {
        EatListFragment instance = new EatListFragment();
        Bundle args = new Bundle();
        args.putString("types", typesArg);
        args.putInt("userId", userId);
        args.putInt("onlyHot", onlyHot ? 1 : 0 );
        instance.setArguments(args);
        return instance;
    }

    /**
     * No userId or onlyHot is stored, so initViews reads both as 0 through Bundle.getInt's
     * default. A non-empty keyword also keeps the flag header out of the list.
     */
    public static EatListFragment newKeywordInstance(String keyword) {
        EatListFragment instance = new EatListFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        instance.setArguments(args);
        return instance;
    }


    private String keyword;

    /**
     * Replaces the keyword and fires a new request at once. The page state is reset first, so the
     * result replaces the list from the first page.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // pageHelper is created in initViews, so this must only be called after the view has been
        // set up.
        pageHelper.reset();
        loadVideos();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_article_list;
    }


    @Override
    public void initViews(View view) {
        currentInstance = this;
        keyword = getArguments().getString("keyword");
        userId = getArguments().getInt("userId",0);
        types = getArguments().getString("types");
        onlyHot = getArguments().getInt("onlyHot");
        // Binding has to happen before recyclerView and pullRefreshLayout are used below and in
        // initListeners.
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        pageHelper = new PageHelper();

        videoList = new ArrayList<>();
        videoAdapter = new EatAdapter(activity, videoList);
        // Order matters. initWrappers creates headerFooterWrapper around
        // videoAdapter, and the load-more wrapper must wrap that, so this call has to come before
        // line 125.
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
        videoAdapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        loadVideos();
        // At this point flags holds only the "all" entry, so when that entry has no non-zero id,
        // loadVideos has just left markIds empty and loadFlags runs to fill the tabs.
        if(markIds.size() == 0){
            loadFlags();
        }
    }

    private void initWrappers() {
        headerFooterWrapper = new HeaderAndFooterWrapper<>(videoAdapter);
        View headerView = LayoutInflater.from(activity).inflate(R.layout.layout_flag_top, null);
        initFlagViews(headerView);
        // the flag header is only shown when not searching by keyword
        if(TextUtils.isEmpty(keyword)) {
            headerFooterWrapper.addHeaderView(headerView);
        }
        headerFooterWrapper.addFootView(createFooterView());
    }


    private void initFlagViews(View view) {
        // Starts with just the "all" entry. The tabs stay unbound until loadFlags succeeds and
        // calls refreshFlagViews.
        flags = new ArrayList<>();
        MarkEntity label = new MarkEntity();
        label.isChecked = true;
        label.color = "#5BA8F7";
        label.name = "全部";
        flags.add(label);
        flagRowTop = view.findViewById(R.id.ll1);
        flagRowBottom = view.findViewById(R.id.ll2);
        flagTab1 = (TextView) view.findViewById(R.id.type1);
        flagTab2 = (TextView) view.findViewById(R.id.type2);
        flagTab3 = (TextView) view.findViewById(R.id.type3);
        flagTab4 = (TextView) view.findViewById(R.id.type4);
        flagTab5 = (TextView) view.findViewById(R.id.type5);
        flagTab6 = (TextView) view.findViewById(R.id.type6);
        flagTab7 = (TextView) view.findViewById(R.id.type7);
        flagTab8 = (TextView) view.findViewById(R.id.type8);
    }


    private TextView flagTab1, flagTab2, flagTab3, flagTab4, flagTab5, flagTab6, flagTab7, flagTab8;
    private View flagRowTop, flagRowBottom;

    /**
     * The listener captures an index, not an entity. After loadFlags rebuilds flags, the same tab
     * acts on whatever entity now sits at that index, and refreshFlagViews sets a new listener on
     * every call.
     */
    private void bindFlagClick(final TextView textView, final int index) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarkEntity flag = flags.get(index);
                // Tapping the tab that is already checked does nothing, so a selection only
                // changes when another tab, such as "all", is picked.
                if (!flag.isChecked) {
                    if (flag.id != 0) {
                        Log.e("JiaoZiVideoPlayer", "onClick: id ==== " + flag.id);
                        // This add is wiped by refreshFlagViews below and rebuilt by
                        // collectCheckedMarkIds in loadVideos. The filter really comes from
                        // isChecked.
                        markIds.add(flag.id);
                    }
                    // Clearing every flag before checking this one leaves only this flag checked.
                    // collectCheckedMarkIds then yields just its id, e.g. tapping a mark with id 7
                    // sends markIds=7.
                    clearFlagChecks();
                    flag.isChecked = true;
                    refreshFlagViews();
                    String labelColor = flag.color;
                    if (!TextUtils.isEmpty(labelColor)) {
                        // selected flag gets a translucent variant of its color
                        String s = labelColor.substring(1, labelColor.length());
                        ((GradientDrawable) textView.getBackground()).setColor(Color.parseColor("#44" + s));
                    }
                    // The page state is reset before loading, so the response replaces the list
                    // instead of being appended to it.
                    pageHelper.reset();
                    loadVideos();
                }
            }
        });
    }

    private void clearFlagChecks() {
        for (int i = 0; i < flags.size(); i++) {
            flags.get(i).isChecked = false;
        }
    }

    private void onHeaderBound(View headerView) {
    }


    /**
     * Fetches the type-3 marks and rebuilds flags with "all" checked first. This drops any
     * previous selection. When response.data is null, only the "all" entry is kept.
     */
    private void loadFlags() {
        GetRequest request = OkGo.get(ApiUrls.markListUrl);
        request.params("type", 3);
        request.execute(new ErrorHandlingCallback<LzyResponse<List<MarkEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<MarkEntity>> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<MarkEntity> datas = response.data;
                    // Cleared in place, so the tab listeners, which index into this same list, see
                    // the new entries.
                    flags.clear();
                    MarkEntity label = new MarkEntity();
                    label.isChecked = true;
                    label.color = "#5BA8F7";
                    label.name = "全部";
                    flags.add(label);
                    if (datas != null) {
                        flags.addAll(datas);
                    }
                    refreshFlagViews();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    private void refreshFlagViews() {
        // Everything is hidden first, so tabs left over from a longer earlier list disappear. GONE
        // rows take no space, while INVISIBLE tabs keep their slot in a visible row.
        flagRowTop.setVisibility(View.GONE);
        flagRowBottom.setVisibility(View.GONE);
        flagTab1.setVisibility(View.INVISIBLE);
        flagTab2.setVisibility(View.INVISIBLE);
        flagTab3.setVisibility(View.INVISIBLE);
        flagTab4.setVisibility(View.INVISIBLE);
        flagTab5.setVisibility(View.INVISIBLE);
        flagTab6.setVisibility(View.INVISIBLE);
        flagTab7.setVisibility(View.INVISIBLE);
        flagTab8.setVisibility(View.INVISIBLE);

        // Tabs 1 to 4 fill the top row and tabs 5 to 8 the bottom row, which appears only with
        // more than four flags. For example, six flags show four tabs on top and two below, with
        // two invisible slots. Entries past index 7 stay in flags but get no tab.
        if (flags.size() > 0) {
            flagRowTop.setVisibility(View.VISIBLE);
            MarkEntity flag = flags.get(0);
            bindFlagView(flagTab1, flag);
            bindFlagClick(flagTab1, 0);
        } else {
            flagRowTop.setVisibility(View.GONE);
            flagRowBottom.setVisibility(View.GONE);
        }
        if (flags.size() > 1) {
            MarkEntity flag = flags.get(1);
            bindFlagView(flagTab2, flag);
            bindFlagClick(flagTab2, 1);
        }
        if (flags.size() > 2) {
            MarkEntity flag = flags.get(2);
            bindFlagView(flagTab3, flag);
            bindFlagClick(flagTab3, 2);
        }
        if (flags.size() > 3) {
            MarkEntity flag = flags.get(3);
            bindFlagView(flagTab4, flag);
            bindFlagClick(flagTab4, 3);
        }
        if (flags.size() > 4) {
            flagRowBottom.setVisibility(View.VISIBLE);
            MarkEntity flag = flags.get(4);
            bindFlagView(flagTab5, flag);
            bindFlagClick(flagTab5, 4);
        }
        if (flags.size() > 5) {
            MarkEntity flag = flags.get(5);
            bindFlagView(flagTab6, flag);
            bindFlagClick(flagTab6, 5);
        }
        if (flags.size() > 6) {
            MarkEntity flag = flags.get(6);
            bindFlagView(flagTab7, flag);
            bindFlagClick(flagTab7, 6);
        }
        if (flags.size() > 7) {
            MarkEntity flag = flags.get(7);
            bindFlagView(flagTab8, flag);
            bindFlagClick(flagTab8, 7);
        }
        // Clears the id filter. The next loadVideos rebuilds it from the checked flags.
        markIds.clear();
    }

    /**
     * Resets the background drawable on every bind. A checked flag gets its color at alpha 0x44,
     * for example "#5BA8F7" becomes "#445BA8F7". An unchecked flag gets the opaque color. The
     * color must start with '#', and an unchecked flag with an empty color keeps the default background.
     */
    private void bindFlagView(TextView view, MarkEntity flag) {
        view.setText(flag.name);
        view.setTextColor(Color.parseColor("#ffffff"));
        view.setBackground(getContext().getResources().getDrawable(R.drawable.shape_flag_corner_999));
        view.setVisibility(View.VISIBLE);
        if (flag.isChecked) {
            String labelColor = flag.color;
            if (!TextUtils.isEmpty(labelColor)) {
                String s = labelColor.substring(1, labelColor.length());
                ((GradientDrawable) view.getBackground()).setColor(Color.parseColor("#44" + s));
            }
        } else if (!TextUtils.isEmpty(flag.color)) {
            ((GradientDrawable) view.getBackground()).setColor(Color.parseColor(flag.color));
        }
    }

    @Override
    public void initListeners() {

        pullRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageHelper.reset();
                loadVideos();
                // loadVideos has just rebuilt markIds synchronously. A chosen mark therefore
                // survives the refresh, and the tabs are refetched only while no non-zero checked
                // id exists.
                if(markIds.size() == 0){
                    loadFlags();
                }
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // loadVideos requests getPageNo() + 1 whenever pageHelper does not report a
                // refresh.
                pageHelper.loadMore();
                loadVideos();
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

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {


                    HomeFragment2.instance.animateFab(true);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                    int lastVisibleItemPosition = -1;
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // Holds one slot per span. The largest last-visible position across the
                        // spans is taken as the list's last visible item.
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        lastVisibleItemPosition = findMaxPosition(lastPositions);
                    }
                    // prefetch the next page once the item before the footer is visible
                    if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 2
                            && hasMore) {
                        // Takes the same path as the load-more listener, and the hasMore check
                        // stops scrolling from requesting past the last page. For example, with 12
                        // items in the layout manager, the prefetch starts when position 10 is the
                        // last one visible.
                        pageHelper.loadMore();
                        loadVideos();
                    }

                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HomeFragment2.instance.animateFab(false);
                }
            }
        });


    }

    /**
     * Needs at least one position, since positions[0] throws on an empty array. Returns the
     * largest value, e.g. {5, 8, 7} gives 8.
     */
    private int findMaxPosition(int[] positions) {
        int max = positions[0];
        for (int value : positions) {
            max = value > max ? value : max;
        }
        return max;
    }

    /**
     * Builds one page request from the current keyword, page state and checked marks, and applies
     * the result to videoList and hasMore when it arrives. Callers reset or advance pageHelper
     * first to choose between replacing and appending.
     */
    public void loadVideos() {
        // Has to run first, because markIds is rebuilt from flags here and then sent below.
        collectCheckedMarkIds();
        GetRequest request = OkGo.get(ApiUrls.videoListUrl);
        if (!TextUtils.isEmpty(keyword)) {
            request.params("keyword", keyword);
        }
        // A refresh asks for the helper's current page and anything else asks for the page after
        // it. pageHelper only moves forward through nextPage below, after a load-more returns
        // items, so an empty or failed load-more does not advance it.
        if (pageHelper.isRefresh()) {
            request.params("pageIndex", String.valueOf(pageHelper.getPageNo()));
        } else {
            request.params("pageIndex", String.valueOf(pageHelper.getPageNo() + 1));
        }
        if (markIds.size() > 0) {
            // Joined with commas, e.g. [7] becomes "7". The parameter is left out when no non-zero
            // id is checked.
            request.params("markIds", StringUtils.join(markIds, ","));
        }
        request.params("pageSize", pageHelper.getPageSize());
        request.execute(new ErrorHandlingCallback<LzyResponse<List<VideoInfoEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<VideoInfoEntity>> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<VideoInfoEntity> v = response.data;
                    Log.e("JiaoZiVideoPlayer", "onSuccess: v size = " + (v == null ? 0 : v.size()));
                    if (v != null && v.size() > 0) {

                        if (pageHelper.isRefresh()) {
                            videoList.clear();
                            // hasMore is reset only when a refresh returns data. An empty refresh
                            // clears the list and sets hasMore to false.
                            hasMore = true;
                        } else {
                            // Advances only on a non-empty page, which matches the +1 used when
                            // the request was built.
                            pageHelper.nextPage();
                        }

                        // A short page ends paging, e.g. 7 items with pageSize 10 sets hasMore to
                        // false.
                        if (v.size() < pageHelper.getPageSize()) {
                            hasMore = false;
                        }
                        videoList.addAll(v);
                        videoAdapter.notifyDataChanged();
                    } else {
                        // An empty page ends paging, and on load-more the list is left as it is.
                        hasMore = false;
                        if (pageHelper.isRefresh()) {
                            videoList.clear();
                            videoAdapter.notifyDataChanged();
                        }
                    }
                } else {
                    // A failed response leaves videoList and hasMore unchanged.
                    ToastUtils.show(response.getMsg());
                }

            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<VideoInfoEntity>> response, @Nullable Exception e) {
                super.onAfter(response, e);

                if (pageHelper.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                    hideFooter();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                if (videoList == null || videoList.size() == 0) {
                    showEmptyFooter();
                } else {
                    if (!hasMore) {
                        showLoadFinishFooter();
                    }
                }
                Log.e("JiaoZiVideoPlayer", "onAfter: enableLoadmore v == " + hasMore);
                // The load-more gesture is turned off after the last page and turned back on when
                // a refresh returns data.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });

    }

    /**
     * Does nothing while flags is null. Otherwise markIds ends up holding the non-zero ids of the
     * checked flags.
     */
    private void collectCheckedMarkIds() {
        if (flags != null) {
            markIds.clear();
            for (int i = 0; i < flags.size(); i++) {
                MarkEntity markEntity = flags.get(i);
                if (markEntity.isChecked) {
                    if(markEntity.id != 0) {
                        markIds.add(markEntity.id);
                    }
                    Log.e("JiaoZiVideoPlayer", "dogetCheckFlag: 选中的id == " + markEntity.id);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleRefrsh(ArticleRefreshEvent event) {
        pageHelper.reset();
        loadVideos();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Releases every JZVideoPlayer when the fragment is paused.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
