package com.rentelin.toothdiary.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 记录网页内容高度的 WebView：每次测量后 lastContentHeight 为内容高度（像素），
 * 页面脚本回调后调用方据此把 WebView 撑到内容高度。
 */
public class TRSWebView extends WebView {

    public int lastContentHeight;

    public TRSWebView(Context context) {
        super(context);
    }

    public TRSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getContentHeight 是 CSS 像素，换算成屏幕像素
        lastContentHeight = (int) (getContentHeight() * getResources().getDisplayMetrics().density);
    }
}
