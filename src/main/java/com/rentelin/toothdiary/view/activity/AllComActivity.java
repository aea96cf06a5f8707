/*
 * Shows user reviews as four tabs, each a page in a view pager that holds its own review list
 * fragment. initContentView binds the views, builds the fragments and adapter, links the tabs to
 * the pager and selects the remembered page. onStart then posts a step that reaches into
 * TabLayout's private tab strip by reflection and gives every tab an equal width with side
 * margins.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.fragment.EvaluateListFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AllComActivity extends BaseActivity {
    @BindView(R.id.order_tabs)
    TabLayout mOrderTabs;
    @BindView(R.id.order_viewpager)
    ViewPager mOrderViewpager;

    /**
     * getPageTitle indexes this array by page position, so it must have at least as many entries
     * as the fragments list, in the same order.
     */
    private String[] titles = {"最新", "精华", "晒图", "低分",};
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Updated on every page selection; it is read only when initContentView selects the starting
     * page.
     */
    private int currentIndex = 0;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("用户评价");
        setShadowVisibility(View.GONE);
        initViews();
        // A limit equal to the page count keeps every other page alive from any position, so no
        // review list is destroyed while the user switches tabs.
        mOrderViewpager.setOffscreenPageLimit(titles.length);
        mOrderTabs.setupWithViewPager(mOrderViewpager);
        mOrderViewpager.setCurrentItem(currentIndex);
    }

    private void initViews() {
        // Clearing first keeps a repeated call from adding a second set of four pages.
        fragments.clear();
        // 精华 asks for the best reviews only; the fragment has no filter for 晒图 or 低分, so those
        // tabs list all reviews as 最新 does.
        fragments.add(EvaluateListFragment.newInstance(true, 0, false));
        fragments.add(EvaluateListFragment.newInstance(true, 0, true));
        fragments.add(EvaluateListFragment.newInstance(true, 0, false));
        fragments.add(EvaluateListFragment.newInstance(true, 0, false));

        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()){
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instances from the list rather than creating new ones per
                // call.
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        mOrderViewpager.setAdapter(adapter);
        mOrderViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posting defers the adjustment to a later pass of the main thread's message queue, after
        // the tabs created by setupWithViewPager are in the strip.
        mOrderTabs.post(new Runnable() {
            @Override
            public void run() {
                setTabPadding(mOrderTabs, 10, 10);   //改变Tab的距离
            }
        });
    }

    /**
     * 设置tab左右边距
     */
    public void setTabPadding(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // Reads TabLayout's private strip field by name; the strip is the LinearLayout whose
            // children are the tab views.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics and truncates, so 10dp at density
        // 2.75 gives 27.5 and then 27 pixels.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Any padding a tab already has is cleared, so the margins set below are the only
            // spacing around its content.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip's width, whatever
            // the length of its title.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
