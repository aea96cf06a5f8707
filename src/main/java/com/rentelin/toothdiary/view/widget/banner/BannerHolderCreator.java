package com.rentelin.toothdiary.view.widget.banner;

/**
 * 轮播图页面 Holder 的工厂，每一页调用一次
 */
public interface BannerHolderCreator<H> {

    H createHolder();
}
