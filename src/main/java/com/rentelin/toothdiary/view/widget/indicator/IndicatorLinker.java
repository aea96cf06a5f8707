package com.rentelin.toothdiary.view.widget.indicator;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把 FixedIndicatorView 和 ViewPager 关联起来：点 tab 翻页，翻页时更新 tab 和滑块并回调监听。
 */
public class IndicatorLinker {

    private final FixedIndicatorView indicatorView;
    private final ViewPager viewPager;
    private OnIndicatorPageChangeListener onIndicatorPageChangeListener;

    public IndicatorLinker(FixedIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        indicatorView.setOnTabSelectedListener(new FixedIndicatorView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int previous, int current) {
                if (IndicatorLinker.this.viewPager.getCurrentItem() != current) {
                    IndicatorLinker.this.viewPager.setCurrentItem(current, true);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorLinker.this.indicatorView.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                int previous = IndicatorLinker.this.indicatorView.getCurrentItem();
                IndicatorLinker.this.indicatorView.setCurrentItem(position);
                if (onIndicatorPageChangeListener != null) {
                    onIndicatorPageChangeListener.onIndicatorPageChange(previous, position);
                }
            }
        });
    }

    public void setAdapter(FragmentTabPagerBase adapter) {
        adapter.indicatorView = indicatorView;
        viewPager.setAdapter(adapter);
        indicatorView.setAdapter(adapter);
    }

    public void setCurrentItem(int item, boolean smooth) {
        viewPager.setCurrentItem(item, smooth);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.onIndicatorPageChangeListener = listener;
    }

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /**
     * 页面是 Fragment（getItem），每页另有一个 tab 视图（getItemView）
     */
    public abstract static class FragmentTabPagerBase extends FragmentPagerAdapter {

        private FixedIndicatorView indicatorView;

        public FragmentTabPagerBase(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract View getItemView(int position, View convertView, ViewGroup container);

        /**
         * 同时重建 tab 条
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (indicatorView != null) {
                indicatorView.setAdapter(this);
            }
        }
    }
}
