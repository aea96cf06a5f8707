/*
 * Hosts an HTML editor page in a WebView and drives it by JavaScript calls on the page's RE
 * object. The page reports edits back through a Java object registered as RichEditorBridge. Calls
 * made before the page has finished loading are queued by exec and replayed in order in
 * onPageFinished. The contents field holds the last HTML, whether it was set from Java or reported
 * by the page.
 */
package com.rentelin.toothdiary.view.widget.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于 WebView 的富文本编辑器：页面和脚本在 assets/richeditor/ 下，
 * 内容变化由脚本经 RichEditorBridge 回传，getHtml 返回最近一次的内容。
 */
public class RichEditor extends WebView {

    private static final String EDITOR_URL = "file:///android_asset/richeditor/editor.html";

    /**
     * Stays null until setHtml or the first change report, so getHtml returns null for an editor
     * that has not been filled yet.
     */
    private String contents;
    private boolean pageLoaded;
    /**
     * While pageLoaded is false, every exec call appends here. onPageFinished runs the list once
     * and empties it.
     */
    private List<String> pendingScripts;
    private OnTextChangeListener onTextChangeListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        pendingScripts = new ArrayList<>();
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "RichEditorBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Set before the replay, so every later exec goes straight to the page.
                pageLoaded = true;
                for (String script : pendingScripts) {
                    evaluateJavascript(script, null);
                }
                pendingScripts.clear();
            }
        });
        loadUrl(EDITOR_URL);
    }

    /**
     * 页面加载完之前的脚本先排队，加载完后依次执行
     */
    private void exec(String script) {
        if (pageLoaded) {
            evaluateJavascript(script, null);
        } else {
            pendingScripts.add(script);
        }
    }

    public void setEditorFontSize(int px) {
        // The size reaches the page as a CSS pixel string, for example '18px'.
        exec("RE.setBaseFontSize('" + px + "px');");
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // WebView 的构造过程也会调用 setPadding，那时队列还没建好，只设置视图本身的 padding
        if (pendingScripts != null) {
            exec("RE.setPadding('" + left + "px', '" + top + "px', '" + right + "px', '"
                    + bottom + "px');");
        }
    }

    public void setPlaceholder(String placeholder) {
        // JSONObject.quote produces a double-quoted, escaped literal, so quotes or line breaks in
        // the text cannot end the JavaScript string early.
        exec("RE.setPlaceholder(" + JSONObject.quote(placeholder) + ");");
    }

    public void setHtml(String html) {
        // null becomes an empty string. contents is updated at once, even while the script is
        // still queued, so getHtml returns the new value before the page has loaded.
        contents = html == null ? "" : html;
        exec("RE.setHtml(" + JSONObject.quote(contents) + ");");
    }

    public String getHtml() {
        return contents;
    }

    public void insertImage(String url, String alt) {
        exec("RE.insertImage(" + JSONObject.quote(url) + ", " + JSONObject.quote(alt) + ");");
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    /**
     * 页面脚本调用的接口（在 WebView 的后台线程上被调用，切回主线程处理）
     */
    private class Bridge {
        @JavascriptInterface
        public void onTextChange(final String html) {
            // contents is written only inside the posted runnable. Reports therefore reach getHtml
            // and the listener on the view's thread, one after another in the order they were
            // posted.
            post(new Runnable() {
                @Override
                public void run() {
                    contents = html;
                    if (onTextChangeListener != null) {
                        onTextChangeListener.onTextChange(html);
                    }
                }
            });
        }
    }
}
