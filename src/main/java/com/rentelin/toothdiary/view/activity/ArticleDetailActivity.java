/*
 * Shows one article: the server's detail page in a WebView, a native block of text and image
 * items, and a paged list of comments that can be refreshed, extended and replied to. The article
 * arrives through the intent, is replaced by a fresh copy from loadArticle, and this shared
 * article object is read by every button handler. Like, favourite, follow, delete and comment
 * actions each POST to their own endpoint and change the local article fields only after a
 * successful response, then redraw the matching button. Comment paging state lives in one
 * PageHelper that is shared by refresh, load-more and the reload after sending. An EventBus
 * subscription keeps the author's follow state in step with UserHolder events.
 */
package com.rentelin.toothdiary.view.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.base.adapter.recyclerview.DividerItemDecoration;
import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.base.dialog.CommonDialog;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.DateUtil;
import com.android.only.core.util.KeyboardUtils;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.ArticleRefreshEvent;
import com.rentelin.toothdiary.common.event.UserCarrier;
import com.rentelin.toothdiary.common.event.UserHolder;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.component.social.utils.ShareDialogHelper;
import com.rentelin.toothdiary.model.entity.ArticleContentEntity;
import com.rentelin.toothdiary.model.entity.ArticleEntity;
import com.rentelin.toothdiary.model.entity.CommentEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.adapter.CommentAdapter;
import com.rentelin.toothdiary.view.widget.TRSWebView;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;
import com.rentelin.toothdiary.view.widget.photopage.ImagePageActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述： 牙记详情页
 */
public class ArticleDetailActivity extends BaseActivity implements CommentAdapter.OnCommentClickListener, FaceFragment.OnEmojiSelectListener {
    /**
     * The article travels as a Serializable extra under the class name. onPreInit reads it back
     * with the same key, so both places must change together.
     */
    public static void start(Context context, ArticleEntity data) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(ArticleEntity.class.getName(), data);
        context.startActivity(intent);
    }

    /**
     * The annotated fields are filled by ButterKnife.bind. Their ids match the lookups in
     * ArticleDetailActivity$$ViewBinder.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;
    @BindView(R.id.add_comment_txt)
    TextView addCommentTxt;
    @BindView(R.id.favor_layout)
    LinearLayout favorLayout;
    @BindView(R.id.favor_font_view)
    ImageView favorFontView;
    @BindView(R.id.favor_count_txt)
    TextView favorCountTxt;
    @BindView(R.id.like_font_view)
    LottieAnimationView likeFontView;
    @BindView(R.id.like_bg)
    ImageView likeBg;
    @BindView(R.id.like_count_txt)
    TextView likeCountTxt;
    @BindView(R.id.like_layout)
    LinearLayout likeLayout;

    @BindView(R.id.share_layout)
    LinearLayout shareLayout;
    @BindView(R.id.comment_edit)
    EditText commentEdit;
    @BindView(R.id.add_emoji_txt)
    IconFontView addEmojiTxt;
    @BindView(R.id.emoji_container)
    FrameLayout emojiContainerLayout;
    @BindView(R.id.comment_send_btn)
    Button commentSendBtn;
    @BindView(R.id.comment_edit_layout)
    LinearLayout commentEditLayout;
    @BindView(R.id.title_left_actions)
    LinearLayout title_left_actions;
    @BindView(R.id.edit_layout)
    RelativeLayout editLayout;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbar;
    @BindView(R.id.main_layout)
    RelativeLayout main_layout;

    /**
     * These are looked up by hand: the user row views in initContentView, and commentNumTxt in
     * bindContentViews from the inflated content header.
     */
    private CircleImageView userHeaderImg;
    private RelativeLayout userLayout;
    private TextView userNameTxt;
    private TextView issueTimeTxt;
    private TextView attentionBtn;
    private TextView commentNumTxt;
    private TextView spareTxt;
    private TextView extraTxt;

    private LinearLayout articleContentLayout;
    private View contentView3;

    /**
     * One pager serves refresh, load-more and the reload after a comment is sent. Whether it is in
     * refresh mode decides both the page number requested and how the results are merged.
     */
    private PageHelper pager;
    private ArticleEntity article;
    private List<CommentEntity> comments;
    private CommentAdapter commentAdapter;
    /**
     * Sent as the hadReplay parameter on every comment-list request.
     */
    private boolean hadReply = true;
    /**
     * This is the id that sendComment targets: the article id for a new comment, or a comment id
     * after onCommentClick. It starts at 0, and sendComment rejects values of 0 or less with an
     * error toast.
     */
    private int replyTargetId = 0;

    /**
     * Works together with replyTargetId. It points at the reply endpoint after onCommentClick and
     * is set back to the issue endpoint when addCommentTxt is tapped.
     */
    private String commentUrl = ApiUrls.issueCommentUrl;// 当前发表评论的地址

    private InputMethodManager inputMethodManager;
    private TRSWebView webView;

    WebHeightBridge jsBridge = new WebHeightBridge();

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        // Cached for the keyboard toggles in the click handlers and for hiding the keyboard in
        // onTouchEvent.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        article = (ArticleEntity) getIntent().getSerializableExtra(ArticleEntity.class.getName());
        // If the extra is missing, the id stays 0 and loadComments returns without sending a
        // request.
        if (article != null) replyTargetId = article.articleId;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    public void initContentView(Bundle bundle) {
        ButterKnife.bind(this);
        // Registration is needed for onUpdateAttentionStatus to receive UserHolder events.
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).init();
        setTitle("牙记详情");
        // The base title bar starts hidden. showArticle makes it visible only when the current
        // user may delete the article.
        setTitleBarVisibility(View.GONE);

        userHeaderImg = (CircleImageView) findViewById(R.id.user_header_img);
        userLayout = (RelativeLayout) findViewById(R.id.rl_user);
        userNameTxt = (TextView) findViewById(R.id.user_name_txt);
        issueTimeTxt = (TextView) findViewById(R.id.issue_time_txt);
        attentionBtn = (TextView) findViewById(R.id.attention_btn);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

        pager = new PageHelper();
        comments = new ArrayList<>();
        // The adapter holds this same list instance. loadComments clears and appends to it in
        // place and then notifies, so the field must never be reassigned.
        commentAdapter = new CommentAdapter(this, comments);
        commentAdapter.setRecyclerView(recyclerView);
        commentAdapter.setOnCommentClickListener(this);
        initWrappers();

        // headerAndFooterWrapper is assigned inside initWrappers, so that call must
        // come before this line.
        loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        commentAdapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);

        // Requests the first page of comments straight away, using the article id taken from the
        // intent.
        loadComments(false);

        // 初始化表情键盘
        FaceFragment faceFragment = FaceFragment.newInstance();
        // The face fragment lives inside emoji_container. Its picks and deletions come back
        // through onEmojiSelected and onEmojiDelete.
        getSupportFragmentManager().beginTransaction().add(R.id.emoji_container, faceFragment).commit();
        // Scrolls editLayout up while the soft keyboard is open so that commentEditLayout stays
        // above it.
        scrollToShowInput(editLayout,commentEditLayout);
    }
    /**
     * Header order is fixed: the WebView header comes first and the native content header second,
     * both above the comments, with one footer below. This must run after commentAdapter exists,
     * because the wrapper wraps it and bindContentViews gives it the count view.
     */
    private void initWrappers() {
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(commentAdapter);
        View header = LayoutInflater.from(this).inflate(R.layout.head_webview, null);
        initWebView(header);
        headerAndFooterWrapper.addHeaderView(header);
        contentView3 = LayoutInflater.from(this).inflate(R.layout.activity_article_detail_content, null);
        bindContentViews(contentView3);
        headerAndFooterWrapper.addHeaderView(contentView3);
        headerAndFooterWrapper.addFootView(createFootView());
    }

    private void initWebView(View view) {
        webView = (TRSWebView) view.findViewById(R.id.webview);
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        // Starts the WebView at a fixed 1000 px. onPageFinished later replaces this with the
        // measured content height.
        layoutParams.height=1000;
        webView.setLayoutParams(layoutParams);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings settings = webView.getSettings();
        // JavaScript is turned on for the page at article.detailLink. Its alerts are routed to
        // onJsAlert in webChromeClient.
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);
        // Only prints the three height readings on each layout pass and changes nothing.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                System.out.println("cotent.getHeight()===" + webView.getHeight());
                System.out.println("cotent.getContentHeight()===" + webView.getContentHeight());
                System.out.println("cotent.getMeasuredHeight()===" + webView.getMeasuredHeight());
            }
        });
    }
    /**
     * After the base hook runs, it fetches the full article. A successful response replaces the
     * article field and redraws the screen through showArticle.
     */
    @Override
    public void onViewInit() {
        super.onViewInit();
        loadArticle();
    }

    private void bindContentViews(View view) {
        articleContentLayout = (LinearLayout) view.findViewById(R.id.article_content_layout);
        commentNumTxt = (TextView) view.findViewById(R.id.comment_num_txt);
        // The adapter receives the count view so it can update the shown comment count itself.
        commentAdapter.setCountView(commentNumTxt);
    }

    /**
     * Does nothing while article is null. Because the content layout is cleared first, it can run
     * again after each refresh without stacking items twice.
     */
    private void showArticle() {
        if (article != null) {
            webView.loadUrl(article.detailLink);
            if (article.articleUser != null) {//设置右上角文字操作
                //判断是否是发表者，可以删除牙记
                if(PreferenceCache.isUserId(article.articleUser.userId)||PreferenceCache.isSpecialUser()){
                    setRightAction("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonDialog.create(ArticleDetailActivity.this).hideTitle()
                                    .setCancelButton(R.string.btn_cancel, new CommonDialog.OnDialogButtonClickListener() {
                                        @Override
                                        public void onClick(View v, AlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).setSureButton(R.string.btn_confirm, new CommonDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onClick(View v, AlertDialog dialog) {
                                    dialog.dismiss();
                                    deleteArticle();//删除牙记
                                }
                            }).setContent(R.string.prompt_delete_article).build(false, true).show();
                        }
                    });
                    // 删除在基类标题栏上，作者可删时显示标题栏
                    setTitleBarVisibility(View.VISIBLE);
                }
                // The author row and the cover image are filled only when articleUser is present.
                ImageLoader.with(userHeaderImg)
                        .load(article.articleUser.userHeader)
                        .placeholder(R.mipmap.default_img)
                        .show();
                // The cover is chosen in order: the thumbnail, then the first content icon URL,
                // then the bundled banner image.
                if (!TextUtils.isEmpty(article.articleThum)) {
                    ImageLoader.with(ivImage).load(article.articleThum).placeholder(R.mipmap.default_img).show();
                } else {
                    if (!TextUtils.isEmpty(article.getContentIconImgUrl())) {
                        Glide.with(this).load(article.getContentIconImgUrl()).into(ivImage);
                    } else {
                        ivImage.setImageResource(R.mipmap.banner_01);
                    }
                }
                userNameTxt.setText(article.articleUser.getUserName());
                // createtime is passed to new Date as milliseconds and formatted as month, day,
                // hour and minute.
                issueTimeTxt.setText(DateUtil.format(new Date(article.createtime), DateUtil.DateStyle.MM_DD_HH_MM));
                // Authors see no follow button on their own article. For others, the button
                // reflects articleUser's current follow state.
                if (PreferenceCache.isUserId(article.articleUser.userId)) {
                    attentionBtn.setVisibility(View.GONE);
                } else {
                    updateAttentionButton();
                    attentionBtn.setVisibility(View.VISIBLE);
                }
            }
            mCollapsingToolbar.setTitle(article.articleTitle);
            articleContentLayout.removeAllViews();
            // Each content item becomes one inflated row. Blank text hides the text view, and any
            // text shown is trimmed.
            for (final ArticleContentEntity contentEntity : article.contentItemList) {
                View contentView = LayoutInflater.from(this).inflate(R.layout.item_article_content_detail, null);
                TextView articleContentTxt = (TextView) contentView.findViewById(R.id.article_content_txt);
                if (!TextUtils.isEmpty(contentEntity.getContent())) {
                    articleContentTxt.setText(contentEntity.getContent().trim());
                    articleContentTxt.setVisibility(View.VISIBLE);
                } else {
                    articleContentTxt.setVisibility(View.GONE);
                }
                TextView imageDescTxt = (TextView) contentView.findViewById(R.id.image_desc_txt);
                ImageView imageView = (ImageView) contentView.findViewById(R.id.article_img);
                // Tapping an image opens the pager over every image URL in the article, starting
                // at this item's index in that list.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePageActivity.startPagerWithUrls(ArticleDetailActivity.this, article.getImageIndex(contentEntity.imageUrl), article.getImageUrlList());
                    }
                });
                if (!TextUtils.isEmpty(contentEntity.imageUrl)) {
                    imageView.setVisibility(View.VISIBLE);
                    imageDescTxt.setVisibility(View.VISIBLE);
                    ImageLoader.with(imageView).load(contentEntity.imageUrl).centerCrop(true).show();
                    imageDescTxt.setText(contentEntity.getImageDesc());
                } else {
                    imageView.setVisibility(View.GONE);
                    imageDescTxt.setVisibility(View.GONE);
                }
                // This overrides the visibility set just above, so the description shows only when
                // its text is non-empty. For example, an item with an image but no description
                // ends with the description hidden.
                if (!TextUtils.isEmpty(contentEntity.getImageDesc())) {
                    imageDescTxt.setVisibility(View.VISIBLE);
                } else {
                    imageDescTxt.setVisibility(View.GONE);
                }
                articleContentLayout.addView(contentView);
            }
            // Like and favourite states are redrawn from the newly loaded article.
            updateFavorButton();
            updateLikeButton();
        }
    }

    /**
     * collected == 1 shows the highlighted star, and any other value shows the default star. The
     * count is printed as-is.
     */
    private void updateFavorButton() {
        if (article != null && article.collected == 1) {
            favorFontView.setImageResource(R.mipmap.star_hovers);
        } else {
            favorFontView.setImageResource(R.mipmap.star_default);
        }
        favorCountTxt.setText("" + article.countCollect);
    }

    /**
     * liked == 1 shows the highlighted icon. The static icon is made visible again here because
     * toggleLike hides it while the Lottie animation plays.
     */
    private void updateLikeButton() {
        if (article != null && article.liked == 1) {
            likeBg.setImageResource(R.mipmap.like_hoval);
        } else {
            likeBg.setImageResource(R.mipmap.like_default);
        }
        likeBg.setVisibility(View.VISIBLE);
        likeCountTxt.setText("" + article.countLike);
    }

    /**
     * Followed authors get a grey bordered button, and others get the theme-coloured one. Only
     * articleUser.isAttentioned() decides which.
     */
    private void updateAttentionButton() {
        if (article.articleUser.isAttentioned()) {
            attentionBtn.setText("已关注");
            attentionBtn.setTextColor(getResources().getColor(R.color.white_color));
            attentionBtn.setBackgroundResource(R.drawable.click_gray_border_bg);
        } else {
            attentionBtn.setText("关注");
            attentionBtn.setTextColor(getResources().getColor(R.color.white));
            attentionBtn.setBackgroundResource(R.drawable.shape_corner_theme_4);
        }
    }

    /**
     * Shows the size of the loaded list, so after one page of 10 comments it reads 10.
     */
    private void updateCommentCount() {
        if (comments != null) {
            commentNumTxt.setText("" + comments.size());
        }
    }

    @Override
    public void onDataInit() {
        super.onDataInit();

        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads articleUser at click time, so after loadArticle it uses the refreshed
                // author data.
                UserEntitiy userEntitiy = article.articleUser;
                ArticleUserActivity.start(ArticleDetailActivity.this, userEntitiy.userId, userEntitiy.userHeader, userEntitiy.userNick, userEntitiy.attention);
            }
        });
        attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAttention();
            }
        });
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh resets paging, then reloads both the article and the first page
                // of comments.
                pager.reset();
                loadArticle();
                loadComments(false);
            }
        });
        // Load-more listener. After loadMore, loadComments asks for getPageNo()+1 and only
        // advances the page once that request succeeds.
        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // loadMore switches the pager out of refresh mode before the request is built.
                pager.loadMore();
                loadComments(false);
            }
        });

        favorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavor();
            }
        });
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        addCommentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the input for a new comment resets the target to the article and the
                // endpoint to plain commenting. This undoes an earlier reply selection.
                replyTargetId = article.articleId;
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                editLayout.requestFocus();
                editLayout.setVisibility(View.VISIBLE);
                emojiContainerLayout.setVisibility(View.GONE);
                commentUrl = ApiUrls.issueCommentUrl;//显示软键盘时，恢复评论地址
            }
        });

        // Tapping the dimmed area around the input dismisses it. The text is cleared, the default
        // hint comes back, and both the emoji panel and the keyboard close.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentEdit.setText("");
                commentEdit.setHint("说点什么吧...");

                editLayout.setVisibility(View.GONE);
                emojiContainerLayout.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboardForView(commentEdit);
            }
        });

        // This empty listener still makes the input bar clickable, so taps on it are consumed
        // there and do not reach editLayout's dismiss handler.
        commentEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Empty input only shows a toast. Otherwise the panel closes at once, and the text stays
        // until the server accepts the comment.
        commentSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = commentEdit.getText().toString();
                if (TextUtils.isEmpty(comment)) {
                    ToastUtils.show("说点什么吧…");
                    return;
                }
                editLayout.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboardForView(commentEdit);

                sendComment(comment, replyTargetId);
            }
        });
        // Hides the keyboard first, then toggles the emoji panel between visible and gone.
        addEmojiTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboardForView(commentEdit);
                if (emojiContainerLayout.getVisibility() == View.VISIBLE) {
                    emojiContainerLayout.setVisibility(View.GONE);

                } else {
                    emojiContainerLayout.setVisibility(View.VISIBLE);

                }
            }
        });
        title_left_actions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // When the like animation ends, updateLikeButton restores the static icon in its new state
        // and the new count.
        likeFontView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 修改状态
                updateLikeButton();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * After a successful delete, it posts a UserCarrier with the cached user and an
     * ArticleRefreshEvent so other subscribers can reload, then closes this screen.
     */
    private void deleteArticle(){
        PostRequest request = OkGo.post(ApiUrls.deleteToothArticleUrl);
        request.params("articleId", article.articleId);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this,true) {
            @Override
            public void onSuccess(final LzyResponse<Object> r, final Call call, final Response response) {
                LogUtils.logResponse(r);
                if (r.isSuccess()) {
                    EventBus.getDefault().post(new UserCarrier(PreferenceCache.getUser()));
                    EventBus.getDefault().post(new ArticleRefreshEvent());
                    ToastUtils.show("牙记删除成功");
                    ArticleDetailActivity.this.finish();
                }else {
                    ToastUtils.show(r.getMsg());
                }
            }
        });
    }
    /**
     * 业务：点赞与取消点赞
     */
    private void toggleLike() {
        // Sends the opposite of the current state as type. With liked 0 it asks for 1, and with
        // liked 1 it asks for 0.
        PostRequest request = OkGo.post(ApiUrls.likeOrCancelUrl);
        request.params("targetId", article.articleId);
        request.params("targetType", 1);
        request.params("type", article.liked == 1 ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, false) {
            @Override
            public void onSuccess(final LzyResponse<Object> r, final Call call, final Response response) {
                LogUtils.logResponse(r);
                if (r.isSuccess()) {
                    // A new like flips state only if no animation is running; during a running
                    // animation nothing changes locally. The button is redrawn later by the
                    // animator listener.
                    if (article.liked == 0) {
                        if (!likeFontView.isAnimating()) {
                            likeBg.setVisibility(View.INVISIBLE);
                            likeFontView.setProgress(0);
                            likeFontView.playAnimation();
                            // Here liked is still 0, so the count goes up. For example, countLike
                            // 5 becomes 6 and liked becomes 1.
                            article.countLike = article.liked == 1 ? article.countLike - 1 : article.countLike + 1;
                            article.liked = article.liked == 1 ? 0 : 1;
                        }
                    } else {
                        // Cancelling a like redraws straight away without animation. For example,
                        // liked 1 with countLike 5 becomes liked 0 with countLike 4.
                        article.countLike = article.liked == 1 ? article.countLike - 1 : article.countLike + 1;
                        article.liked = article.liked == 1 ? 0 : 1;
                        updateLikeButton();
                    }
                } else {
                    ToastUtils.show(r.getMsg());
                }
            }
        });
    }
    /**
     * 业务：收藏与取消收藏
     */
    private void toggleFavor() {
        // Works the same way as toggleLike. For example, with collected 0 and countCollect 3 it
        // sends type 1, and on success it sets countCollect to 4 and collected to 1.
        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", article.articleId);
        request.params("targetType", 1);
        request.params("type", article.collected == 1 ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, false) {
            @Override
            public void onSuccess(final LzyResponse<Object> r, final Call call, final Response response) {
                LogUtils.logResponse(r);
                if (r.isSuccess()) {
                    article.countCollect = article.collected == 1 ? article.countCollect - 1 : article.countCollect + 1;
                    article.collected = article.collected == 1 ? 0 : 1;
                    updateFavorButton();
                } else {
                    ToastUtils.show(r.getMsg());
                }
            }
        });
    }

    /**
     * Touches that reach the activity hide the soft keyboard of the focused view, if there is one,
     * before normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Dereferences article for its id, so the intent must have carried one. On success the whole
     * entity is replaced by the server's copy.
     */
    private void loadArticle() {
        GetRequest request = OkGo.get(ApiUrls.toothArticleDetailUrl);
        request.params("articleId", article.articleId);
        request.execute(new ErrorHandlingCallback<LzyResponse<ArticleEntity>>(this, false) {
            @Override
            public void onSuccess(final LzyResponse<ArticleEntity> r, final Call call, final Response response) {
                LogUtils.logResponse(r);
                if (r.isSuccess()) {
                    article = r.data;
                    showArticle();
                } else {
                    ToastUtils.show(r.getMsg());
                }
            }
        });
    }

    /**
     * Set to false once a page comes back short or empty. It controls both the finish footer and
     * whether load-more stays enabled.
     */
    private boolean hasMoreComments = true;

    /**
     * isSending is true only for the reload after a comment is posted, and it makes the list
     * scroll once the data arrives.
     */
    private void loadComments(final boolean isSending) {
        if (article == null) return;
        GetRequest request = OkGo.get(ApiUrls.commentListUrl);
        request.params("targetId", article.articleId);
        request.params("targetType", 1);
        request.params("hadReplay", hadReply);
        // A refresh asks for the current page number, while load-more asks for the next one.
        // nextPage then runs only on a load-more that succeeded.
        if (pager.isRefresh()) {
            request.params("pageNo", String.valueOf(pager.getPageNo()));
        } else {
            request.params("pageNo", String.valueOf(pager.getPageNo() + 1));
        }
        request.params("pageSize", pager.getPageSize());

        request.execute(new ErrorHandlingCallback<LzyResponse<List<CommentEntity>>>(this, false) {
            @Override
            public void onSuccess(final LzyResponse<List<CommentEntity>> r, final Call call, final Response response) {
                LogUtils.logResponse(r);
                if (r.isSuccess()) {
                    // pager.isRefresh() is read again inside the callback, so the mode at response
                    // time decides whether the list is cleared or the page advances.
                    List<CommentEntity> commentList = r.data;
                    // 处理数据
                    if (pager.isRefresh()) {
                        comments.clear();
                        hasMoreComments = true;
                    } else {
                        pager.nextPage();
                    }
                    // A short page ends paging. With a page size of 10, a response of 7 comments,
                    // or a null list, sets hasMoreComments to false.
                    if (commentList == null||commentList.size() < pager.getPageSize()) {
                        hasMoreComments = false;
                    }
                    if (commentList != null) {
                        comments.addAll(commentList);
                    }
                    commentAdapter.notifyDataChanged();
                } else {
                    ToastUtils.show(r.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<List<CommentEntity>> rLzyResponse, @Nullable Exception e) {
                super.onAfter(rLzyResponse, e);
                // 处理更新评论数量
                updateCommentCount();
                if (pager.isRefresh()) {
                    pullRefreshLayout.finishRefresh();// 刷新
                } else {
                    pullRefreshLayout.finishLoadmore();// 加载更多
                }
                // An empty list gets the empty footer. A non-empty list with no more pages gets
                // the finished footer.
                if (comments == null || comments.size() == 0) {
                    showEmptyFooter();
                } else if (!hasMoreComments) {
                    showLoadFinishFooter();
                }
                // Load-more stays possible only while the last page came back full.
                pullRefreshLayout.setEnableLoadmore(hasMoreComments);
                if (isSending) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the RecyclerView so the scroll runs after the adapter
                            // change has been laid out.
                            recyclerView.scrollToPosition(commentAdapter.getItemCount() + 1);
                        }
                    });
                }

            }
        });
    }

    /**
     * Without an author it returns and sends nothing. type is the opposite of the current follow
     * state.
     */
    private void toggleAttention() {
        if (article.articleUser == null) return;
        PostRequest request = OkGo.post(ApiUrls.attentionUserUrl);
        request.params("targetUserId", article.articleUser.userId);
        request.params("type", article.articleUser.isAttentioned() ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
            @Override
            public void onSuccess(final LzyResponse<Object> r, final Call call, final Response response) {
                LogUtils.logResponse(r);
                if (r.isSuccess()) {
                    // Flips the local flag and broadcasts it. This activity also receives the
                    // UserHolder event through onUpdateAttentionStatus, which copies the same
                    // value back.
                    article.articleUser.attention = article.articleUser.isAttentioned() ? 0 : 1;
                    EventBus.getDefault().post(new UserHolder(article.articleUser));
                } else {
                    ToastUtils.show(r.getMsg());
                }
                // Runs on failure as well, which keeps the button matching the unchanged local
                // state.
                updateAttentionButton();
            }
        });
    }

    /**
     * 回复评论
     */
    @Override
    public void onCommentClick(int position,CommentEntity commentEntity) {
        // A null entity is ignored. Otherwise the endpoint and target switch to reply mode, and
        // the hint names the user being answered.
        if (commentEntity != null) {
            commentUrl = ApiUrls.replyCommentUrl;// 指向回复评论的接口路径
             replyTargetId = commentEntity.commentId;
            commentEdit.setHint("回复 @" + commentEntity.commentUser.getUserName());
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            editLayout.requestFocus();
            editLayout.setVisibility(View.VISIBLE);
            emojiContainerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 业务：发布评论与回复评论（接口不同，这里共用一个接口方法）
     */
    private void sendComment(final String comment, final int targetId) {
        // Checks its arguments before any request. An empty comment or a non-positive id shows a
        // toast and sends nothing.
        if (TextUtils.isEmpty(comment) || targetId <= 0) {
            ToastUtils.show("评论参数错误");
            return;
        }
        PostRequest request = OkGo.post(commentUrl);
            // The same id is sent as both targetId and commentId, so the one request body is used
            // for both article comments and replies.
            request.params("targetId", targetId);
            request.params("targetType", 1);
            request.params("commentId", targetId);
        request.params("content", comment);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(ArticleDetailActivity.this, true) {
            @Override
            public void onSuccess(final LzyResponse<Object> r, final Call call, final Response response) {
                LogUtils.logResponse(r);
                if (r.isSuccess()) {
                    commentEdit.setText("");
                    // Reloads with isSending true so the list scrolls to the newest comment. The
                    // page number is reset first, so the list is refreshed from the first page.
                    pager.reset();
                    loadComments(true);
                } else {
                    ToastUtils.show(r.getMsg());
                }
            }

        });
    }

    /**
     * 功能描述：分享相关设置
     */
    public void showShareDialog() {
        // All four share callbacks are empty. The dialog is shown with the article title as both
        // title and text, plus the thumbnail.
        ShareDialogHelper shareHelper = new ShareDialogHelper(this);
        shareHelper.setListener(new ShareDialogHelper.ShareDialogListener() {
            @Override
            public void onPlatformShared(String platformName) {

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
        // 设置链接,拼接链接
        String link = ApiUrls.articleWebUrl + article.articleId;
        shareHelper.showSimpleShareDialog(article.articleTitle, article.articleTitle, article.articleThum, link);
    }

    @Override
    public void onEmojiDelete() {
        String input = commentEdit.getText().toString();
            // Empty input does nothing. Otherwise the last character decides whether to remove one
            // character or a whole bracketed token.
            if (!input.isEmpty()) {
                // 判断符号
                String check = input.substring(input.length() - 1, input.length());
                if (!"]".equals(check)) {
                    // A DEL key event is passed to the EditText so it deletes at the cursor, just
                    // like the backspace key.
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL);
                    commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    renderEmojiText();
                } else {
                    // 判断符号
                    int i = input.lastIndexOf("[");
                    // A trailing ']' with no '[' before it is treated as an ordinary character.
                    if (i == -1) {
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL);
                        commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                        renderEmojiText();
                    } else {
                        // Removes everything from the last '[' to the end. For example, "ok[ab]"
                        // becomes "ok".
                        commentEdit.getText().delete(i, input.length());
                        renderEmojiText();
                    }
                }
            }
    }

    @Override
    public void onEmojiSelected(Emoji emoji) {
        if (emoji != null) {
            // A negative selection start means there is no cursor, so the emoji text is appended
            // at the end.
            int index = commentEdit.getSelectionStart();
            Editable editable = commentEdit.getEditableText();
            if (index < 0) {
                editable.append(emoji.getContent());
            } else {
                editable.insert(index, emoji.getContent());
            }
        }
        renderEmojiText();
        // The cursor goes to the end after the text has been redrawn with emoji spans.
        commentEdit.setSelection(commentEdit.getText().length());

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, which matches the registration in initContentView.
        EventBus.getDefault().unregister(this);
        // The WebView is destroyed after unregistering. A pending postDelayed resize in
        // onPageFinished finds the field null afterwards and does nothing.
        webView.destroy();
        webView = null;
    }

    private void renderEmojiText() {
        // Re-renders the whole current text with emoji markup. Both emoji callbacks call this
        // after every edit.
        EmojiUtil.handleEmojiText(commentEdit, commentEdit.getText().toString(), this);
    }

    /**
     * 接收关注状态信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionStatus(UserHolder carrier) {
        // Only events for this article's author are applied. The event's attention value is copied
        // over, and the button is redrawn.
        if (carrier != null && carrier.user != null && article.articleUser.userId == carrier.user.userId) {
            // 更新前端关注状态
            article.articleUser.attention = carrier.user.attention;
            updateAttentionButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields once the base onCreate has returned.
        ButterKnife.bind(this);

    }

    /**
     * 解决因软键盘遮挡EditText的问题
     */
    private void scrollToShowInput(final View top, final View bottom) {
        top.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        // 判断软键盘是否弹出
                        top.getWindowVisibleDisplayFrame(rect);
                        int screenHeight = top.getRootView().getHeight();
                        int keyboardHeight = screenHeight - rect.bottom;
                        // Differences of 100 px or less count as the keyboard being closed.
                        if (keyboardHeight > 100) {
                            int[] location = new int[2];
                            bottom.getLocationInWindow(location);
                            // 因为软键盘不一定是出现在bottom视图下面，
                            // 在这里的效果是软键盘在bottom下面弹出来的
                            // 所以top要滑动的高度=bottom到根视图的高度location[1]
                            // +bottom本身的高度-rect.bottom(此时软键盘的高度就下来了)
                            int scrollHeight = (location[1] + bottom.getHeight())
                                    - rect.bottom;
                            // Layout passes repeat while the keyboard is open. The flag makes the
                            // scroll happen once per opening, and it resets when the keyboard
                            // closes.
                            if (!keyboardVisible) {
                                // 保证只执行一次
                                keyboardVisible = true;
                                top.scrollTo(0, scrollHeight);
                            }

                        } else {
                            keyboardVisible = false;
                            top.scrollTo(0, 0);
                        }

                    }
                });
    }
    /**
     * Shared between layout passes by the listener in scrollToShowInput.
     */
    private boolean keyboardVisible = false;
    private WebViewClient webViewClient = new WebViewClient(){

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            // Waits 1000 ms after the page finishes, then sets the height to content height times
            // scale. For example, a content height of 800 at scale 2.0 gives 1600 px.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) return;
                    float change=view.getContentHeight() * view.getScale();
                    ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                    layoutParams.height=(int) change;
                    webView.setLayoutParams(layoutParams);
                }
            },1000);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

    };
    private WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Only logs the page title. The collapsing toolbar keeps the article title set in
            // showArticle.
            Log.i("weblog","网页标题:" + title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shows the page's alert text in a native dialog that the user must dismiss with its
            // button.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            //设置对话框消息内容
            builder.setMessage(message)
                    //设置一个确定按钮
                    .setPositiveButton("确定", null);
            //设置对话框为模态对话框
            builder.setCancelable(false);
            //显示对话框
            AlertDialog dialog = builder.create();
            dialog.show();
            // The result is confirmed at once, so the page's script continues without waiting for
            // the dialog to close.
            result.confirm();
            //返回一个布尔值
            //true，应用程序处理javascript警告
            //false ，WebVire默认将显示一个警告弹出
            //。如果你想防止网页显示，然后重新处理它们，就返回true。否则，也可以增加用户交互。在这两种情况下，用户都必须响应你的对话框。
            return true;
        }
    };
    @Override
    protected void onStop() {
        super.onStop();
        // 停止播放
        likeFontView.cancelAnimation();
    }
    /**
     * Sizes the WebView from its own reported content height. JavascriptInterface methods are
     * called off the UI thread, so the layout change is posted to the view.
     */
    private class WebHeightBridge {

        @JavascriptInterface
        public void onGetWebContentHeight() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The view is measured before lastContentHeight is read, and that value
                    // becomes the new layout height.
                    webView.measure(0, 0);
                    int height = webView.lastContentHeight;
                    ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                    layoutParams.height = height;
                    webView.setLayoutParams(layoutParams);
                }
            });

        }
    }

}
