package com.rentelin.toothdiary.view.widget.banner.listener;

/**
 * 轮播图某一页被点击
 */
public interface BannerClickListener {

    void onItemClick(int position);
}
