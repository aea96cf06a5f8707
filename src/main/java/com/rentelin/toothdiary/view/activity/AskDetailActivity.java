/*
 * Shows one post with its author, text and image banner as a list header, followed by its paged
 * comments, and lets the user comment, reply, like, share, follow the author and delete the post.
 * The entity passed in the intent drives the first render; loadDynamicDetail then fetches a fresh
 * copy and re-renders it through showDynamicContent. Comments come from loadComments, which
 * pageHelper and the hasMore flag steer through pull-to-refresh and load-more. The replyTargetId
 * field decides whether a sent comment goes to the post or to a tapped comment. Attention changes
 * are posted on the EventBus and received back through onUpdateAttentionStatus.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.base.dialog.CommonDialog;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.DateUtil;
import com.android.only.core.util.KeyboardUtils;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.DynamicRefreshEvent;
import com.rentelin.toothdiary.common.event.UserCarrier;
import com.rentelin.toothdiary.common.event.UserHolder;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.component.social.utils.ShareDialogHelper;
import com.rentelin.toothdiary.model.entity.CommentEntity;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.adapter.CommentAdapter;
import com.rentelin.toothdiary.view.widget.banner.BannerHolder2;
import com.rentelin.toothdiary.view.widget.banner.BannerHolderCreator;
import com.rentelin.toothdiary.view.widget.banner.ConvenientBanner;
import com.rentelin.toothdiary.view.widget.banner.listener.BannerClickListener;
import com.rentelin.toothdiary.view.widget.dynamic.DynamicPicItemView;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;
import com.rentelin.toothdiary.view.widget.photopage.ImagePageActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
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
 * 动态详情界面
 */
public class AskDetailActivity extends BaseActivity implements CommentAdapter.OnCommentClickListener,
        DynamicPicItemView.OnActionListener, FaceFragment.OnEmojiSelectListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;
    @BindView(R.id.edit_layout)
    RelativeLayout editLayout;
    @BindView(R.id.emoji_container)
    FrameLayout emojiContainerLayout;
    @BindView(R.id.comment_edit_layout)
    LinearLayout commentEditLayout;
    @BindView(R.id.comment_edit)
    EditText commentEdit;
    @BindView(R.id.add_emoji_txt)
    IconFontView addEmojiTxt;
    @BindView(R.id.comment_send_btn)
    Button commentSendBtn;
    @BindView(R.id.icon_share)
    IconFontView mIconShare;
    @BindView(R.id.icon_com)
    IconFontView mIconCom;
    @BindView(R.id.icon_like)
    IconFontView mIconLike;

    /**
     * Header views below are not bound by ButterKnife; bindHeaderViews fills them from the
     * inflated header layout, and showDynamicContent needs them set first.
     */
    private ConvenientBanner banner;
    /**
     * Header views such as this are looked up once in bindHeaderViews and reused on every
     * re-render.
     */
    private TextView attentionBtn;
    private TextView commentNumTxt;

    private InputMethodManager inputMethodManager;
    /**
     * Wraps the comments list itself, so changes to comments reach the screen only after
     * notifyDataChanged is called.
     */
    CommentAdapter commentAdapter;

    private CircleImageView userHeaderImg;
    private TextView userNameTxt;
    private TextView issueTimeTxt;
    private TextView dynamicTxt;

    /**
     * The same instance as this, kept for use as the host when the share dialog is built.
     */
    private AskDetailActivity activity;

    PageHelper pageHelper;
    /**
     * Holds every loaded page in order; cleared only when a refresh succeeds, and its size is the
     * count shown in the header.
     */
    List<CommentEntity> comments;

    /**
     * Replaced by the server copy once loadDynamicDetail succeeds; like and attention changes are
     * applied to it in place.
     */
    private DynamicEntity dynamicEntity;

    /**
     * Sent unchanged as the hadReplay parameter of every comment-list request.
     */
    private boolean hadReplay = true;
    /**
     * Post id when commenting on the post, comment id when replying; 0 until onPreInit sets it,
     * and sendComment rejects any value of 0 or less.
     */
    private int replyTargetId = 0;
    private String commentUrl = ApiUrls.issueCommentUrl;
    private boolean openCommentOnStart = false;
    private boolean openDeleteIcon = false; /*是否要打开删除界面*/
    /**
     * Cleared when a page returns fewer than pageSize items, and used in onAfter to enable or
     * disable load-more.
     */
    private boolean hasMore = true;

    public static void start(Context starter, DynamicEntity dynamicEntity) {
        Intent intent = new Intent(starter, AskDetailActivity.class);
        intent.putExtra(DynamicEntity.class.getName(), dynamicEntity);
        starter.startActivity(intent);
    }

    /**
     * Passing true for openCommentEdit makes the comment bar open as soon as the content view is
     * built; both flags default to false when launched through the shorter overload.
     */
    public static void start(Context starter, DynamicEntity dynamicEntity, boolean openCommentEdit, boolean openDeleteIcon) {
        Intent intent = new Intent(starter, AskDetailActivity.class);
        intent.putExtra(DynamicEntity.class.getName(), dynamicEntity);
        intent.putExtra("openCommentEdit", openCommentEdit);
        intent.putExtra("openDeleteIcon", openDeleteIcon);
        starter.startActivity(intent);
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        // Runs before the content view exists, so the flags and the entity are ready when
        // initContentView reads them.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        openCommentOnStart = getIntent().getBooleanExtra("openCommentEdit", false);
        openDeleteIcon = getIntent().getBooleanExtra("openDeleteIcon", false);
        dynamicEntity = (DynamicEntity) getIntent().getSerializableExtra(DynamicEntity.class.getName());
        if (dynamicEntity != null) {
            // Makes a plain send go to the post by default; if the extra is missing, replyTargetId
            // stays 0 and sendComment refuses to send.
            this.replyTargetId = dynamicEntity.dynamicId;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_ask_detail;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        activity = AskDetailActivity.this;
        setTitle("动态详情");
        // The delete action appears only for the post's own author or a special user; confirming
        // in the dialog calls deleteDynamic.
        if (PreferenceCache.isUserId(dynamicEntity.dynamicUser.userId) || PreferenceCache.isSpecialUser()) {
            setRightAction("删除", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonDialog.create(AskDetailActivity.this)
                            .hideTitle()
                            .setCancelButton(R.string.btn_cancel, new CommonDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onClick(View view, AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setSureButton(R.string.btn_confirm, new CommonDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick(View view, AlertDialog dialog) {
                            dialog.dismiss();
                            deleteDynamic(dynamicEntity.dynamicId);
                        }
                    })
                            .setContent(R.string.prompt_delete_dynamic)
                            .build(false, true)
                            .show();
                }
            });
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pageHelper = new PageHelper();
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(this, comments);
        commentAdapter.setOnCommentClickListener(this);
        // Order matters: initWrappers builds headerAndFooterWrapper around commentAdapter, and
        // loadMoreWrapper wraps that, so the adapter must exist before the stub and the wrapper
        // after it.
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        commentAdapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        loadComments();
        FaceFragment faceFragment = FaceFragment.newInstance();
        // FaceFragment reports picks and deletes back to this activity through onEmojiSelected and
        // onEmojiDelete.
        getSupportFragmentManager().beginTransaction().add(R.id.emoji_container, faceFragment).commit();
        if (openCommentOnStart) {
            showCommentEdit();
        }
    }

    @Override
    public void onViewInit() {
        super.onViewInit();
        // The header already shows the intent's copy; this request replaces it with the server's
        // version.
        loadDynamicDetail();
    }

    private void loadDynamicDetail() {
        GetRequest request = OkGo.get(ApiUrls.dynamicDetailUrl);
        // The empty boolean array is OkGo's varargs replace flag, passed the same way for every
        // parameter in this class.
        request.params("dynamicId", dynamicEntity.dynamicId, new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<DynamicEntity>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<DynamicEntity> result, Call call, Response response) {
                LogUtils.logResponse(result);
                if (result.isSuccess()) {
                    dynamicEntity = result.data;
                    // Re-renders the header with the new entity; a failed response leaves the
                    // intent's copy on screen and shows the message.
                    showDynamicContent();
                } else {
                    ToastUtils.show(result.getMsg());
                }
            }
        });
    }

    private void deleteDynamic(int dynamicId) {
        PostRequest request = OkGo.post(ApiUrls.deleteDynamicUrl);
        request.params("dynamicId", dynamicId, new boolean[0]);
        // On success, posts the current user and a refresh event so other screens can update; the
        // activity itself stays open.
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<Object> result, Call call, Response response) {
                LogUtils.logResponse(result);
                if (result.isSuccess()) {
                    EventBus.getDefault().post(new UserCarrier(PreferenceCache.getUser()));
                    EventBus.getDefault().post(new DynamicRefreshEvent());
                    ToastUtils.show("删除成功");
                } else {
                    ToastUtils.show(result.getMsg());
                }
            }
        });
    }

    /**
     * Called from initContentView after commentAdapter exists, since the wrapper takes it as its
     * inner adapter; the header view is bound before being added so its fields are set for
     * showDynamicContent.
     */
    private void initWrappers() {
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(commentAdapter);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_ask_detail_content, null);
        bindHeaderViews(contentView);
        headerAndFooterWrapper.addHeaderView(contentView);
        headerAndFooterWrapper.addFootView(createFootView());
    }

    /**
     * Calls showDynamicContent with the intent's entity, so the header shows content before any
     * network reply arrives.
     */
    private void bindHeaderViews(View view) {
        userHeaderImg = (CircleImageView) view.findViewById(R.id.user_header_img);
        userHeaderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads dynamicEntity at click time, so it opens the author from whichever copy is
                // current.
                UserCenterActivity.start(AskDetailActivity.this, dynamicEntity.dynamicUser);
            }
        });
        userNameTxt = (TextView) view.findViewById(R.id.user_name_txt);
        issueTimeTxt = (TextView) view.findViewById(R.id.issue_time_txt);
        dynamicTxt = (TextView) view.findViewById(R.id.dynamic_txt);
        attentionBtn = (TextView) view.findViewById(R.id.attention_btn);
        banner = (ConvenientBanner) view.findViewById(R.id.banner_layout);
        commentNumTxt = (TextView) view.findViewById(R.id.comment_num_txt);
        attentionBtn.setVisibility(View.VISIBLE);

        showDynamicContent();
        attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAttention();
            }
        });
    }

    /**
     * Fills every header view from dynamicEntity; it runs once from bindHeaderViews and again
     * after loadDynamicDetail, so each call resets the banner pages and listeners.
     */
    private void showDynamicContent() {
        ImageLoader.with(userHeaderImg)
                .load(dynamicEntity.dynamicUser.userHeader)
                .placeholder(R.mipmap.default_user_icon)
                .show();
        userNameTxt.setText(dynamicEntity.dynamicUser.getUserName());
        issueTimeTxt.setText(DateUtil.format(new Date(dynamicEntity.createtime),
                DateUtil.DateStyle.MM_DD_HH_MM));
        dynamicTxt.setText(dynamicEntity.dynamicContent);

        // Collects only the image URLs for the banner, in the same order as images, so a banner
        // index maps straight to an image entry.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < dynamicEntity.images.size(); i++) {
            list.add(dynamicEntity.images.get(i).getImageUrl());
        }
        banner.setPages(new BannerHolderCreator() {
            @Override
            public Object createHolder() {
                return newHolder();
            }

            public BannerHolder2 newHolder() {
                return new BannerHolder2();
            }
        }, list);
        banner.setPageIndicator(new int[]{R.drawable.icon_short_white, R.drawable.icon_short_blue});
        banner.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        // Pages turn automatically every 3000 ms.
        banner.startTurning(3000L);
        banner.setOnItemClickListener(new BannerClickListener() {
            @Override
            public void onItemClick(int index) {
                // Opens the full-screen pager at the tapped page, handing it the whole images
                // list.
                ImagePageActivity.startPagerWithEntities(AskDetailActivity.this,
                        index, dynamicEntity.images);
            }
        });
          /*初始化评论数量*/
        commentAdapter.setCountView(commentNumTxt);
        // Both calls read flags from the current entity so the follow button and like icon match
        // it after a reload.
        updateAttentionButton(dynamicEntity.dynamicUser);
        refreshLikeState();
    }

    private void refreshLikeState() {
        /*点赞按钮处理*/
        if (dynamicEntity != null && dynamicEntity.liked == 1) {
            mIconLike.setText(R.string.like_fill);
        } else {
            mIconLike.setText(R.string.like);
        }
    }

    private void updateAttentionButton(UserEntitiy user) {
        // A null user falls to the else branch and shows the not-following style.
        if (user != null && user.isAttentioned()) {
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
     * 关注或取消关注用户
     */
    private void toggleAttention() {
        // type 0 asks the server to undo an existing follow and 1 asks it to follow, chosen from
        // the current local flag.
        if (dynamicEntity.dynamicUser != null) {
            UserEntitiy event = dynamicEntity.dynamicUser;
            PostRequest request = OkGo.post(ApiUrls.attentionUserUrl);
            request.params("targetUserId", event.userId, new boolean[0]);
            request.params("type", event.isAttentioned() ? 0 : 1, new boolean[0]);
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
                @Override
                public void onSuccess(LzyResponse<Object> result, Call call, Response response) {
                    LogUtils.logResponse(result);
                    if (result.isSuccess()) {
                        // The local flag is flipped only after the server accepts; the UserHolder
                        // event lets other screens showing this user update too.
                        dynamicEntity.dynamicUser.attention = dynamicEntity.dynamicUser.isAttentioned() ? 0 : 1;
                        EventBus.getDefault().post(new UserHolder(dynamicEntity.dynamicUser));
                    } else {
                        ToastUtils.show(result.getMsg());
                    }
                    // Runs on failure as well, so the button is redrawn from the unchanged flag.
                    updateAttentionButton(dynamicEntity.dynamicUser);
                }
            });
        }
    }

    private void updateCommentCount() {
        if (comments != null) {
            // Counts loaded comments only, e.g. two full pages of 10 shows "20" whatever the
            // server's total.
            commentNumTxt.setText("" + comments.size());
        }
    }

    private void showCommentEdit() {
        // Resets any pending reply back to the post, so opening the bar from the comment icon
        // always targets the post.
        this.replyTargetId = dynamicEntity.dynamicId;
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        editLayout.requestFocus();
        editLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        pullRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh goes back to the first page; loadComments clears the list only once the
                // reply succeeds.
                pageHelper.reset();
                loadComments();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Marks load-more mode; loadComments then requests the page after the current one.
                pageHelper.loadMore();
                loadComments();
            }
        });
        mIconShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        mIconCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showCommentEdit();
            }
        });
        mIconLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is passed as the position because the like comes from the bottom bar, not a
                // list row.
                onLike(-1,dynamicEntity);
            }
        });
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the dimmed area dismisses the editor and discards any draft text.
                commentEdit.setText("");
                editLayout.setVisibility(View.GONE);
                emojiContainerLayout.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboardForView(commentEdit);
            }
        });
        commentEditLayout.setOnClickListener(new View.OnClickListener() {
            // Makes the input bar clickable, so a tap on it is consumed there and does nothing.
            @Override
            public void onClick(View view) {

            }
        });
        commentSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptiness is checked on the raw text, so whitespace-only content is still sent.
                String content = commentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("说点什么吧…");
                } else {
                    editLayout.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboardForView(commentEdit);
                    // Sends to whatever replyTargetId holds at this moment: the post, or a comment
                    // chosen by onCommentClick.
                    sendComment(content, replyTargetId);
                }
            }
        });
        addEmojiTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden in both cases, so the emoji panel and keyboard are never
                // opened together by this button.
                KeyboardUtils.hideKeyboardForView(commentEdit);
                if (emojiContainerLayout.getVisibility() == View.VISIBLE) {
                    emojiContainerLayout.setVisibility(View.GONE);
                } else {
                    emojiContainerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void showShareDialog() {
        final String shareTitle="牙记，移动牙齿管家！";
        final String shareUrl = "https://app-download.example/app";
        ShareDialogHelper shareHelper = new ShareDialogHelper(activity);
        shareHelper.setListener(new ShareDialogHelper.ShareDialogListener() {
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
        // The shared text is the title followed by the download address; the listener's callbacks
        // take no action.
        shareHelper.showShareTitleDialog(shareTitle+"下载地址："+shareUrl+"。", shareUrl);
    }

    /**
     * 加载评论列表
     */
    private void loadComments() {
        if (dynamicEntity != null) {
            GetRequest request = OkGo.get(ApiUrls.commentListUrl);
            request.params("targetId", dynamicEntity.dynamicId, new boolean[0]);
            // 2 is the target type used for posts in every request this class makes.
            request.params("targetType", 2, new boolean[0]);
            request.params("hadReplay", hadReplay, new boolean[0]);
            // Refresh asks for pageHelper's current page; load-more asks for the next one, e.g.
            // current page 3 requests 4.
            if (pageHelper.isRefresh()) {
                request.params("pageNo", String.valueOf(pageHelper.getPageNo()), new boolean[0]);
            } else {
                request.params("pageNo", String.valueOf(pageHelper.getPageNo() + 1), new boolean[0]);
            }
            request.params("pageSize", pageHelper.getPageSize(), new boolean[0]);
            request.execute(new ErrorHandlingCallback<LzyResponse<List<CommentEntity>>>(this, false) {
                @Override
                public void onSuccess(LzyResponse<List<CommentEntity>> result, Call call, Response response) {
                    LogUtils.logResponse(result);
                    if (result.isSuccess()) {
                        List<CommentEntity> datas = result.data;
                        // In load-more mode pageHelper advances only after a successful reply, so
                        // a failed load-more leaves it where it was.
                        if (pageHelper.isRefresh()) {
                            comments.clear();
                            hasMore = true;
                        } else {
                            pageHelper.nextPage();
                        }
                        // A short page ends paging, e.g. pageSize 10 with 7 returned sets hasMore
                        // false; a null body counts as empty.
                        if (datas == null || datas.size() < pageHelper.getPageSize()) {
                            hasMore = false;
                        }
                        if (datas != null) {
                            comments.addAll(datas);
                        }
                        commentAdapter.notifyDataChanged();
                    } else {
                        ToastUtils.show(result.getMsg());
                    }
                }

                @Override
                public void onAfter(@Nullable LzyResponse<List<CommentEntity>> t, @Nullable Exception e) {
                    // onAfter runs whether the request succeeded or failed, so the count,
                    // indicators and footer are settled in both cases.
                    super.onAfter(t, e);
                    updateCommentCount();

                    // Stops whichever indicator started this load, chosen by the same isRefresh
                    // check.
                    if (pageHelper.isRefresh()) {
                        pullRefreshLayout.finishRefresh();
                    } else {
                        pullRefreshLayout.finishLoadmore();
                    }
                    // An empty list shows the empty footer even if hasMore is still true, and that
                    // check takes precedence over the finished footer.
                    if (comments == null || comments.size() == 0) {
                        showEmptyFooter();
                    } else if (!hasMore) {
                        showLoadFinishFooter();
                    }
                    // Load-more stays available only while the last page came back full.
                    pullRefreshLayout.setEnableLoadmore(hasMore);
                }
            });
        }
    }

    /**
     * 回复评论
     */
    @Override
    public void onCommentClick(int position, CommentEntity comment) {
        if (comment != null) {
            // Switches the send target from the post to this comment until showCommentEdit resets
            // it.
            replyTargetId = comment.commentId;
            commentEdit.setHint("回复 @" + comment.commentUser.getUserName());
            // Moves the cursor to the end of any draft already typed.
            commentEdit.setSelection(commentEdit.getText().toString().length());
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            editLayout.requestFocus();
            editLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发表评论
     *
     * @param msgContent 回复内容
     * @param targetId   被回复的动态或评论id
     */
    private void sendComment(String msgContent, int targetId) {
        // Both checks repeat the caller's guard: empty text and a target of 0 or less produce the
        // parameter error toast.
        if (!TextUtils.isEmpty(msgContent) && targetId > 0) {
            PostRequest request = OkGo.post(commentUrl);
            request.params("targetId", targetId, new boolean[0]);
            request.params("targetType", 2, new boolean[0]);
            // The same id goes out as both targetId and commentId, whether it names the post or a
            // comment.
            request.params("commentId", targetId, new boolean[0]);
            request.params("content", msgContent, new boolean[0]);
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
                @Override
                public void onSuccess(LzyResponse<Object> result, Call call, Response response) {
                    LogUtils.logResponse(result);
                    if (result.isSuccess()) {
                        commentEdit.setText("");
                        // Resets paging so the reload refreshes from page one, even after
                        // load-more.
                        pageHelper.reset();
                        loadComments();
                    } else {
                        ToastUtils.show(result.getMsg());
                    }
                }
            });
        } else {
            ToastUtils.show("评论参数错误");
        }
    }

    @Override
    public void onLike(int position, DynamicEntity dynamic) {
        if (dynamic != null) {
            PostRequest request = OkGo.post(ApiUrls.likeOrCancelUrl);
            request.params("targetId", dynamic.dynamicId, new boolean[0]);
            request.params("targetType", 2, new boolean[0]);
            request.params("type", dynamic.liked == 1 ? 0 : 1, new boolean[0]);
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
                @Override
                public void onSuccess(LzyResponse<Object> result, Call call, Response response) {
                    LogUtils.logResponse(result);
                    if (result.isSuccess()) {
                        // Flips liked and moves countLike by one in the matching direction, e.g.
                        // liked 1 with 5 likes becomes liked 0 with 4.
                        if (dynamicEntity.liked == 1) {
                            dynamicEntity.liked = 0;
                            dynamicEntity.countLike--;
                        } else {
                            dynamicEntity.liked = 1;
                            dynamicEntity.countLike++;
                        }
                        refreshLikeState();
                    } else {
                        ToastUtils.show(result.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onComment(DynamicEntity dynamicEntity) {
        // Same path as the comment icon, so the reply target is reset to the post.
        showCommentEdit();
    }

    @Override
    public void onEmojiDelete() {
        // Works on the end of the whole text, not at the cursor position.
        String content = commentEdit.getText().toString();
        if (!content.isEmpty()) {
            // 末尾是表情标签时整段删除，否则删除一个字符
            if ("]".equals(content.substring(content.length() - 1, content.length()))) {
                // A trailing "]" with a "[" before it removes that whole tag, e.g. "hi[smile]"
                // becomes "hi"; with no "[" it removes one character like any other text.
                int i = content.lastIndexOf("[");
                if (i == -1) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    refreshEmojiText();
                } else {
                    commentEdit.getText().delete(i, content.length());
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
        if (emoji != null) {
            // Inserts at the cursor, or appends when there is no selection and the start is
            // negative.
            int index = commentEdit.getSelectionStart();
            Editable edit = commentEdit.getEditableText();
            if (index < 0) {
                edit.append(emoji.getContent());
            } else {
                edit.insert(index, emoji.getContent());
            }
        }
        // Re-renders the emoji tags, then puts the cursor at the end of the text.
        refreshEmojiText();
        commentEdit.setSelection(commentEdit.getText().length());
    }

    private void refreshEmojiText() {
        // Passes the whole current text to EmojiUtil, so every tag in the field is processed on
        // each call.
        EmojiUtil.handleEmojiText(AskDetailActivity.this.commentEdit,
                AskDetailActivity.this.commentEdit.getText().toString(), AskDetailActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initContentView so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新关注状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionStatus(UserHolder newUser) {
        // Only events for this post's author are applied, matched by userId; this activity's own
        // toggleAttention posts such an event too.
        if (newUser != null && newUser.user != null
                && dynamicEntity.dynamicUser.userId == newUser.user.userId) {
            dynamicEntity.dynamicUser.attention = newUser.user.attention;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the annotated view fields right after the superclass creation step.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
