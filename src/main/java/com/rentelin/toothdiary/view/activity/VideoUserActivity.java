/*
 * Shows one video author's page: a header with avatar, name, video count and a follow button,
 * above a paged list of that author's videos loaded from the server. start packs the author id,
 * avatar URL, name and follow state into the intent. initContentView reads them, builds the
 * adapter chain (EatAdapter inside a header/footer wrapper inside a load-more wrapper) and loads
 * the first page. Pull-to-refresh and load-more both go through loadVideos, which uses pager to
 * choose the page and hasMore to decide whether load-more stays enabled. attentionState is shared
 * by the header, each page response and toggleAttention, and each of them restyles attentionBtn
 * from it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.VideoInfoEntity;
import com.rentelin.toothdiary.model.entity.VideoUserEntity;
import com.rentelin.toothdiary.view.adapter.EatAdapter;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

//视频用户相关页面
public class VideoUserActivity extends BaseActivity {
    @BindView(R.id.title_content_txts)
    TextView mTitleContentTxts;
    @BindView(R.id.title_left_actions)
    LinearLayout mTitleLeftActions;
    @BindView(R.id.seach_icon)
    IconFontView mSeachIcon;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    SmartRefreshLayout pullRefreshLayout;
    EatAdapter adapter;
    PageHelper pager;

    /**
     * Backing list owned by adapter; loadVideos clears it on refresh and appends each non-empty
     * page, then calls notifyDataChanged.
     */
    private ArrayList<VideoInfoEntity> videos;
    /**
     * Becomes true only after a refresh returns rows; any page that comes back empty sets it
     * false, which turns load-more off.
     */
    private boolean hasMore;
    private int userId;
    /**
     * 1 means the viewer follows this author and any other value means not; every branch that
     * styles attentionBtn tests for exactly 1.
     */
    private int attentionState;
    private String headUrl;
    private String userName;
    private TextView attentionBtn;
    private TextView totalText;

    /**
     * The keys must match those read in initContentView, where the two int extras fall back to 0
     * when absent.
     */
    public static void start(Context context, int id, String url, String name, int attention) {
        Intent intent = new Intent(context, VideoUserActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra("headUrl", url);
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
        ButterKnife.bind(this);
        setTitleBarVisibility(View.GONE);
        userId = getIntent().getIntExtra("userId", 0);
        // Must be read before initWrappers, because bindHeaderViews styles the follow button from
        // it.
        attentionState = getIntent().getIntExtra("attention", 0);
        headUrl = getIntent().getStringExtra("headUrl");
        userName = getIntent().getStringExtra("name");

        mTitleContentTxts.setText("视频主页");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // pager, videos and adapter must exist before initWrappers, which wraps adapter in the
        // header/footer wrapper.
        pager = new PageHelper();
        videos = new ArrayList<>();
        adapter = new EatAdapter(this, videos);

        //设置添加Header和Footer的Adapter，使用装饰器模式
        initWrappers();
        // The load-more wrapper wraps the header/footer wrapper, which wraps adapter; the
        // RecyclerView gets the outermost one, and adapter keeps a reference to the load-more
        // wrapper.
        loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        adapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);

        // The first page is requested right away; until it answers, the header shows the follow
        // state from the intent.
        loadVideos();
    }

    private void initWrappers() {
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        // Inflated with no parent because the wrapper attaches it to the list as a header.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_article_video_user, null);
        bindHeaderViews(headView);

        headerAndFooterWrapper.addHeaderView(headView);
        headerAndFooterWrapper.addFootView(createFootView());
    }

    private void bindHeaderViews(View view) {
        CircleImageView image = (CircleImageView) view.findViewById(R.id.iv_head);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        // attentionBtn and totalText are kept in fields so that later responses can update the
        // header after it is built.
        attentionBtn = (TextView) view.findViewById(R.id.attention_btn);
        totalText = (TextView) view.findViewById(R.id.tv_total);
        if (attentionState == 1) {
            attentionBtn.setText("已关注");
            attentionBtn.setTextColor(getResources().getColor(R.color.white_color));
            attentionBtn.setBackgroundResource(R.drawable.click_gray_border_bg);
        } else {
            attentionBtn.setText("关注");
            attentionBtn.setTextColor(getResources().getColor(R.color.white));
            attentionBtn.setBackgroundResource(R.drawable.shape_corner_theme_4);
        }

        //关注或取消关注
        attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAttention();
            }
        });

        // Shows the default image if the avatar URL fails to load.
        Glide.with(this).load(headUrl).error(R.mipmap.default_img).into(image);//加载头像
        name.setText(userName);
    }

    @Override
    public void onDataInit() {
        super.onDataInit();

        //设置下拉刷新监听器
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh resets the pager first, so loadVideos takes its refresh branch and
                // replaces the list.
                pager.reset();
                loadVideos();
            }
        });

        //设置加载更多监听器
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // loadMore puts the pager into load-more mode; the page number advances only in
                // nextPage, once rows actually arrive.
                pager.loadMore();
                loadVideos();
            }
        });

        //返回
        mTitleLeftActions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //视频用户的视频列表
    private void loadVideos() {
        // The author id is appended straight onto the URL path.
        GetRequest requestData = OkGo.get(ApiUrls.videoAuthorColumnUrl + userId);
        // In refresh mode the current page number is sent; otherwise the next one, so with pageNo
        // at 2 a load-more asks for page 3, and pager.nextPage runs only if rows come back.
        if (pager.isRefresh()) {
            requestData.params("pageNo", String.valueOf(pager.getPageNo()));
        } else {
            requestData.params("pageNo", String.valueOf(pager.getPageNo() + 1));
        }
        requestData.params("pageSize", pager.getPageSize())
                .execute(new ErrorHandlingCallback<LzyResponse<VideoUserEntity>>(this, false) {
                    @Override
                    public void onSuccess(LzyResponse<VideoUserEntity> result, Call call, Response response) {
                        LogUtils.logResponse(result);
                        if (result.isSuccess()) {
                            // Every successful page, not only the first, resets the follow state
                            // and the video total from the server.
                            attentionState = result.data.isAttention;
                            if (attentionState == 1) {
                                attentionBtn.setText("已关注");
                                attentionBtn.setTextColor(getResources().getColor(R.color.white_color));
                                attentionBtn.setBackgroundResource(R.drawable.click_gray_border_bg);
                            } else {
                                attentionBtn.setText("关注");
                                attentionBtn.setTextColor(getResources().getColor(R.color.white));
                                attentionBtn.setBackgroundResource(R.drawable.shape_corner_theme_4);
                            }
                            totalText.setText(result.data.total + "条视频");

                            List<VideoInfoEntity> list = result.data.rows;
                            // Empty or missing rows keep the current list and end paging; with
                            // rows, a refresh replaces the list and re-arms hasMore, while a
                            // load-more advances the pager and appends.
                            if (list != null && list.size() > 0) {
                                if (pager.isRefresh()) {
                                    videos.clear();
                                    hasMore = true;
                                } else {
                                    pager.nextPage();
                                }
                                videos.addAll(list);
                                adapter.notifyDataChanged();
                            } else {
                                hasMore = false;
                            }
                        } else {
                            ToastUtils.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onAfter(@Nullable LzyResponse<VideoUserEntity> lzyResponse, @Nullable Exception e) {
                        super.onAfter(lzyResponse, e);
                        // onAfter runs after the request finishes; the null check covers the case
                        // where the layout field is no longer set when the callback arrives.
                        if (pullRefreshLayout != null) {
                            // Ends whichever spinner matches the request mode that started it.
                            if (pager.isRefresh()) {
                                //完成下拉刷新
                                pullRefreshLayout.finishRefresh();
                            } else {
                                //完成上拉加载
                                pullRefreshLayout.finishLoadmore();
                            }
                            // With no more pages the finish footer is shown and load-more is
                            // switched off; a failed response leaves hasMore at its previous
                            // value.
                            if (!hasMore) {
                                showLoadFinishFooter();
                            }
                            pullRefreshLayout.setEnableLoadmore(hasMore);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    //关注视频用户
    private void toggleAttention() {
        PostRequest request = OkGo.post(ApiUrls.attentionUserUrl);
        request.params("targetUserId", userId);
        // Sends type 0 (unfollow) while following (state 1), and otherwise 1 (follow).
        request.params("type", attentionState == 1 ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<Object> result, Call call, Response response) {
                LogUtils.logResponse(result);
                if (result.isSuccess()) {
                    // The state flips only on success, but the button is restyled from
                    // attentionState either way, so after a failure it still shows the unchanged
                    // state.
                    attentionState = attentionState == 1 ? 0 : 1;
                } else {
                    ToastUtils.show(result.getMsg());
                }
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
        });
    }
}
