/*
 * Shows a web page in a WebView and reports its loading on screen. start puts the address in the
 * Intent's "url" extra. initContentView reads it back, turns on JavaScript, loads it and installs
 * two clients: one keeps link navigation inside the view and writes begin and end text, the other
 * shows the page title and a percent progress. The toolbar's left action and the hardware back key
 * both step back through the page history before leaving. onDestroy tears the WebView down.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;

public class WebviewActivity extends BaseActivity{

    private static final String TAG = "WebviewActivity";
    private WebSettings settings;
    @BindView(R.id.text_beginLoading)
    TextView mTextBeginLoading;
    @BindView(R.id.text_endLoading)
    TextView mTextEndLoading;
    @BindView(R.id.text_Loading)
    TextView mTextLoading;
    @BindView(R.id.webView)
    WebView mWebView;

    /**
     * The caller must pass an Activity; the address travels under the "url" key that
     * initContentView reads back.
     */
    public static void start(Activity mContext, String url) {
        Intent intent = new Intent(mContext, WebviewActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        String url = getIntent().getStringExtra("url");
        Log.e(TAG, "initComponent: url == " + url);
        settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            //控制所有的url跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the requested address into the same view and returning true keeps
                // followed links inside this screen instead of handing them to another app.
                view.loadUrl(url);
                return true;//让WebView自己处理请求，否则你会发现不会跳转
            }

            // 解决https的页面无法加载图片
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        // 处理混合模式的https
                        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    }
                    // 证书有误时不继续加载
                    handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                System.out.println("开始加载了");
                mTextBeginLoading.setText("开始加载了");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mTextEndLoading.setText("结束加载了");
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                System.out.println("标题在这里");
                // The page's title becomes the activity's title as soon as the WebView reports it.
                setTitle(title);
            }

            //显示网页加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is shown as a percentage text, for example 42 becomes "42%" and 100
                // becomes "100%".
                if (newProgress < 100) {
                    String progress = newProgress + "%";
                    mTextLoading.setText(progress);
                } else if (newProgress == 100) {
                    String progress = newProgress + "%";
                    mTextLoading.setText(progress);
                }
            }
        });
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        // The left toolbar action mirrors the back key: it goes back one page while history exists
        // and finishes the activity only when there is none.
        setLeftAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    //重写此方法表明点击返回按钮时返回上一页面而不是退出浏览器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key with page history left is consumed here; other keys, or back on the
        // first page, go to the superclass handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // An empty page and cleared history replace the current content, and the view is
            // removed from its parent before destroy so the layout no longer holds a destroyed
            // WebView.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
