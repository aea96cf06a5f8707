/*
 * Presents the user's orders as four tabbed, swipeable pages, each filled by a list fragment built
 * through that fragment's factory method. initContentView binds the views, runs initViews to
 * create the fragments, adapter and page listener, and only then links the tab bar to the pager,
 * because the tabs take their count and titles from the adapter. onStart posts a reflective tweak
 * that gives every tab an equal width and 10 dp side margins. currentPage follows the selected
 * page.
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
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.fragment.CommunityListFragment;
import com.rentelin.toothdiary.view.fragment.DynamicListFragment;
import com.rentelin.toothdiary.view.fragment.EatListFragment;
import com.rentelin.toothdiary.view.fragment.WenDaListFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {

    @BindView(R.id.order_tabs)
    TabLayout mOrderTabs;
    @BindView(R.id.order_viewpager)
    ViewPager mOrderViewpager;
    /**
     * There are four titles for the four fragments; getPageTitle indexes this array by page
     * position, so both must keep the same order and count.
     */
    private String[] tabTitles = {"全部", "待使用", "待评价", "退款/售后"};
    private List<Fragment> fragments = new ArrayList<>();
    private int currentPage = 0;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("我的订单");
        setShadowVisibility(View.GONE);

        initViews();
        // The limit equals the page count of four, so every page is kept alive once created and no
        // fragment view is rebuilt when the user switches tabs.
        mOrderViewpager.setOffscreenPageLimit(tabTitles.length);
        // The adapter must already be set here, since the tabs are generated from its count and
        // page titles.
        mOrderTabs.setupWithViewPager(mOrderViewpager);

        // Opens on the first tab, because currentPage is still 0 at this point.
        mOrderViewpager.setCurrentItem(currentPage);
    }

    private void initViews() {
        // Emptying the list first keeps exactly four fragments if this method runs more than once.
        fragments.clear();
        fragments.add(CommunityListFragment.newInstance(false, 0, true));
        fragments.add(WenDaListFragment.newTypeInstance(null, 0, false));
        fragments.add(EatListFragment.newTypesInstance(null, 0, false));
        fragments.add(DynamicListFragment.newInstance(true, 0, false));

        FragmentStatePagerAdapter contacterPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Hands back the same prebuilt fragment for a given position every time.
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
        mOrderViewpager.setAdapter(contacterPagerAdapter);
        mOrderViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the newly selected tab's index.
                currentPage = position;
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
        // Posting runs the tweak later on the UI thread, once the tab views made by
        // setupWithViewPager are in the strip.
        mOrderTabs.post(new Runnable() {
            @Override
            public void run() {
                setTabStripMargins(mOrderTabs, 10, 10);
            }
        });
    }

    // Reaches the TabLayout's private tab strip to give every tab equal width and the given side margins in dp.
    public void setTabStripMargins(TabLayout tabLayout, int leftDip, int rightDip) {
        Class tabLayoutClass = tabLayout.getClass();
        Field tabStripField = null;
        try {
            tabStripField = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        // The field was found, so tabStripField is not null here.
        tabStripField.setAccessible(true);

        LinearLayout tabStrip = null;
        try {
            tabStrip = (LinearLayout) tabStripField.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics and truncates the result: 10 dp at
        // density 3.0 gives 30 pixels, and at 1.5 gives 15.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
          Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
          Resources.getSystem().getDisplayMetrics()));
        int childCount = tabStrip.getChildCount();
        {
            for (int index = 0; index < childCount; index++) {
                View child = tabStrip.getChildAt(index);
                child.setPadding(0, 0, 0, 0);
                // Zero width with weight 1 shares the strip's width equally among the tabs, and
                // the left and right margins come out of each tab's share.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                  0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        }
    }
}
