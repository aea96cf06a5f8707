/*
 * Shows a hospital introduction screen as three swipeable pages (brand introduction, doctor lineup
 * and user reviews) under a fixed tab indicator. The bound pager and indicator are joined by an
 * IndicatorLinker. The linker is given a drawable scroll bar and a pager adapter whose pages are
 * list fragments picked by position. Page changes reported by the linker are passed to the adapter
 * so it can mark the selected tab. The screen opens on the second page.
 */
package com.rentelin.toothdiary.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.base.fragment.BaseFragment;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.adapter.TabItemPagerAdapter;
import com.rentelin.toothdiary.view.fragment.DoctorListFragment;
import com.rentelin.toothdiary.view.fragment.DynamicListFragment;
import com.rentelin.toothdiary.view.fragment.EvaluateListFragment;
import com.rentelin.toothdiary.view.widget.indicator.FixedIndicatorView;
import com.rentelin.toothdiary.view.widget.indicator.IndicatorLinker;
import com.rentelin.toothdiary.view.widget.indicator.slidebar.DrawableScrollBar;

public class HospIntroduceActivity extends BaseActivity {

    @BindView(R.id.content_viewpager)
    ViewPager contentViewpager;
    @BindView(R.id.tab_indicator)
    FixedIndicatorView tabIndicator;

    private String[] titles = null;
    private TabItemPagerAdapter pagerAdapter;
    private IndicatorLinker indicatorController;
    private Unbinder unbinder;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_hosp_introduce;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // The unbinder is kept so onDestroy can clear the bound view fields.
        unbinder = ButterKnife.bind(this);
        setTitle("医院简介");
        titles = new String[]{"品牌介绍", "名医阵容", "用户评价"};
        // A limit equal to the tab count (3) keeps every page's fragment alive, so switching tabs
        // does not rebuild the lists.
        contentViewpager.setOffscreenPageLimit(titles.length);
        // The linker needs both bound views, so it can only be built after binding.
        indicatorController = new IndicatorLinker(tabIndicator, contentViewpager);
        DrawableScrollBar scrollBar = new DrawableScrollBar(this,
                ContextCompat.getDrawable(this, R.drawable.icon_point_blue));
        tabIndicator.setScrollBar(scrollBar);
        // The titles array fixes the tab labels, and getItem maps each position to its fragment: 0
        // to dynamics, 1 to doctors and 2 to evaluations.
        pagerAdapter = new TabItemPagerAdapter(this, titles, getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = DynamicListFragment.newInstance(true, 0, false);
                        break;
                    case 1:
                        fragment = DoctorListFragment.newInstance(0);
                        break;
                    case 2:
                        fragment = EvaluateListFragment.newInstance(true, 0, false);
                        break;
                    case 3:
                        fragment = DynamicListFragment.newInstance(true, 0, false);
                        break;
                }
                return fragment;
            }
        };
        // The adapter is handed to the linker rather than set on the pager directly, so the
        // indicator and pager share one data source.
        indicatorController.setAdapter(pagerAdapter);
        indicatorController.setOnIndicatorPageChangeListener(new IndicatorLinker.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int previousPosition, int currentPosition) {
                // Only the new position matters here; the previous one is ignored.
                pagerAdapter.setSelectedTab(currentPosition);
            }
        });
        // Index 1 selects the doctor-lineup tab as the starting page, with the move animated.
        indicatorController.setCurrentItem(1, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base class teardown and nulls both view fields.
        unbinder.unbind();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
