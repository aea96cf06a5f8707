/*
 * Home tab. initViews wires up the timer area, banner, recommendation list, entry buttons and a
 * floating publish menu, and setUpViews calls reloadHome. reloadHome fires three independent
 * requests, for the brace timer, the banners and the recommendations. Each callback updates only
 * its own views, so they may finish in any order. The publish button is attached outside this
 * fragment's layout, so onHiddenChanged, onDestroyView and the list's scroll state show, hide,
 * slide or detach it. showTimer also pushes the start date to MineFragement when that instance
 * exists.
 */
package com.rentelin.toothdiary.view.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.only.core.base.fragment.BaseFragment;
import com.lzy.okgo.OkGo;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.model.entity.BannerEntity;
import com.rentelin.toothdiary.model.entity.CalenderEntity;
import com.rentelin.toothdiary.model.entity.RecommendEntity;
import com.rentelin.toothdiary.model.entity.TimerEntity;
import com.rentelin.toothdiary.view.activity.ArticleIssueActivity;
import com.rentelin.toothdiary.view.activity.AskIssueActivity;
import com.rentelin.toothdiary.view.activity.DynamicIssueActivity;
import com.rentelin.toothdiary.view.activity.HuatiActivity;
import com.rentelin.toothdiary.view.activity.KepuListActivity;
import com.rentelin.toothdiary.view.activity.NearHospitalActivity;
import com.rentelin.toothdiary.view.activity.QuestionListActivity;
import com.rentelin.toothdiary.view.activity.ToothRecordActivity;
import com.rentelin.toothdiary.view.activity.WebviewActivity;
import com.rentelin.toothdiary.view.adapter.TwoTypeAdapter;
import com.rentelin.toothdiary.view.widget.banner.BannerHolder2;
import com.rentelin.toothdiary.view.widget.banner.BannerHolderCreator;
import com.rentelin.toothdiary.view.widget.banner.ConvenientBanner;
import com.rentelin.toothdiary.view.widget.banner.listener.BannerClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页：牙套计时（点开记牙齿日历）、轮播图、推荐的文章和视频，右下角发布按钮（动态、问答、文章）。
 */
public class HomeFragment2 extends BaseFragment {

    /**
     * Points at the fragment whose view was built last, for code that reaches the home page
     * statically. It is set in initViews and never cleared here.
     */
    public static HomeFragment2 instance;

    /**
     * 牙套计时，时间为毫秒
     */
    public TimerEntity timer;
    public boolean tipShown;

    private TextView timerDaysTxt;
    private TextView timerBeginTxt;
    private TextView timerNextTxt;
    private ConvenientBanner banner;
    /**
     * Owned by this fragment and shared with TwoTypeAdapter. The recommendation callback refills
     * it in place and then notifies the adapter.
     */
    private final List<RecommendEntity> recommends = new ArrayList<>();
    private TwoTypeAdapter adapter;
    private FloatingActionButton fab;
    private FloatingActionMenu fabMenu;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home2;
    }

    @Override
    public void initViews(View view) {
        instance = this;
        timerDaysTxt = (TextView) view.findViewById(R.id.tv_timer_days);
        timerBeginTxt = (TextView) view.findViewById(R.id.tv_timer_begin);
        timerNextTxt = (TextView) view.findViewById(R.id.tv_timer_next);
        banner = (ConvenientBanner) view.findViewById(R.id.home_banner);
        ListView listView = (ListView) view.findViewById(R.id.home_recommend_list);
        adapter = new TwoTypeAdapter(activity, recommends);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state other than idle slides the button away, and returning to idle
                // brings it back.
                animateFab(scrollState == SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        view.findViewById(R.id.home_timer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar record is fetched first, and the record screen opens only after the
                // response arrives.
                openToothRecord();
            }
        });
        initFab();
        initEntries(view);
    }

    /**
     * 首页入口：附近门诊、科普文章、口腔问答、话题
     */
    private void initEntries(View view) {
        view.findViewById(R.id.home_entry_near).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, NearHospitalActivity.class));
            }
        });
        view.findViewById(R.id.home_entry_kepu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KepuListActivity.start(activity, "科普文章", 0);
            }
        });
        view.findViewById(R.id.home_entry_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionListActivity.start(activity, "口腔问答", 0);
            }
        });
        view.findViewById(R.id.home_entry_huati).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuatiActivity.launch(activity);
            }
        });
    }

    /**
     * 牙齿日历：取当前记录后打开记录页（还没有记录时为空）
     */
    private void openToothRecord() {
        // Nothing opens on a failed response. On success, response.data is passed on exactly as
        // received.
        OkGo.get(ApiUrls.userCalenderUrl).execute(new ErrorHandlingCallback<LzyResponse<CalenderEntity>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<CalenderEntity> response, Call call, Response rawResponse) {
                if (response.isSuccess()) {
                    ToothRecordActivity.start(activity, response.data);
                }
            }
        });
    }

    private void initFab() {
        TextView icon = new TextView(activity);
        icon.setText("发布");
        icon.setTextColor(0xFFFFFFFF);
        icon.setGravity(Gravity.CENTER);
        icon.setBackgroundColor(0xFF1E88E5);
        // Size and margins go through dp(), so the button keeps the same 56dp size and 16dp/66dp
        // offsets from the bottom-right corner at any screen density.
        FloatingActionButton.LayoutParams params = new FloatingActionButton.LayoutParams(dp(56), dp(56), Gravity.BOTTOM | Gravity.RIGHT);
        params.setMargins(0, 0, dp(16), dp(66));
        fab = new FloatingActionButton.Builder(activity).setContentView(icon).setLayoutParams(params).build();
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(activity);
        // Each sub-button closes the menu without animation before starting its publish screen, so
        // the menu is not left open when the user comes back.
        fabMenu = new FloatingActionMenu.Builder(activity)
                .addSubActionView(menuItem(itemBuilder, "动态", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fabMenu.close(false);
                        DynamicIssueActivity.start(activity);
                    }
                }))
                .addSubActionView(menuItem(itemBuilder, "问答", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fabMenu.close(false);
                        AskIssueActivity.start(activity);
                    }
                }))
                .addSubActionView(menuItem(itemBuilder, "文章", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fabMenu.close(false);
                        ArticleIssueActivity.start(activity);
                    }
                }))
                .attachTo(fab)
                .build();
    }

    /**
     * One builder is reused for all three items. Each call sets a new content view before build,
     * so every button gets its own label.
     */
    private View menuItem(SubActionButton.Builder builder, String text, View.OnClickListener listener) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(0xFF1E88E5);
        View button = builder.setContentView(item).build();
        button.setOnClickListener(listener);
        return button;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. 56 at density 3.0 gives 168.5, cut to 168. 16 at density
        // 1.5 gives 24.5, cut to 24.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setUpViews() {
        reloadHome();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 发布按钮挂在Activity上，只在首页显示
        if (fab == null) {
            return;
        }
        // Closing an open menu first keeps its sub-buttons from staying on screen while the button
        // is hidden.
        if (hidden && fabMenu.isOpen()) {
            fabMenu.close(false);
        }
        fab.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Detaching removes the button from wherever initFab attached it, so it does not outlive
        // this view.
        fab.detach();
        super.onDestroyView();
    }

    /**
     * 列表滚动时隐藏发布按钮，停下后显示
     */
    public void animateFab(boolean show) {
        // Does nothing while the tab is hidden or before initFab has run.
        if (fab != null && !isHidden()) {
            // Hiding moves the button down by its height plus the 66dp bottom margin, which takes
            // it fully below the bottom edge. Showing returns it to 0.
            fab.animate().translationY(show ? 0 : fab.getHeight() + dp(66)).setDuration(200).start();
        }
    }

    /**
     * 重新加载首页内容：牙套计时、轮播图和推荐
     */
    public void reloadHome() {
        OkGo.get(ApiUrls.homeTimerUrl).execute(new ErrorHandlingCallback<LzyResponse<TimerEntity>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<TimerEntity> response, Call call, Response rawResponse) {
                // A successful response with null data still reaches showTimer, which then shows
                // the not-set message.
                if (response.isSuccess()) {
                    showTimer(response.data);
                }
            }
        });
        OkGo.get(ApiUrls.bannerListUrl).execute(new ErrorHandlingCallback<LzyResponse<List<BannerEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<BannerEntity>> response, Call call, Response rawResponse) {
                // Null banner or recommendation data is ignored, so whatever was shown before
                // stays.
                if (response.isSuccess() && response.data != null) {
                    showBanners(response.data);
                }
            }
        });
        OkGo.get(ApiUrls.homeRecommendUrl).execute(new ErrorHandlingCallback<LzyResponse<List<RecommendEntity>>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<List<RecommendEntity>> response, Call call, Response rawResponse) {
                if (response.isSuccess() && response.data != null) {
                    recommends.clear();
                    recommends.addAll(response.data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void showTimer(TimerEntity entity) {
        // Stored even when null, so timer always matches the latest successful response.
        timer = entity;
        if (entity == null) {
            timerDaysTxt.setText("还没有设置戴牙套的时间");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        // Counts whole days elapsed, rounded down by integer division. For example, 36 hours after
        // beginTime gives 1.
        long days = (System.currentTimeMillis() - entity.beginTime) / (24 * 3600 * 1000L);
        timerDaysTxt.setText("已戴牙套 " + days + " 天");
        timerBeginTxt.setText("开始：" + format.format(new Date(entity.beginTime)));
        timerNextTxt.setText("下次复诊：" + format.format(new Date(entity.nextDiagnosisTime)));
        // “我的”页的牙齿纪念日一行显示开始日期
        if (MineFragement.instance != null) {
            MineFragement.instance.setToothDateText(format.format(new Date(entity.beginTime)));
        }
    }

    private void showBanners(final List<BannerEntity> banners) {
        List<String> images = new ArrayList<>();
        // images keeps the banners' order, so a click position can index banners directly.
        for (BannerEntity entity : banners) {
            images.add(entity.img_url);
        }
        banner.setPages(new BannerHolderCreator() {
            @Override
            public BannerHolder2 createHolder() {
                return new BannerHolder2();
            }
        }, images);
        banner.setPageIndicator(new int[]{R.drawable.icon_point_white, R.drawable.icon_point_blue});
        // 点开轮播图的链接
        banner.setOnItemClickListener(new BannerClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the same list the image URLs were taken from.
                WebviewActivity.start(activity, banners.get(position).link_url);
            }
        });
        // Pages turn every 3000 ms.
        banner.startTurning(3000L);
    }
}
