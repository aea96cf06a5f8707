package com.rentelin.toothdiary.view.widget.banner;

import android.content.Context;
import android.view.View;

/**
 * 轮播图的一页：createView 建出页面视图，updateUI 把第 position 条数据显示上去
 */
public interface Holder<T> {

    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
