/*
 * Shows four community tabs, each a list fragment in a ViewPager, with a fixed indicator linked to
 * the pager and a search icon that opens SearchAllActivity. initViews binds the views, builds the
 * linker, scroll bar and pager adapter, and hooks up the page-change listener. selectTab and
 * onDestroyView depend on the fields it sets, so it must run first. The static instance points at
 * the fragment that last ran initViews, which lets other code switch tabs from outside.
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
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayer;

import com.android.only.core.base.fragment.BaseFragment;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.activity.SearchAllActivity;
import com.rentelin.toothdiary.view.adapter.TabItemPagerAdapter;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.indicator.FixedIndicatorView;
import com.rentelin.toothdiary.view.widget.indicator.IndicatorLinker;
import com.rentelin.toothdiary.view.widget.indicator.slidebar.DrawableScrollBar;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.umeng.analytics.MobclickAgent;

public class DynamicFragement extends BaseFragment {

    /**
     * Null until the first initViews; each later fragment overwrites it.
     */
    public static DynamicFragement instance;

    private Unbinder unbinder;
    private IndicatorLinker indicatorHelper;
    private TabItemPagerAdapter pagerAdapter;

    @BindView(R.id.dynamic_tab_indicator)
    FixedIndicatorView dynamicTabIndicator;
    @BindView(R.id.content_viewpager)
    ViewPager contentViewpager;
    @BindView(R.id.icon)
    IconFontView mIcon;

    private FloatingActionButton floatingButton;
    private ImageView imageView;
    private FloatingActionMenu floatingMenu;
    private float density;

    private String[] titles = null;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    public void initViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        instance = this;

        // Get the screen density and save it to the field.
        density = Resources.getSystem().getDisplayMetrics().density;

        mIcon.setVisibility(View.VISIBLE);
        titles = new String[] { "动态", "问答", "视频", "关注" };
        // A limit equal to the title count (4) keeps every created page alive, so switching tabs
        // does not rebuild its list.
        contentViewpager.setOffscreenPageLimit(titles.length);

        indicatorHelper = new IndicatorLinker(dynamicTabIndicator, contentViewpager);

        DrawableScrollBar scrollBar = new DrawableScrollBar(activity, ContextCompat.getDrawable(activity,
                R.drawable.icon_point_blue));
        dynamicTabIndicator.setScrollBar(scrollBar);
        // Pages are built on demand by position, in title order; a position outside 0 to 3 gives
        // null.
        pagerAdapter = new TabItemPagerAdapter(activity, titles, getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BaseFragment fragment = null;
                switch (position){
                    case 0:
                        // The analytics event fires whenever getItem builds this page.
                        MobclickAgent.onEvent(getActivity(), "community_dynamic");
                        fragment = CommunityListFragment.newInstance(false, 0, true);
                        break;
                    case 1:
                        MobclickAgent.onEvent(getActivity(), "community_wenda");
                        fragment = WenDaListFragment.newTypeInstance(null, 0, false);
                        break;
                    case 2:
                        MobclickAgent.onEvent(getActivity(), "community_video");
                        fragment = EatListFragment.newTypesInstance(null, 0, false);
                        break;
                    case 3:
                        MobclickAgent.onEvent(getActivity(), "community_attention");
                        fragment = AttentionListFragment.newInstance(true, 0, false);
                        break;
                }
                return fragment;
            }
        };

        indicatorHelper.setAdapter(pagerAdapter);
        // Every page change passes the new index to the adapter and stops all video players, so a
        // video from one tab does not keep playing after the user leaves it.
        indicatorHelper.setOnIndicatorPageChangeListener(new IndicatorLinker.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                Log.e("GifHeaderParser", "onIndicatorPageChange: currentItem = "+currentItem);
                pagerAdapter.setSelectedTab(currentItem);
                JZVideoPlayer.releaseAllVideos();
            }
        });

    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields bound in initViews; the Unbinder throws if it is called twice.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // BaseFragment inflates the layout, and the views are bound to it before it is returned.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Also wired to the icon by the view binder, which filters quick repeat taps.
     */
    @OnClick(R.id.icon) public void onClick() {
        SearchAllActivity.start(activity);
    }

    /**
     * index follows the title order; the change is animated and needs the indicatorHelper built in
     * initViews.
     */
    public void selectTab(int index) {
        indicatorHelper.setCurrentItem(index, true);
    }
}
