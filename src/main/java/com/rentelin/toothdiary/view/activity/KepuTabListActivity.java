/*
 * Shows articles in a ViewPager of four KepuListFragment pages titled 牙齿矫正, 洗牙补牙, 口腔常识 and 每日好物,
 * with a FixedIndicatorView tab strip above it. IndicatorLinker ties the strip and the pager
 * together, and on each page change the adapter is told which tab is selected. The shared title
 * bar is hidden; the layout's search icon opens SearchAllActivity and its back area finishes the
 * activity. The first tab to show comes from the "tab" extra that start sets.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.adapter.TabItemPagerAdapter;
import com.rentelin.toothdiary.view.fragment.KepuListFragment;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.indicator.FixedIndicatorView;
import com.rentelin.toothdiary.view.widget.indicator.IndicatorLinker;
import com.rentelin.toothdiary.view.widget.indicator.slidebar.DrawableScrollBar;

/**
 * Description：动态文章列表分类tab
 */

public class KepuTabListActivity extends BaseActivity {

    @BindView(R.id.dynamic_tab_indicator)
    FixedIndicatorView dynamicTabIndicator;
    @BindView(R.id.content_viewpager)
    ViewPager contentViewpager;
    @BindView(R.id.icon)
    IconFontView mIcon;
    @BindView(R.id.title_left_action)
    LinearLayout title_left_action;
    protected Activity activity;
    private IndicatorLinker indicatorHelper;
    private String[] titles = null;
    private TabItemPagerAdapter pagerAdapter;
    private int initialTab;

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, KepuTabListActivity.class);
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        // The tab defaults to 0, the first tab, when the extra is absent; initContentView applies
        // it after the pager is wired.
        initialTab = getIntent().getIntExtra("tab", 0);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_kepu_tab;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setTitleBarVisibility(View.GONE);
        ButterKnife.bind(this);
        activity = this;
        mIcon.setVisibility(View.VISIBLE);

        titles = new String[]{"牙齿矫正", "洗牙补牙", "口腔常识", "每日好物"};

        // A limit equal to the tab count keeps all four pages alive, so switching tabs does not
        // rebuild a list.
        contentViewpager.setOffscreenPageLimit(titles.length);
        indicatorHelper = new IndicatorLinker(dynamicTabIndicator, contentViewpager);
        //创建滚动条
        DrawableScrollBar scrollBar =
                new DrawableScrollBar(activity, ContextCompat.getDrawable(activity, R.drawable.icon_point_blue));
        // The icon_point_blue drawable serves as the marker under the selected tab.
        dynamicTabIndicator.setScrollBar(scrollBar);
        //创建Adapter
        pagerAdapter = new TabItemPagerAdapter(activity, titles, getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                KepuListFragment fragment = null;
                // Tab position and fragment argument differ: positions 0 to 3 pass 1, 3, 4 and 2,
                // so 洗牙补牙 at position 1 gets 3. Any position outside 0 to 3 returns null.
                switch (position) {
                    case 0:
                        fragment = KepuListFragment.newInstance(1, 0, false, false);
                        break;
                    case 1:
                        fragment = KepuListFragment.newInstance(3, 0, false, false);
                        break;
                    case 2:
                        fragment = KepuListFragment.newInstance(4, 0, false, false);
                        break;
                    case 3:
                        fragment = KepuListFragment.newInstance(2, 0, false, false);
                        break;

                }
                return fragment;
            }
        };
        //指示器绑定适配器
        indicatorHelper.setAdapter(pagerAdapter);
        indicatorHelper.setOnIndicatorPageChangeListener(new IndicatorLinker.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Keeps the adapter's selected tab in step with the page the indicator moved to.
                pagerAdapter.setSelectedTab(currentItem);
            }
        });
        indicatorHelper.setCurrentItem(initialTab, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.icon, R.id.ll_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon:
                // activity is assigned in initContentView, so this branch depends on that method
                // having run.
                SearchAllActivity.start(activity);
                break;
            case R.id.ll_back:
                activity.finish();
                break;
        }
    }
}
