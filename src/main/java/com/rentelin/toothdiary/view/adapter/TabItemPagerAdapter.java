/*
 * Supplies the tab views for a fragment pager and remembers each tab's TabView so callers can
 * later change its text, red dot or highlight. getItemView inflates or reuses a tab layout, sets
 * its title and records the TabView by position in a sparse array. The setters only act on
 * positions already recorded there, so they have no effect before the tabs are built. Page
 * fragments are left to subclasses, since the class is abstract.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.indicator.IndicatorLinker;
import com.rentelin.toothdiary.view.widget.indicator.TabView;

/**
 * 带有tabItem布局的ViewPage的Adapter 可以设置红点和文字
 */

public abstract class TabItemPagerAdapter extends IndicatorLinker.FragmentTabPagerBase {

    private LayoutInflater inflater;
    private String[] titles;
    private final int layoutRes;
    private Context context;

    /**
     * Position to TabView map, filled only by getItemView.
     */
    private SparseArray tabViews;

    public TabItemPagerAdapter(Context context, String[] titles, FragmentManager manager) {
        this(context, titles, R.layout.layout_tab_item, manager);
    }

    public TabItemPagerAdapter(Context context, String[] titles, int layoutRes, FragmentManager manager) {
        super(manager);
        this.context = context;
        this.titles = titles;
        this.layoutRes = layoutRes;
        inflater = LayoutInflater.from(this.context);
        tabViews = new SparseArray<>();
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no titles the pager shows no tabs instead of failing.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public View getItemView(final int i, View cache, final ViewGroup parent) {
        View view = cache;
        if (view == null) {
            view = inflater.inflate(layoutRes, parent, false);
        }
        TabView tv = (TabView) view.findViewById(R.id.tabview);
        tv.setWeightSum(titles.length);
        tv.setTabText(titles[i]);
        tabViews.put(i, tv);
        // Only the first tab gets the highlight color when built, so tab 0 starts out looking
        // selected.
        if (i == 0) {
            tv.setTabTextColor();
        }
        return view;
    }

    /**
     * 设置红点
     */
    public void setRedPoint2(int type, boolean isShow) {
        if(tabViews != null && tabViews.get(type) != null){
            TabView tabView = (TabView) tabViews.get(type);
            tabView.setRedPoint(isShow);
        }
    }

    /**
     * 设置Item标题
     */
    public void setTabText(String str, int type) {
        // The new text is also written into titles, so a tab view rebuilt later by getItemView
        // keeps it.
        if(titles != null && titles.length > type && tabViews != null && tabViews.get(type) != null){
            titles[type] = str;
            TabView tabView = (TabView) tabViews.get(type);
            tabView.setTabText(titles[type]);
            tabViews.put(type, tabView);
        }
    }

    /**
     * 选中tab页
     */
    public void setSelectedTab(int type) {
        // Every recorded tab is first reset to the default color and then only the requested one
        // is highlighted, so at most one tab stands out; a type outside the titles leaves all tabs
        // in the default color.
        for (int i = 0; i < tabViews.size(); i++) {
            TabView tabView = (TabView) tabViews.get(i);
            tabView.setTabTextColorDef();
        }
        if(titles != null && titles.length > type && tabViews != null && tabViews.get(type) != null){
            TabView tabView = (TabView) tabViews.get(type);
            tabView.setTabTextColor();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page object gets -2, the value PagerAdapter uses for POSITION_NONE, meaning the
        // page is treated as no longer present when the data set changes.
        return -2;
    }

}
