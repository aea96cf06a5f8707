/*
 * Shows one web page, taken from a URL argument, in a TRSWebView whose height is set in code
 * rather than by the layout. newInstance stores the URL in the arguments; initViews reads it back,
 * binds the view, configures the WebView and loads the page. The height starts at a fixed 1000
 * pixels and is replaced about a second after the page finishes with the content height times the
 * scale. JavaScript alerts are shown as native dialogs.
 */
package com.rentelin.toothdiary.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.fragment.BaseFragment;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.TRSWebView;

public class ProductDetailFragment extends BaseFragment {
    @BindView(R.id.webview)
    TRSWebView mWebview;

    private String url = "";

    /**
     * The URL travels in the arguments Bundle under the key "url", which initViews reads back.
     */
    public static ProductDetailFragment newInstance(String url) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_product;
    }



    @Override
    public void initViews(View view) {
        // Requires creation through newInstance, because getArguments() is dereferenced directly
        // here.
        url = getArguments().getString("url");
        ButterKnife.bind(this, view);
        setUpWebView();
        mWebview.loadUrl(url);
    }

    /**
     * 动态设置WebView的高度
     */
    private void setUpWebView() {
        ViewGroup.LayoutParams params = mWebview.getLayoutParams();
        // Placeholder height in pixels, used until onPageFinished sets the measured content
        // height.
        params.height = 1000;
        mWebview.setLayoutParams(params);
        mWebview.setWebChromeClient(webChromeClient);
        mWebview.setWebViewClient(webViewClient);

        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);//支持js
        settings.setDisplayZoomControls(false);//屏蔽好像自带的缩放
        // Runs on every layout pass and only prints the three height readings.
        mWebview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                System.out.println("cotent.getHeight()===" + mWebview.getHeight());
                System.out.println("cotent.getContentHeight()===" + mWebview.getContentHeight());
                System.out.println("cotent.getMeasuredHeight()===" + mWebview.getMeasuredHeight());
            }
        });
    }

    @Override
    public void setUpViews() {
        super.setUpViews();

    }

    @Override
    public void initListeners() {

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the view that the base class returns right after it is created.
        ButterKnife.bind(this, view);
        return view;
    }


    /**
     * JavaScript calls arrive off the UI thread, so the height change is posted to the view. It
     * takes TRSWebView's lastContentHeight as the new height.
     */
    private class WebContentBridge {
        @JavascriptInterface
        public void onGetWebContentHeight() {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    mWebview.measure(0, 0);
                    int measuredHeight = mWebview.lastContentHeight;
                    ViewGroup.LayoutParams params = mWebview.getLayoutParams();
                    params.height = measuredHeight;
                    mWebview.setLayoutParams(params);
                }
            });
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            // 延迟后按页面内容高度调整WebView高度
            mWebview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Content height is scaled to view pixels. Example: a content height of 800 at
                    // scale 2.0 gives a height of 1600.
                    float webcontent = view.getContentHeight() * view.getScale();
                    ViewGroup.LayoutParams params = mWebview.getLayoutParams();
                    params.height = (int) webcontent;
                    mWebview.setLayoutParams(params);
                }
            }, 1000);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        // Shows the message in a native dialog that cannot be cancelled, and confirms the result
        // at once, so the page's alert returns without waiting for the button. Returning true
        // marks the alert as handled.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message);
            b.setPositiveButton("确定", null);
            b.setCancelable(false);
            b.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {//获取Web页中的标题
            super.onReceivedTitle(view, title);
            Log.i("ansen", "网页标题:" + title);
        }
    };
}
