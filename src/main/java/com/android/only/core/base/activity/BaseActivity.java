/*
 * Builds every screen from a shared frame: a title bar above a stub that is replaced by the
 * subclass's content layout. onCreate fixes the order of the hooks, so the title bar is already
 * found when content setup runs, and views exist before data loading starts. The title-bar setters
 * change those cached views directly. The footer helpers drive the hint view a subclass adds under
 * a paged list, through the wrapper chain it keeps in the two protected fields.
 */
package com.android.only.core.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.only.core.R;
import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;

/**
 * 应用的 Activity 基类：上面是可配置的标题栏（标题、左侧返回、右侧文字按钮、自定义View、阴影线，
 * 可隐藏），下面是 getContentLayoutId() 的内容布局。
 * onCreate 依次调用 onPreInit → 加载内容布局 → initContentView → onViewInit → onDataInit。
 * 分页列表使用 headerAndFooterWrapper / loadMoreWrapper 和列表底部的提示 View。
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Never assigned in this class; a subclass that builds a wrapped list stores its wrappers
     * here.
     */
    protected HeaderAndFooterWrapper headerAndFooterWrapper;
    protected LoadMoreWrapper loadMoreWrapper;

    private View titleBar;
    private View titleShadow;
    private View titleLeftAction;
    private View titleLeftIcon;
    private TextView titleLeftText;
    private TextView titleText;
    private TextView titleRightAction;
    private ViewGroup titleCustomContainer;

    /**
     * 列表底部提示
     */
    private LinearLayout emptyLayout;//空页面
    private TextView loadFinishText;//加载完成文本

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so no views can be touched yet. A title set here is still
        // shown, because findTitleBarViews reads getTitle afterwards.
        onPreInit(savedInstanceState);
        setContentView(R.layout.core_activity_base);
        // Looked up before the content stub is inflated, so initContentView and the later hooks
        // can already call the title-bar setters.
        findTitleBarViews();
        // 0 表示没有内容布局
        int layoutId = getContentLayoutId();
        if (layoutId != 0) {
            // After inflate the stub removes itself from the hierarchy, so content views are found
            // through their own ids, not through core_stub_content.
            ViewStub stub = (ViewStub) findViewById(R.id.core_stub_content);
            stub.setLayoutResource(layoutId);
            stub.inflate();
        }
        initContentView(savedInstanceState);
        onViewInit();
        onDataInit();
    }

    private void findTitleBarViews() {
        titleBar = findViewById(R.id.core_title_bar);
        titleShadow = findViewById(R.id.core_title_shadow);
        titleLeftAction = findViewById(R.id.core_title_left_action);
        titleLeftIcon = findViewById(R.id.core_title_left_icon);
        titleLeftText = (TextView) findViewById(R.id.core_title_left_text);
        titleText = (TextView) findViewById(R.id.core_title_text);
        titleRightAction = (TextView) findViewById(R.id.core_title_right_action);
        titleCustomContainer = (ViewGroup) findViewById(R.id.core_title_custom_container);
        // Shows the label in effect right now, which covers a title set before the bar existed,
        // since onTitleChanged had no view to update then.
        titleText.setText(getTitle());
        // 左侧默认是返回
        titleLeftAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays the default until setLeftAction replaces this listener.
                finish();
            }
        });
    }

    /**
     * 内容布局的资源ID，0 表示没有内容布局
     */
    protected abstract int getContentLayoutId();

    /**
     * 内容布局加载之后调用，初始化内容视图
     */
    public abstract void initContentView(Bundle savedInstanceState);

    /**
     * 加载布局之前调用，读取 Intent 参数等
     */
    protected void onPreInit(Bundle savedInstanceState) {
    }

    /**
     * initContentView 之后调用
     */
    public void onViewInit() {
    }

    /**
     * onViewInit 之后调用
     */
    public void onDataInit() {
    }

    /*****************************标题栏********************************************************/

    /**
     * setTitle(CharSequence) 和 setTitle(int) 都会到这里，标题显示在标题栏中
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // onTitleChanged can run before findTitleBarViews, for example through setTitle in
        // onPreInit. The null check avoids a crash, and the text is set later from getTitle.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setTitleBarVisibility(int visibility) {
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE; only the bar changes, and the shadow
        // line keeps its own visibility.
        titleBar.setVisibility(visibility);
    }

    /**
     * 标题栏下面的阴影线
     */
    public void setShadowVisibility(int visibility) {
        titleShadow.setVisibility(visibility);
    }

    /**
     * 替换左侧的返回动作；text 为空时保留返回图标，否则显示文字代替图标
     */
    public void setLeftAction(String text, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            titleLeftIcon.setVisibility(View.VISIBLE);
            titleLeftText.setVisibility(View.GONE);
        } else {
            titleLeftIcon.setVisibility(View.GONE);
            titleLeftText.setText(text);
            titleLeftText.setVisibility(View.VISIBLE);
        }
        // The default finish listener is replaced even when text is empty, so a caller that still
        // wants to go back must call finish in its own listener.
        titleLeftAction.setOnClickListener(listener);
    }

    /**
     * 右侧的文字按钮
     */
    public void setRightAction(String text, View.OnClickListener listener) {
        titleRightAction.setText(text);
        titleRightAction.setOnClickListener(listener);
        // This is the only call in this class that makes the right button visible; no method here
        // hides it again.
        titleRightAction.setVisibility(View.VISIBLE);
    }

    /**
     * 用自定义View代替标题文字，放在左右动作之间
     */
    public void setTitleBarCustomView(View view) {
        // Calling again replaces the previous custom view rather than adding a second one.
        titleCustomContainer.removeAllViews();
        titleCustomContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleCustomContainer.setVisibility(View.VISIBLE);
        // The title text stays hidden afterwards, so later setTitle calls update a view that is
        // not shown.
        titleText.setVisibility(View.GONE);
    }

    /*****************************列表********************************************************/

    /**
     * 创建列表底部的提示View（无数据/没有更多），两部分默认都隐藏；每次调用替换之前的底部View
     */
    public View createFootView() {
        // Inflated without a parent, so its layout params are null; when added as a footer,
        // HeaderAndFooterWrapper gives it match-parent width and wrap-content height.
        View footView = LayoutInflater.from(this).inflate(R.layout.layout_listview_footview, null);
        emptyLayout = (LinearLayout) footView.findViewById(R.id.empty_layout);
        loadFinishText = (TextView) footView.findViewById(R.id.load_finish);
        return footView;
    }

    public void showEmptyFooter() {
        // 没有 createFootView 时什么也不做
        if (emptyLayout != null && loadFinishText != null) {
            // The empty hint and the finish text are exclusive: showing one always hides the
            // other.
            emptyLayout.setVisibility(View.VISIBLE);
            loadFinishText.setVisibility(View.GONE);
        }
    }

    public void showLoadFinishFooter() {
        // Same guard as showEmptyFooter; only the views from the latest createFootView call are
        // changed.
        if (emptyLayout != null && loadFinishText != null) {
            emptyLayout.setVisibility(View.GONE);
            loadFinishText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 把 position 处的条目滚动到列表可见区域
     */
    public void scrollToPosition(RecyclerView recyclerView, int position) {
        // The position counts rows of the adapter set on the RecyclerView, so when headers come
        // from HeaderAndFooterWrapper, a data index must be shifted by the header count.
        recyclerView.scrollToPosition(position);
    }
}
