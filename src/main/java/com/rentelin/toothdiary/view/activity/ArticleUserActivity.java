/*
 * Shows an author's column: a header with avatar, name, follow button and article count, followed
 * by a paginated article list. The author id, avatar, name and initial follow state arrive as
 * intent extras through start. Pull-to-refresh resets the pager and load-more moves to the next
 * page, both through loadArticles, whose response also refreshes the follow state and the total.
 * The follow button toggles the follow state through a separate POST.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.ArticleEntity;
import com.rentelin.toothdiary.model.entity.ArticleUserEntity;
import com.rentelin.toothdiary.view.adapter.KepuAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

//文章作者的专栏页面（VideoUserActivity 的文章版）
public class ArticleUserActivity extends BaseActivity {
    RecyclerView recyclerView;
    RefreshLayout pullRefreshLayout;
    KepuAdapter adapter;
    /**
     * Tracks the page number and whether the current load is a refresh or a load-more.
     * loadArticles uses it to choose the requested page and advances it only after a non-empty
     * load-more page.
     */
    PageHelper pager;

    /**
     * Backing list shared with KepuAdapter. It is changed in place and the adapter is notified,
     * rather than being replaced with a new list.
     */
    private List<ArticleEntity> articles;
    /**
     * Recomputed from each successful page's size. It decides whether load-more stays enabled and
     * which footer is shown.
     */
    private boolean hasMore = true;
    private int userId;
    /**
     * 1 表示已关注
     */
    private int attentionState;
    private String headUrl;
    private String userName;
    private TextView attentionBtn;
    private TextView totalText;

    /**
     * These extra keys must match the ones read in initContentView. A missing userId reads as 0.
     */
    public static void start(Context context, int userId, String headUrl, String name, int attention) {
        Intent intent = new Intent(context, ArticleUserActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("headUrl", headUrl);
        intent.putExtra("name", name);
        intent.putExtra("attention", attention);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_article_user;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setTitleBarVisibility(View.GONE);
        userId = getIntent().getIntExtra("userId", 0);
        attentionState = getIntent().getIntExtra("attention", 0);
        headUrl = getIntent().getStringExtra("headUrl");
        userName = getIntent().getStringExtra("name");

        ((TextView) findViewById(R.id.title_content_txts)).setText("专栏文章");
        findViewById(R.id.title_left_actions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        pullRefreshLayout = (RefreshLayout) findViewById(R.id.pull_refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        pager = new PageHelper();
        articles = new ArrayList<>();
        adapter = new KepuAdapter(this, articles);
        // Wrapping order: the header/footer wrapper wraps KepuAdapter, the load-more wrapper wraps
        // that, and only the outermost wrapper is set on the RecyclerView. KepuAdapter is also
        // given loadMoreWrapper.
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        View headView = LayoutInflater.from(this).inflate(R.layout.head_article_video_user, null);
        // Binding the header assigns attentionBtn and totalText, which the loadArticles callback
        // writes to, so it must happen before the first load.
        bindHeaderViews(headView);
        headerAndFooterWrapper.addHeaderView(headView);
        headerAndFooterWrapper.addFootView(createFootView());
        loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        loadArticles();
    }

    private void bindHeaderViews(View view) {
        ImageView image = (ImageView) view.findViewById(R.id.iv_head);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        attentionBtn = (TextView) view.findViewById(R.id.attention_btn);
        totalText = (TextView) view.findViewById(R.id.tv_total);
        // Draws the follow state from the intent before any network data arrives.
        showAttentionState();
        //关注或取消关注
        attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attention();
            }
        });
        Glide.with(this).load(headUrl).error(R.mipmap.default_user_icon).into(image);
        name.setText(userName);
    }

    private void showAttentionState() {
        // Only 1 gets the "followed" text with the gray border background. Every other value gets
        // the theme-colored follow button.
        if (attentionState == 1) {
            attentionBtn.setText("已关注");
            attentionBtn.setTextColor(getResources().getColor(R.color.white_color));
            attentionBtn.setBackgroundResource(R.drawable.click_gray_border_bg);
        } else {
            attentionBtn.setText("关注");
            attentionBtn.setTextColor(getResources().getColor(R.color.white));
            attentionBtn.setBackgroundResource(R.drawable.shape_corner_theme_4);
        }
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before loading, so the request asks for the reset page and the callback
                // clears the old rows.
                pager.reset();
                loadArticles();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Puts the pager into load-more mode. The page number itself only moves forward in
                // the callback, after rows arrive.
                pager.loadMore();
                loadArticles();
            }
        });
    }

    //作者的专栏文章，刷新取当前页，加载更多取下一页（成功后才前进）
    private void loadArticles() {
        GetRequest request = OkGo.get(ApiUrls.articleAuthorColumnUrl + userId);
        // For example, if getPageNo() returns 3, a refresh requests page 3 and a load-more
        // requests page 4.
        request.params("pageNo", String.valueOf(pager.isRefresh() ? pager.getPageNo() : pager.getPageNo() + 1));
        request.params("pageSize", pager.getPageSize());
        request.execute(new ErrorHandlingCallback<LzyResponse<ArticleUserEntity>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<ArticleUserEntity> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    // The server's follow state overrides the intent value on every successful
                    // load.
                    attentionState = response.data.isAttention;
                    showAttentionState();
                    totalText.setText(response.data.total + "篇文章");
                    List<ArticleEntity> list = response.data.rows;
                    // A refresh clears the list so the page replaces the old rows. A non-empty
                    // load-more page advances the pager, but an empty one leaves it, so the next
                    // load-more asks for the same page again.
                    if (pager.isRefresh()) {
                        articles.clear();
                    } else if (list != null && list.size() > 0) {
                        pager.nextPage();
                    }
                    if (list != null) {
                        articles.addAll(list);
                    }
                    // A short page ends paging. With a page size of 10, a page of 10 rows keeps
                    // load-more on, while 7 rows or a null list turns it off.
                    hasMore = list != null && list.size() >= pager.getPageSize();
                    adapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<ArticleUserEntity> response, @Nullable Exception e) {
                // onAfter runs after both success and failure, so the refresh or load-more
                // indicator always stops here.
                super.onAfter(response, e);
                if (pager.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                // An empty list takes precedence over the end-of-list footer. When there are rows
                // and more pages, the footer is left as it is.
                if (articles.size() == 0) {
                    showEmptyFooter();
                } else if (!hasMore) {
                    showLoadFinishFooter();
                }
                // After a failed request hasMore keeps its previous value, because only a
                // successful response recomputes it.
                pullRefreshLayout.setEnableLoadmore(hasMore);
            }
        });
    }

    //关注或取消关注作者
    private void attention() {
        // Sends type 0 (unfollow) when currently followed and type 1 (follow) otherwise.
        OkGo.post(ApiUrls.attentionUserUrl)
                .params("targetUserId", userId)
                .params("type", attentionState == 1 ? 0 : 1)
                .execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
                    @Override
                    public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                        LogUtils.logResponse(response);
                        if (response.isSuccess()) {
                            // The local state flips only after the server confirms, so a failed
                            // request leaves the button unchanged.
                            attentionState = attentionState == 1 ? 0 : 1;
                            showAttentionState();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }
}
