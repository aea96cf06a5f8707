/*
 * Hosts the search results screen, a fixed tab indicator linked to a view pager with five tabs.
 * Each tab is backed by a child fragment built from either the search data or the keyword.
 * newInstance packs both values into the arguments, and initViews reads them back and wires
 * IndicatorLinker, the scroll bar and the pager adapter. A page change marks the selected tab and
 * releases all video players, and selectTab lets other code switch tabs once the views exist.
 */
package com.rentelin.toothdiary.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayer;

import com.android.only.core.base.fragment.BaseFragment;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.SearchAllEntity;
import com.rentelin.toothdiary.view.adapter.TabItemPagerAdapter;
import com.rentelin.toothdiary.view.widget.indicator.FixedIndicatorView;
import com.rentelin.toothdiary.view.widget.indicator.IndicatorLinker;
import com.rentelin.toothdiary.view.widget.indicator.slidebar.DrawableScrollBar;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

/**
 * 搜索
 */

public class SearchFragement extends BaseFragment {
    @BindView(R.id.dynamic_tab_indicator)
    FixedIndicatorView dynamicTabIndicator;
    @BindView(R.id.content_viewpager)
    ViewPager contentViewpager;


    /**
     * Set to the fragment whose views were most recently initialized.
     */
    public static SearchFragement instance;
    /**
     * Kept in the arguments, so a fragment the system recreates reads them back in initViews.
     */
    private SearchAllEntity searchData;
    private String keyword;

    public static SearchFragement newInstance(SearchAllEntity SearchAllEntity, String keyword) {
        SearchFragement fragment = new SearchFragement();
        Bundle args = new Bundle();
        args.putSerializable("searchData", SearchAllEntity);
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    private FloatingActionMenu fabMenu;
    private FloatingActionButton fab;
    private ImageView icon;
    private IndicatorLinker indicatorController;
    private TabItemPagerAdapter pagerAdapter;
    private Unbinder unbinder;
    private String[] tabTitles = null;
    private float density;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void initViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        instance = this;
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance.
        searchData = (SearchAllEntity) getArguments().getSerializable("searchData");
        keyword = getArguments().getString("keyword");
        Log.e("GifHeaderParser", "initComponent: 文章个数 == " + searchData.videoList.size());
        density = Resources.getSystem().getDisplayMetrics().density;
        tabTitles = new String[]{"全部", "文章", "视频", "问答", "动态"};
        // Keeping as many offscreen pages as there are tabs (five) means each tab's fragment stays
        // alive once created, rather than being destroyed on a swipe.
        contentViewpager.setOffscreenPageLimit(tabTitles.length);
        indicatorController = new IndicatorLinker(dynamicTabIndicator, contentViewpager);
        DrawableScrollBar scrollBar = new DrawableScrollBar(activity,
                ContextCompat.getDrawable(activity, R.drawable.icon_point_blue));
        dynamicTabIndicator.setScrollBar(scrollBar);
        pagerAdapter = new TabItemPagerAdapter(activity, tabTitles, getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 4 follow tabTitles. The first tab gets the whole search result
                // object, while each of the others searches again by keyword. A position outside
                // that range returns null.
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = SearchAllFragment.newInstance(searchData);
                        break;
                    case 1:
                        fragment = ArticleListFragment.newInstanceWithKeyword(keyword);
                        break;
                    case 2:
                        //视频
                        fragment = EatListFragment.newKeywordInstance(keyword);
                        break;
                    case 3:
                        fragment = SearchWenDaFragment.newInstance(keyword);
                        break;
                    case 4:
                        fragment = SearchDynamicFragment.newInstance(keyword);
                        break;
                }
                return fragment;
            }
        };
        indicatorController.setAdapter(pagerAdapter);
        indicatorController.setOnIndicatorPageChangeListener(new IndicatorLinker.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                Log.e("GifHeaderParser", "onIndicatorPageChange: currentItem = " + currentItem);
                pagerAdapter.setSelectedTab(currentItem);
                // Releasing every video player on a tab change stops any video still playing on
                // the tab being left.
                JZVideoPlayer.releaseAllVideos();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder holds the binding made in initViews, and unbind clears both view fields when
        // the view is destroyed.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * 选中tab
     *
     * @param position
     */
    public void selectTab(int position) {
        // Needs initViews to have run first, since indicatorController is created there.
        indicatorController.setCurrentItem(position, true);
    }
}
