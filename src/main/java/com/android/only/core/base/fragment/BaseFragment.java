/*
 * Base fragment that inflates a shared frame layout, puts the subclass's content layout into its
 * content ViewStub, and inflates the no-data, loading and reload status stubs straight away.
 * onCreateView then calls initViews, initListeners and setUpViews in that order, so the later
 * hooks can rely on views found in initViews. For list screens it also builds a footer whose empty
 * and load-finished parts are switched by the show and hide methods, which act on the footer
 * created most recently.
 */
package com.android.only.core.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.only.core.R;
import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;

public abstract class BaseFragment extends Fragment {
    protected Activity activity;
    protected View contentView;

    /**
     * 提示View
     */
    protected LinearLayout emptyLayout;//空页面
    protected TextView emptyText;//空页面文本
    protected TextView loadFinishText;//加载完成文本
    protected LoadMoreWrapper loadMoreWrapper;
    protected HeaderAndFooterWrapper headerFooterWrapper;

    private ViewGroup loadingLayout;//加载
    private ViewGroup reloadLayout;//重新加载
    private ViewGroup noDataLayout;//无数据
    private View stubContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because onCreate runs before onCreateView, so createFooterView and the
        // subclass hooks can use it.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.fragment_base, container, false);
        // The content stub must be inflated before initViews, which receives stubContent; when
        // getContentLayoutId returns -1, initViews gets null.
        inflateStub(contentView);
        initStubs();
        initViews(stubContent);
        initListeners();
        setUpViews();
        return contentView;
    }

    /**
     * 引入内容视图
     *
     * @param contentView 内容视图
     */

    private void inflateStub(final View contentView) {
        // -1 leaves the content stub in place and stubContent null.
        if (getContentLayoutId() == -1) {
            return;
        }
        ViewStub stub = (ViewStub) contentView.findViewById(R.id.stub_content);
        stub.setLayoutResource(getContentLayoutId());
        // inflate replaces the stub in the hierarchy and returns the inflated root; a ViewStub
        // inflates only once, which holds here because contentView is freshly inflated on each
        // onCreateView.
        stubContent = stub.inflate();
    }

    /**
     * 初始化内容视图
     *
     * @param view 内容视图
     */
    public abstract void initViews(final View view);

    /**
     * 初始化监听事件
     */
    public void initListeners() {

    }

    /**
     * 初始化Fragment视图
     */
    public void setUpViews() {
    }

    /**
     * 初始化状态View
     */
    private void initStubs() {
        initNoDataView();
        initLoadingView();
        initReloadView();
    }

    /**
     * 初始化没有数据的空布局视图ViewStub
     */
    private void initNoDataView() {
        ViewStub stub = (ViewStub) contentView.findViewById(R.id.stub_nodata);
        // An already inflated stub, or one the base layout lacks, is not found, and the status
        // view is then left null.
        if (stub != null) {
            View view = stub.inflate();
            noDataLayout = (ViewGroup) view.findViewById(R.id.no_data_layout);
        }
    }

    /**
     * 初始化重新加载的空布局视图ViewStub
     */
    private void initReloadView() {
        ViewStub stub = (ViewStub) contentView.findViewById(R.id.stub_reload);
        if (stub != null) {
            View view = stub.inflate();
            reloadLayout = (ViewGroup) view.findViewById(R.id.reload_layout);
        }
    }

    /**
     * 初始化加载中的空布局视图ViewStub
     */
    private void initLoadingView() {
        ViewStub stub = (ViewStub) contentView.findViewById(R.id.stub_progress);
        if (stub != null) {
            View view = stub.inflate();
            loadingLayout = (ViewGroup) view.findViewById(R.id.loading_layout);
        }
    }


    /*****************************listview********************************************************/
    /**
     * 内容布局的资源ID, -1 表示没有内容布局
     */
    protected abstract int getContentLayoutId();


    public View createFooterView() {
        // Needs activity, so it must be called after onCreate; with a null parent, the layout
        // params of the footer root from XML are not applied.
        View footerView = LayoutInflater.from(activity).inflate(R.layout.layout_listview_footview, null);
        // These fields are overwritten on each call, so the footer methods below control the
        // latest footer.
        emptyLayout = (LinearLayout) footerView.findViewById(R.id.empty_layout);
        emptyText = (TextView) footerView.findViewById(R.id.empty_txt);
        loadFinishText = (TextView) footerView.findViewById(R.id.load_finish);
        return footerView;
    }

    public void showEmptyFooter() {
        // Before createFooterView has run, both fields are null and this and the other footer
        // methods do nothing.
        if (emptyLayout != null && loadFinishText != null) {
            emptyLayout.setVisibility(View.VISIBLE);
            loadFinishText.setVisibility(View.GONE);
        }
    }

    public void showLoadFinishFooter() {
        if (emptyLayout != null && loadFinishText != null) {
            emptyLayout.setVisibility(View.GONE);
            loadFinishText.setVisibility(View.VISIBLE);
        }
    }

    public void hideFooter() {
        if (emptyLayout != null && loadFinishText != null) {
            emptyLayout.setVisibility(View.GONE);
            loadFinishText.setVisibility(View.GONE);
        }
    }

}
