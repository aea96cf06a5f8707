/*
 * Shows one video with its details and comment thread. It reads the video id and thumbnail from
 * the launching intent, plays the video, fills a scrolling header with the author, description and
 * recommended videos, and pages comments into a RecyclerView below them. The comment list is
 * wrapped twice, first in a header/footer wrapper and then in a load-more wrapper, and the
 * outermost wrapper is what the RecyclerView sees. videoInfo, loaded by loadVideoDetail, is the
 * shared state that the like, favorite, follow, share and comment handlers read and update in
 * place before redrawing. Comment text is typed in an overlay with an emoji panel, and commentUrl
 * plus replyTargetId decide whether sending posts a new comment or a reply.
 */
package com.rentelin.toothdiary.view.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.airbnb.lottie.LottieAnimationView;
import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.base.adapter.recyclerview.DividerItemDecoration;
import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.KeyboardUtils;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.UserHolder;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.component.social.utils.ShareDialogHelper;
import com.rentelin.toothdiary.model.entity.ArticleEntity;
import com.rentelin.toothdiary.model.entity.CommentEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.model.entity.VideoInfoEntity;
import com.rentelin.toothdiary.view.adapter.CommentAdapter;
import com.rentelin.toothdiary.view.adapter.VideoTuijianAdapter;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频详情页
 */
public class VideoDetailActivity extends BaseActivity implements CommentAdapter.OnCommentClickListener, FaceFragment.OnEmojiSelectListener {
    /**
     * Tracks the comment paging mode and page number. reset switches it to a first-page refresh
     * and loadMore to appending, and loadComments reads it to build the pageNo parameter.
     */
    private PageHelper pager;     // 评论分页
    /**
     * This is the same list instance the CommentAdapter was built with, so it is cleared or
     * appended in place and never reassigned.
     */
    private List<CommentEntity> comments;     // 评论列表实体
    private CommentAdapter commentAdapter;  // 评论的适配器
    private InputMethodManager inputMethodManager;  // 输入法

    /**
     * Sent unchanged as the hadReplay parameter of every comment list request.
     */
    private boolean hadReplay = true;
    /**
     * The id that sendComment posts to: the video id for a new comment, or a comment id for a
     * reply. It stays 0 until the input is opened, and sendComment refuses 0.
     */
    private int replyTargetId = 0;

    private int videoId;
    private JZVideoPlayerStandard videoPlayer;
    /**
     * Thumbnail URL from the intent, shown before the details arrive and again if loading them
     * fails.
     */
    private String sourceThumb;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    @BindView(R.id.add_comment_txt)
    TextView addCommentTxt;//添加一行评论文本// 底部布局

    @BindView(R.id.favor_layout)
    LinearLayout favorLayout;//收藏布局
    @BindView(R.id.favor_font_view)
    ImageView favorFontView;//收藏图片
    @BindView(R.id.favor_count_txt)
    TextView favorCountTxt;//收藏数Text
    @BindView(R.id.like_bg)
    ImageView likeBg;
    @BindView(R.id.like_font_view)
    LottieAnimationView likeFontView;//点赞图片
    @BindView(R.id.like_count_txt)
    TextView likeCountTxt;//点赞数Text
    @BindView(R.id.like_layout)
    LinearLayout likeLayout;//点赞布局
    @BindView(R.id.share_layout)
    LinearLayout shareLayout;//分享布局
    @BindView(R.id.comment_edit)
    EditText commentEdit;//评论输入框
    @BindView(R.id.add_emoji_txt)
    IconFontView addEmojiTxt;//添加表情
    @BindView(R.id.emoji_container)
    FrameLayout emojiContainerLayout;//添加表情容器
    @BindView(R.id.comment_send_btn)
    Button commentSendBtn;//发送
    @BindView(R.id.comment_edit_layout)
    LinearLayout commentEditLayout;
    @BindView(R.id.edit_layout)
    RelativeLayout editLayout;

    // 相关推荐视频
    private ListView recommendListView;

    /**
     * Set false when a page comes back short or empty. It enables or disables load-more and
     * chooses the footer.
     */
    private boolean hasMoreComments = true;


    /**
     * Both extras are read back in onPreInit with the same keys, so the key strings here and there
     * must match. A missing id reads as 0, which stops comment loading.
     */
    public static void start(Context context, int videoId, String sourceThumb) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(ArticleEntity.class.getName(), videoId);
        intent.putExtra("source_thum", sourceThumb);
        context.startActivity(intent);
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        // 输入法
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Falls back to 0 when the extra is absent.
        videoId = getIntent().getIntExtra(ArticleEntity.class.getName(), 0);
        sourceThumb = getIntent().getStringExtra("source_thum");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Binding must come first, because every @BindView field used below is unset until it
        // runs. The EventBus registration here is undone in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        setTitleBarVisibility(View.GONE);

        // The player is looked up by hand rather than bound. Its back button is shown here and
        // wired to finish() in onDataInit.
        videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        videoPlayer.backButton.setVisibility(View.VISIBLE);
        // sourceThumb is set in onPreInit, so that step has to run before this one. This thumbnail
        // shows while the details request is still in flight.
        Glide.with(this).load(sourceThumb).transform(new CenterCrop(this))
                .error(R.mipmap.default_img).into(videoPlayer.thumbImageView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));//设置布局管理器
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));//设置Item间分割线

        pager = new PageHelper();
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(this, comments);
        commentAdapter.setRecyclerView(recyclerView);
        commentAdapter.setOnCommentClickListener(this);
        // initWrappers builds headerAndFooterWrapper, which the next line wraps, so these two
        // steps cannot be swapped. The RecyclerView and the comment adapter both get the same
        // outermost load-more wrapper.
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        commentAdapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        // Requests the first comment page right away, since loadComments needs only videoId and
        // pager.
        loadComments(false);
        // The emoji picker is placed in the emoji_container frame. Its picks and deletes come back
        // through onEmojiSelected and onEmojiDelete.
        FaceFragment fragment = FaceFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.emoji_container, fragment).commit();
    }

    /**
     * The video header is added above all comments and a footer below them, inside the adapter
     * wrapper, so both scroll together with the list.
     */
    private void initWrappers() {
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(commentAdapter);
        headView = LayoutInflater.from(this).inflate(R.layout.layout_video_head, null);
        bindHeaderViews(headView);
        headerAndFooterWrapper.addHeaderView(headView);
        View footView = createFootView();
        headerAndFooterWrapper.addFootView(footView);
    }

    @Override
    public void onViewInit() {
        super.onViewInit();
        // Details load separately from comments, and the header fields stay empty until
        // showVideoInfo runs on success.
        loadVideoDetail();
    }

    private View headView;
    private CircleImageView userHeaderImg;
    private RelativeLayout userLayout;  // 用户容器
    private TextView userNameTxt;
    private TextView descTxt;
    private boolean descExpanded = false;//描述是否展开
    private TextView moreTxt;
    private TextView attentionBtn;
    private TextView titleTxt;

    /**
     * Header views are looked up in the inflated head layout, not through ButterKnife, because
     * they are not part of the activity layout.
     */
    private void bindHeaderViews(View headView) {
        userHeaderImg = (CircleImageView) headView.findViewById(R.id.user_header_img);
        userLayout = (RelativeLayout) headView.findViewById(R.id.rl_user);
        userNameTxt = (TextView) headView.findViewById(R.id.user_name_txt);
        descTxt = (TextView) headView.findViewById(R.id.tv_desc);
        moreTxt = (TextView) headView.findViewById(R.id.tv_more);
        attentionBtn = (TextView) headView.findViewById(R.id.attention_btn);
        titleTxt = (TextView) headView.findViewById(R.id.tv_title);
        recommendListView = (ListView) headView.findViewById(R.id.listView);
        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes straight into videoInfo.associationData, the same list
                // given to VideoTuijianAdapter in showVideoInfo, and the list has items only after
                // that call.
                VideoInfoEntity associationData = videoInfo.associationData.get(i);
                String thumbUrl = associationData.video.source_thum;
                if(thumbUrl.contains("/w/80/h/100")) {
                    // Drops the size suffix on the assumption that it sits at the very end of the
                    // URL; if it appears mid-string, the wrong characters are cut.
                    thumbUrl = thumbUrl.substring(0, thumbUrl.length() - "/w/80/h/100".length());
                }
                // Opens a new instance of this activity for the chosen video, so detail pages
                // stack on top of each other.
                VideoDetailActivity.start(VideoDetailActivity.this,associationData.video.id,thumbUrl);
            }
        });
        // 显示更多描述
        moreTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing restores the 2-line limit. Expanding sets a pixel limit of one screen
                // height, which replaces the line limit in TextView, so a long description shows
                // in full.
                if (descExpanded) {
                    moreTxt.setText("显示全部");
                    descTxt.setMaxLines(2);
                } else {
                    moreTxt.setText("收起");
                    descTxt.setMaxHeight(getResources().getDisplayMetrics().heightPixels);
                }
                descExpanded = !descExpanded;
            }
        });

    }

    /**
     * Gives the ListView a fixed height equal to all its rows plus the dividers, so every
     * recommended item is laid out inside the header instead of the ListView scrolling on its own.
     * For example, 3 rows of 120px each with a 2px divider give 360 + 2*2 = 364px.
     */
    public void fixListViewHeight(ListView listView) {
        if (listView == null) return;
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // Each row is built fresh, with no recycled view, just to be measured. measure(0, 0)
            // passes UNSPECIFIED specs, so each row reports its natural size.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽高

            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private void initExtraViews() {

    }

    /**
     * The star image follows isCollected, where 1 means favorited. The count is redrawn from
     * video.favorites, which toggleFavor updates locally.
     */
    private void refreshFavorState() {
        if (videoInfo != null && videoInfo.isCollected == 1) {
            favorFontView.setImageResource(R.mipmap.star_hovers);
        } else {
            favorFontView.setImageResource(R.mipmap.star_default);
        }
        favorCountTxt.setText(videoInfo.video.favorites + "");
    }

    private void refreshLikeState() {
        // Brings back the static heart that toggleLike hides while the Lottie animation plays.
        likeBg.setVisibility(View.VISIBLE);
        if (videoInfo != null && videoInfo.isLiked == 1) {
            likeBg.setImageResource(R.mipmap.like_hoval);
        } else {
            likeBg.setImageResource(R.mipmap.like_default);
        }
        likeCountTxt.setText(videoInfo.video.stars + "");
    }


    /**
     * Called after the details load, after a follow toggle whatever its outcome, and when a
     * UserHolder event arrives for the same user.
     */
    private void refreshAttentionState() {
        if (videoInfo.userInfo.isAttentioned()) {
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
        // Opens the author's page with the id, avatar, nickname and follow state taken from the
        // loaded videoInfo.
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserEntitiy userInfo = videoInfo.userInfo;
                VideoUserActivity.start(VideoDetailActivity.this, userInfo.userId, userInfo.userHeader, userInfo.userNick, userInfo.attention);
            }
        });
        attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAttention();
            }
        });
        // Pull-to-refresh listener: reset makes the next load ask for the first page again
        // and replace the list.
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pager.reset();
                loadComments(false);
            }
        });
        // loadMore only switches the pager to append mode. The page number itself advances in
        // loadComments after a successful response.
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pager.loadMore();
                loadComments(false);
            }
        });
        favorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavor();
            }
        });
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLike();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });
        addCommentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets up a top-level comment: the target becomes the video id and the endpoint
                // the issue URL, replacing any reply choice made earlier in onCommentClick.
                if (videoInfo == null) return;
                replyTargetId = videoInfo.video.id;
                // Toggles the keyboard open while revealing the edit overlay with the emoji panel
                // closed.
                inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                editLayout.requestFocus();
                editLayout.setVisibility(View.VISIBLE);
                emojiContainerLayout.setVisibility(View.GONE);
                commentUrl = ApiUrls.issueCommentUrl;
            }
        });
        // editLayout acts as a dismissing backdrop: a tap on it clears the draft and hides the
        // overlay, the emoji panel and the keyboard.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentEdit.setText("");
                editLayout.setVisibility(View.GONE);
                emojiContainerLayout.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboardForView(commentEdit);
            }
        });
        // The empty listener makes the input row clickable, so taps on its background are consumed
        // here and never reach editLayout's dismiss handler.
        commentEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        commentSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentEdit.getText().toString();
                // Blank text only shows a hint toast and leaves the overlay open. Otherwise the
                // overlay closes before the request is sent.
                if(TextUtils.isEmpty(content)) {
                    ToastUtils.show("说点什么吧…");
                } else {
                    editLayout.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboardForView(commentEdit);
                    sendComment(content, replyTargetId);
                }
            }
        });
        addEmojiTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden in both cases so it cannot cover the emoji panel.
                KeyboardUtils.hideKeyboardForView(commentEdit);
                if (emojiContainerLayout.getVisibility() == View.VISIBLE) {
                    emojiContainerLayout.setVisibility(View.GONE);
                } else {
                    emojiContainerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        // When the like animation ends, the static heart and the count are redrawn from videoInfo,
        // which toggleLike has already updated.
        likeFontView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                refreshLikeState();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * 点赞/取消点赞
     */
    private void toggleLike() {
        // type is 0 to unlike and 1 to like. targetType is 3 here, the same value sent by the
        // favorite, comment-list and send-comment requests.
        if (videoInfo == null) return;
        PostRequest request = OkGo.post(ApiUrls.likeOrCancelUrl);
        request.params("targetId", videoInfo.video.id);
        request.params("targetType", 3);
        request.params("type", videoInfo.isLiked == 1 ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    // A new like plays the Lottie animation from the start with likeBg hidden, and
                    // the redraw waits for onAnimationEnd. If an animation is already running, the
                    // callback returns before changing local state. An unlike updates and redraws
                    // at once. For example, stars 10 with isLiked 0 becomes stars 11 with isLiked
                    // 1.
                    if (videoInfo.isLiked == 0) {
                        if (likeFontView.isAnimating()) return;
                        likeBg.setVisibility(View.INVISIBLE);
                        likeFontView.setProgress(0);
                        likeFontView.playAnimation();

                        videoInfo.video.stars = videoInfo.isLiked == 1 ? videoInfo.video.stars - 1 : videoInfo.video.stars + 1;
                        videoInfo.isLiked = videoInfo.isLiked == 1 ? 0 : 1;
                    } else {
                        videoInfo.video.stars = videoInfo.isLiked == 1 ? videoInfo.video.stars - 1 : videoInfo.video.stars + 1;
                        videoInfo.isLiked = videoInfo.isLiked == 1 ? 0 : 1;
                        refreshLikeState();
                    }
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

        });
    }

    /**
     * 收藏/取消收藏
     */
    private void toggleFavor() {
        if (videoInfo == null) return;
        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", videoInfo.video.id);
        request.params("targetType", 3);
        // type is 0 to remove the favorite and 1 to add it, chosen from the current state.
        request.params("type", videoInfo.isCollected == 1 ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    // The count is adjusted locally instead of reloading the details: favorites 5
                    // with isCollected 1 becomes favorites 4 with isCollected 0.
                    videoInfo.video.favorites = videoInfo.isCollected == 1 ? videoInfo.video.favorites - 1 : videoInfo.video.favorites + 1;
                    videoInfo.isCollected = videoInfo.isCollected == 1 ? 0 : 1;
                    refreshFavorState();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach this method. They hide the keyboard whenever a
        // focused view with a window exists.
        if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    private VideoInfoEntity videoInfo;//视频详情实体
    /**
     * 加载详情
     */
    private void loadVideoDetail() {
        // The video id is appended directly to the video URL path.
        OkGo.get(ApiUrls.videoUrl + videoId).execute(new ErrorHandlingCallback<LzyResponse<VideoInfoEntity>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<VideoInfoEntity> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    videoInfo = response.data;
                    // Points the player at the loaded source URL and starts it. The thumbnail is
                    // reloaded with the same suffix trimming used for recommended items.
                    videoPlayer.setUp(videoInfo.video.source_url, 0, "");
                    String thumbUrl = videoInfo.video.source_thum;
                    if(thumbUrl.contains("/w/80/h/100")) {
                        thumbUrl = thumbUrl.substring(0, thumbUrl.length() - "/w/80/h/100".length());
                    }
                    Glide.with(VideoDetailActivity.this).load(thumbUrl).transform(new CenterCrop(VideoDetailActivity.this)).into(videoPlayer.thumbImageView);
                    videoPlayer.startVideo();

                    showVideoInfo();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<VideoInfoEntity> response, @Nullable Exception e) {
                super.onAfter(response, e);
                // Runs after both success and failure. Which finish call it makes depends on the
                // comment pager's mode at that moment.
                if (pullRefreshLayout != null) {
                    if (pager.isRefresh()) {
                        pullRefreshLayout.finishRefresh();
                    } else {
                        pullRefreshLayout.finishLoadmore();
                    }
                    showLoadFinishFooter();
                }
            }

            @Override
            public void onError(Call call, Response rawResponse, Exception e) {
                super.onError(call, rawResponse, e);
                // On failure the player is set up with this fixed URL and the intent's thumbnail,
                // so playback still starts.
                videoPlayer.setUp("http://2449.vod.myqcloud.com/2449_22ca37a6ea9011e5acaaf51d105342e3.f20.mp4", 0, "");
                Glide.with(VideoDetailActivity.this).load(sourceThumb).transform(new CenterCrop(VideoDetailActivity.this)).into(videoPlayer.thumbImageView);
                videoPlayer.startVideo();
            }
        });
    }

    // 显示视频详信息（标题、相关推荐、用户关注信息）
    private void showVideoInfo() {
        ImageLoader.with(userHeaderImg).load(videoInfo.userInfo.userHeader).placeholder(R.mipmap.default_user_icon).show();
        userNameTxt.setText(videoInfo.userInfo.getUserName());
        descTxt.setText(videoInfo.video.description);
        // Shows the expand control only when the last visible line is ellipsized. getLayout() is
        // null before the first layout pass (nothing is ellipsized yet then).
        if (descTxt.getLayout() != null && descTxt.getLayout().getEllipsisCount(descTxt.getLineCount() - 1) > 0) {//有文字隐藏显示全部和收起按钮。否则显示
            moreTxt.setVisibility(View.VISIBLE);
            moreTxt.setText("显示全部");
            descExpanded = false;
        } else {
            moreTxt.setVisibility(View.GONE);
        }

        titleTxt.setText(videoInfo.video.title);
        refreshAttentionState();

        // associationData backs both this adapter and the item click handler. The height fix must
        // follow setAdapter, because it measures rows through the adapter.
        VideoTuijianAdapter adapter = new VideoTuijianAdapter(this, videoInfo.associationData);
        recommendListView.setAdapter(adapter);
        fixListViewHeight(recommendListView);

        refreshFavorState();
        refreshLikeState();
    }

    /**
     * Builds the request from pager: refresh mode asks for the current page number, and append
     * mode asks for the next one. For example, pageNo 2 in append mode requests page 3, and
     * pager.nextPage() is called only after a successful response.
     */
    private void loadComments(boolean isAddRefresh) {
        // Returns without a request when no video id came with the intent.
        if (videoId == 0) return;
        com.lzy.okgo.request.GetRequest request = OkGo.get(ApiUrls.commentListUrl);
        request.params("targetId", videoId);
        request.params("targetType", 3);
        request.params("hadReplay", hadReplay);
        if (pager.isRefresh()) {
            request.params("pageNo", String.valueOf(pager.getPageNo()));
        } else {
            request.params("pageNo", String.valueOf(pager.getPageNo() + 1));
        }
        request.params("pageSize", pager.getPageSize());
        request.execute(new ErrorHandlingCallback<LzyResponse<List<CommentEntity>>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<List<CommentEntity>> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    List<CommentEntity> data = response.data;
                    // A refresh replaces the list and sets hasMoreComments back to true. Append
                    // mode keeps the existing items and adds the new ones after them.
                    if (pager.isRefresh()) {
                        comments.clear();
                        hasMoreComments = true;
                    } else {
                        pager.nextPage();
                    }
                    // A short page ends paging: with pageSize 10, receiving 7 items, or null, sets
                    // hasMoreComments to false.
                    if (data == null || data.size() < pager.getPageSize()) {
                        hasMoreComments = false;
                    }
                    if (data != null) {
                        comments.addAll(data);
                    }
                    commentAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<CommentEntity>> response, @Nullable Exception e) {
                super.onAfter(response, e);
                if (pager.isRefresh()) {
                    pullRefreshLayout.finishRefresh();
                } else {
                    pullRefreshLayout.finishLoadmore();
                }
                if (comments == null || comments.size() == 0) {
                    showEmptyFooter();
                } else if (!hasMoreComments) {
                    showLoadFinishFooter();
                }
                pullRefreshLayout.setEnableLoadmore(hasMoreComments);
            }
        });
    }

    /**
     * 用户关注/取消
     */
    private void toggleAttention() {
        // type is 0 to unfollow and 1 to follow, based on isAttentioned.
        if (videoInfo.userInfo == null) return;
        PostRequest request = OkGo.post(ApiUrls.attentionUserUrl);
        request.params("targetUserId", videoInfo.userInfo.userId);
        request.params("type", videoInfo.userInfo.isAttentioned() ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    videoInfo.userInfo.attention = videoInfo.userInfo.isAttentioned() ? 0 : 1;
                    // Posting UserHolder tells other subscribers about the change. This activity
                    // is subscribed too, so onUpdateAttentionStatus also receives this post for
                    // the same user and redraws.
                    EventBus.getDefault().post(new UserHolder(videoInfo.userInfo));
                } else {
                    ToastUtils.show(response.getMsg());
                }
                // Redraws whether or not the server accepted the change, so the button always
                // matches the local state.
                refreshAttentionState();
            }

        });
    }

    /**
     * Endpoint for the next send. It is the issue URL for a new comment and the reply URL after
     * onCommentClick, and the add-comment entry sets it back to the issue URL.
     */
    private String commentUrl = ApiUrls.issueCommentUrl;

    @Override
    public void onCommentClick(int position, CommentEntity comment) {
        if (comment == null) return;
        commentUrl = ApiUrls.replyCommentUrl;
        replyTargetId = comment.commentId;
        commentEdit.setHint("回复 @" + comment.commentUser.getUserName() + " ");
        inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
        editLayout.requestFocus();
        editLayout.setVisibility(View.VISIBLE);
        emojiContainerLayout.setVisibility(View.GONE);
    }

    /**
     * 评论或回复
     */
    private void sendComment(String content, int targetId) {
        // Rejects blank text and an unset target, such as replyTargetId still at its initial 0.
        if (TextUtils.isEmpty(content) || targetId <= 0) {
            ToastUtils.show("评论参数错误");
            return;
        }
        PostRequest request = OkGo.post(commentUrl);
        // targetId and commentId carry the same id, so one parameter set serves both the issue and
        // the reply endpoints.
        request.params("targetId", targetId);
        request.params("targetType", 3);
        request.params("commentId", targetId);
        request.params("content", content);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    // On success the draft is cleared and comments reload from the first page, so
                    // the new comment appears in the list.
                    commentEdit.setText("");
                    // The argument is not used; the pager goes back to the first page.
                    pager.reset();
                    loadComments(true);
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    //分享(简式)
    public void shareVideo() {
        // Sharing needs the loaded details for the title, description and thumbnail, and the link
        // points to the web page for videoId. The listener callbacks below do nothing.
        if (videoInfo == null) return;
        ShareDialogHelper shareDialogHelper = new ShareDialogHelper(this);
        shareDialogHelper.setListener(new ShareDialogHelper.ShareDialogListener() {
            @Override
            public void onPlatformShared(String platform) {
            }

            @Override
            public void onShareFailed() {

            }

            @Override
            public void onDialogCancel() {
            }

            @Override
            public void onDialogDismissed() {
            }
        });
        String videoUrl = ApiUrls.videoWebUrl + videoId;
        shareDialogHelper.showSimpleShareDialog(videoInfo.video.title, videoInfo.video.description, videoInfo.video.source_thum, videoUrl);
    }

    @Override
    public void onEmojiDelete() {
        String emojiText = commentEdit.getText().toString();
        if (!emojiText.isEmpty()) {
            String textStr = emojiText.substring(emojiText.length() - 1, emojiText.length());
            if ("]".equals(textStr)) {
                int startIndex = emojiText.lastIndexOf("[");
                if (startIndex == -1) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    refreshEmojiText();
                } else {
                    commentEdit.getText().delete(startIndex, emojiText.length());
                    refreshEmojiText();
                }

            } else {
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                refreshEmojiText();
            }
        }
    }

    @Override
    public void onEmojiSelected(Emoji emoji) {
        if (null != emoji) {
            int index = commentEdit.getSelectionStart();
            Editable editable = commentEdit.getEditableText();
            if (index < 0) {
                editable.append(emoji.getContent());
            } else {
                editable.insert(index, emoji.getContent());
            }
        }
        refreshEmojiText();
        commentEdit.setSelection(commentEdit.getText().length());
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initContentView. Without it, the bus keeps a reference
        // to this destroyed activity.
        super.onDestroy();
        // 关闭事件注册
        EventBus.getDefault().unregister(this);
    }

    //获取表情文本
    private void refreshEmojiText() {
        // Reapplies emoji rendering to the whole current text. It is called after every emoji
        // insert or delete.
        EmojiUtil.handleEmojiText(commentEdit, commentEdit.getText().toString(), this);
    }

    /**
     * Runs on the main thread because it updates views. It reacts only when the posted user has
     * the same id as this video's author.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionStatus(UserHolder userHolder) {
        if (userHolder != null && userHolder.user != null) {
            if (videoInfo.userInfo.userId == userHolder.user.userId) {
                videoInfo.userInfo.attention = userHolder.user.attention;
                refreshAttentionState();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, and the activity handles it only when the player
        // reports it did not.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every player whenever the activity leaves the foreground, which stops playback.
        JZVideoPlayer.releaseAllVideos();
    }
}
