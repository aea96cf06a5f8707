/*
 * Shows one posted item with its author header, image banner and a paged comment list, and lets
 * the user comment, reply, like, follow the author and share. onPreInit reads the entity and two
 * flags from the launch intent. initContentView builds the adapter chain with the header view and
 * requests the first comment page. onViewInit fetches the full item and fills the header, and
 * onDataInit wires the refresh and click listeners. replyTargetId is shared state: it holds the
 * item id by default and a comment id after a comment is tapped, and sendComment posts to
 * whichever is current. Follow changes are broadcast and received through EventBus, which is
 * registered in initContentView and unregistered in onDestroy.
 */
package com.rentelin.toothdiary.view.activity;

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
import android.view.View;
import android.view.WindowManager;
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

public class EvaluateDetailActivity extends BaseActivity implements CommentAdapter.OnCommentClickListener, DynamicPicItemView.OnActionListener, FaceFragment.OnEmojiSelectListener {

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
    @BindView(R.id.write_comment_layout)
    LinearLayout writeCommentLayout;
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
     * 数据
     */
    private DynamicEntity dynamicEntity;
    /**
     * Backing list shared with commentAdapter. loadComments clears and appends to it in place and
     * then notifies the adapter, so the list must not be reassigned once the adapter holds it.
     */
    List<CommentEntity> comments;
    /**
     * Tracks refresh versus load-more mode and the current page. The callbacks below decide which
     * page to request and whether to replace or append results.
     */
    PageHelper paginator;
    CommentAdapter commentAdapter;
    /**
     * header view
     */
    private CircleImageView userHeaderImg;
    private TextView userNameTxt;
    private TextView attentionBtn;
    private ConvenientBanner bannerLayout;
    private TextView evaluateTxt;
    private TextView issueTimeTxt;
    private TextView commentNumTxt;

    private InputMethodManager inputMethodManager;
    /**
     * Sent as the hadReplay query parameter on every comment-list request. Nothing in this class
     * changes it.
     */
    private boolean hadReplay = true;
    /**
     * Target of the next comment. It is the item's dynamicId by default and a comment's commentId
     * after onCommentClick. A value of 0 makes sendComment refuse to post.
     */
    private int replyTargetId = 0;
    /**
     * One endpoint serves both top-level comments and replies; only the target id differs.
     */
    private String commentUrl = ApiUrls.issueCommentUrl;
    /**
     * Captured right after binding so showCommentEdit can restore it after onCommentClick has
     * swapped in a reply hint.
     */
    private CharSequence defaultCommentHint;
    /**
     * Set from the launch intent; when true, initContentView opens the comment editor at once.
     */
    private boolean openCommentEdit = false;

    private boolean openDeleteIcon = false;

    /**
     * Turned off when a page comes back shorter than pageSize. It selects the footer and controls
     * whether load-more stays enabled.
     */
    private boolean hasMoreComments = true;

    private EvaluateDetailActivity activity;


    /**
     * Stores the entity under its class name as the key; onPreInit reads it back with the same
     * key.
     */
    public static void start(Context context, DynamicEntity dynamic) {
        Intent intent = new Intent(context, EvaluateDetailActivity.class);
        intent.putExtra(DynamicEntity.class.getName(), dynamic);
        context.startActivity(intent);
    }

    /**
     * Same as start, plus the two boolean extras that onPreInit reads with a default of false.
     */
    public static void startWithCommentEdit(Context context, DynamicEntity dynamic, boolean openCommentEdit, boolean openDeleteIcon) {
        Intent intent = new Intent(context, EvaluateDetailActivity.class);
        intent.putExtra(DynamicEntity.class.getName(), dynamic);
        intent.putExtra("openCommentEdit", openCommentEdit);
        intent.putExtra("openDeleteIcon", openDeleteIcon);
        context.startActivity(intent);
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        openCommentEdit = getIntent().getBooleanExtra("openCommentEdit", false);
        openDeleteIcon = getIntent().getBooleanExtra("openDeleteIcon", false);
        // The entity must be Serializable for this cast to work. It can be null if the activity
        // was started without the extra.
        dynamicEntity = (DynamicEntity) getIntent().getSerializableExtra(DynamicEntity.class.getName());
        if (dynamicEntity != null) {
            // Seeds the reply target so a comment written before any tap on a comment goes to the
            // item itself.
            replyTargetId = dynamicEntity.dynamicId;
        }
    }

    @Override
    protected int getContentLayoutId() {
        //加此语句动态调整键盘对布局的影响
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_evaluate_detail;
    }


    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Fields must be bound before the next line reads the edit box's layout hint.
        ButterKnife.bind(this);
        defaultCommentHint = commentEdit.getHint();
        // Paired with unregister in onDestroy. It is needed to receive the UserHolder events
        // handled by onUpdateAttentionStatus.
        EventBus.getDefault().register(this);
        activity = this;
        setTitle("用户评价");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        paginator = new PageHelper();
        comments = new ArrayList<>();
        // The adapter keeps a reference to comments, so later changes to the list appear after
        // notifyDataChanged.
        commentAdapter = new CommentAdapter(this, comments);
        commentAdapter.setRecyclerView(recyclerView);
        commentAdapter.setOnCommentClickListener(this);

        // Order matters. initWrappers creates headerAndFooterWrapper around commentAdapter, and
        // the LoadMoreWrapper below wraps that. The adapter chain is CommentAdapter, then
        // HeaderAndFooterWrapper, then LoadMoreWrapper, and only the outermost wrapper is set on
        // the RecyclerView.
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        // Gives the adapter access to its outermost wrapper, which is the one attached to the
        // RecyclerView.
        commentAdapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        // The first page is requested with the entity from the intent, before the detail request
        // returns. Only dynamicId is needed here.
        loadComments();

        final FaceFragment fragment = FaceFragment.newInstance();
        // The emoji picker lives inside emoji_container and appears only when addEmojiTxt toggles
        // that container. This activity implements FaceFragment.OnEmojiSelectListener to receive
        // picks and deletes.
        getSupportFragmentManager().beginTransaction().add(R.id.emoji_container, fragment).commit();
        if (openCommentEdit) {
            // Opens the editor targeted at the item, with the default hint and the keyboard
            // toggled.
            showCommentEdit();
        }
    }

    @Override
    public void onViewInit() {
        super.onViewInit();
        loadDynamicDetail();
    }

    /**
     * 初始化动态详情数据
     */
    private void loadDynamicDetail() {
        GetRequest request = OkGo.get(ApiUrls.dynamicDetailUrl);
        // Requires dynamicEntity to be non-null. Unlike loadComments, this method does not check
        // it.
        request.params("dynamicId", dynamicEntity.dynamicId);
        request.execute(new ErrorHandlingCallback<LzyResponse<DynamicEntity>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<DynamicEntity> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    // Replaces the intent copy with the server copy. Later like and follow toggles
                    // change this new object, and the click handlers read it at click time.
                    dynamicEntity = response.data;
                    showDynamicContent();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    /**
     * On success it posts a refreshed user carrier and a DynamicRefreshEvent so that subscribers
     * can reload. This screen itself stays open.
     */
    private void deleteDynamic(int dynamicId) {
        PostRequest request = OkGo.post(ApiUrls.deleteDynamicUrl);
        request.params("dynamicId", dynamicId);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    EventBus.getDefault().post(new UserCarrier(PreferenceCache.getUser()));
                    EventBus.getDefault().post(new DynamicRefreshEvent());
                    ToastUtils.show("删除成功");
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    private void initWrappers() {
        // The wrapper puts the header before the comment rows and the footer after them; adapter
        // positions inside CommentAdapter are shifted by the header.
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(commentAdapter);
        // Inflated with no parent because the wrapper decides where the view is placed in the
        // list.
        View headerOrFooterView = LayoutInflater.from(this).inflate(R.layout.evaluate_content_layout, null);
        // Must run before showDynamicContent, which writes into the fields looked up here.
        bindHeaderViews(headerOrFooterView);

        headerAndFooterWrapper.addHeaderView(headerOrFooterView);
        headerAndFooterWrapper.addFootView(createFootView());
    }

    /**
     * Looks up the header widgets inside the inflated header. It must run before
     * showDynamicContent, which writes into these fields.
     */
    private void bindHeaderViews(View parentView) {
        userHeaderImg = (CircleImageView) parentView.findViewById(R.id.user_header_img);
        userHeaderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads dynamicEntity when the click happens, so after the detail request it opens
                // the server copy of the author.
                UserCenterActivity.start(EvaluateDetailActivity.this, dynamicEntity.dynamicUser);
            }
        });

        userNameTxt = (TextView) parentView.findViewById(R.id.user_name_txt);
        issueTimeTxt = (TextView) parentView.findViewById(R.id.issue_time_txt);
        evaluateTxt = (TextView) parentView.findViewById(R.id.evaluate_txt);
        attentionBtn = (TextView) parentView.findViewById(R.id.attention_btn);
        bannerLayout = (ConvenientBanner) parentView.findViewById(R.id.banner_layout);
        commentNumTxt = (TextView) parentView.findViewById(R.id.comment_num_txt);

        // The follow button is always shown on this screen; updateAttentionButton only changes its
        // text and style.
        attentionBtn.setVisibility(View.VISIBLE);
        attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAttention();
            }
        });
    }

    /**
     * Requires the header fields from bindHeaderViews and a non-null dynamicUser and images list
     * on dynamicEntity.
     */
    private void showDynamicContent() {
        ImageLoader.with(userHeaderImg)
                .load(dynamicEntity.dynamicUser.userHeader)
                .placeholder(R.mipmap.default_user_icon)
                .show();
        userNameTxt.setText(dynamicEntity.dynamicUser.getUserName());
        // createtime goes to the Date constructor, so it is read as milliseconds since the epoch.
        issueTimeTxt.setText(DateUtil.format(new Date(dynamicEntity.createtime), DateUtil.DateStyle.MM_DD_HH_MM));
        evaluateTxt.setText(dynamicEntity.dynamicContent);

        // URLs are collected in image order, so banner position i matches images index i. The
        // click handler relies on this to open the pager at the same picture.
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < dynamicEntity.images.size(); i++) {
            urls.add(dynamicEntity.images.get(i).getImageUrl());
        }
        bannerLayout.setPages(new BannerHolderCreator() {
            @Override
            public Object createHolder() {

                return newHolder();
            }

            public BannerHolder2 newHolder() {
                return new BannerHolder2();
            }
        }, urls);
        //设置指示器的图标
        bannerLayout.setPageIndicator(new int[]{R.drawable.icon_short_white, R.drawable.icon_short_blue});
        bannerLayout.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        // Starts automatic page turning once the pages and indicator are set.
        bannerLayout.startTurning();
        bannerLayout.setOnItemClickListener(new BannerClickListener() {
            @Override
            public void onItemClick(int position) {
                ImagePageActivity.startPagerWithEntities(EvaluateDetailActivity.this, position, dynamicEntity.images);
            }
        });

        // Hands the header's count view to the adapter, which may update it when comments change.
        commentAdapter.setCountView(commentNumTxt);
        updateAttentionButton(dynamicEntity.dynamicUser);
        // Runs last so the like icon reflects the freshly loaded liked flag.
        refreshLikeState();
    }

    //刷新点赞按钮的状态
    private void refreshLikeState() {
        //被点赞了
        if (dynamicEntity != null && dynamicEntity.liked == 1) {
            mIconLike.setText(R.string.like_fill);
        } else {
            mIconLike.setText(R.string.like);
        }
    }

    private void updateAttentionButton(UserEntitiy user) {
        // A null user gets the not-followed style.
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
     * 关注/取消 用户
     */
    private void toggleAttention() {
        // Requires dynamicEntity to be non-null; only dynamicUser is checked.
        if (dynamicEntity.dynamicUser != null) {
            final UserEntitiy user = dynamicEntity.dynamicUser;
            PostRequest request = OkGo.post(ApiUrls.attentionUserUrl);
            request.params("targetUserId", user.userId);
            // Asks for the opposite of the current state: type 0 when already following, which
            // unfollows, and type 1 otherwise.
            request.params("type", user.isAttentioned() ? 0 : 1);
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        // The local flag flips only after the server confirms. The broadcast also
                        // reaches this activity's onUpdateAttentionStatus, which copies the same
                        // value back and redraws.
                        dynamicEntity.dynamicUser.attention = dynamicEntity.dynamicUser.isAttentioned() ? 0 : 1;
                        EventBus.getDefault().post(new UserHolder(dynamicEntity.dynamicUser));
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                    //更新UI
                    updateAttentionButton(dynamicEntity.dynamicUser);
                }
            });
        }
    }

    private void updateCommentCount() {
        if (comments != null) {
            // Shows the number of comments loaded so far, not a server total; for example, two
            // loaded pages of 10 show 20.
            commentNumTxt.setText(comments.size() + "");
        }
    }

    private void showCommentEdit() {
        if (dynamicEntity != null) {
            // Discards any reply target left over from onCommentClick, so a new comment goes to
            // the item again.
            replyTargetId = dynamicEntity.dynamicId;
        }
        commentEdit.setHint(defaultCommentHint);
        // toggleSoftInput flips the keyboard state: it shows the keyboard when hidden and hides it
        // when shown.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        editLayout.requestFocus();
        editLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        pullRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-to-refresh resets the paginator to the first page in refresh mode before
                // reloading.
                paginator.reset();
                loadComments();
            }
        });

        pullRefreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Switches to load-more mode. The page counter advances only in onSuccess through
                // nextPage, so a failed load requests the same page again.
                paginator.loadMore();
                loadComments();
            }
        });

        writeCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentEdit();
            }
        });

        mIconShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });

        mIconCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentEdit();
            }
        });

        mIconLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 marks a like that comes from the toolbar rather than a list position.
                // dynamicEntity is passed, so the request and the local update refer to the same
                // object.
                onLike(-1, dynamicEntity);
            }
        });

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dimmed area around the editor closes it and discards the draft, the
                // emoji panel and the keyboard.
                commentEdit.setText("");
                editLayout.setVisibility(View.GONE);
                emojiContainerLayout.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboardForView(commentEdit);
            }
        });

        // Consumes taps inside the input box so they do not reach editLayout's close handler.
        commentEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //nothing
            }
        });

        commentSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputString = commentEdit.getText().toString();
                // Only an empty string is rejected here; whitespace-only text is sent.
                if (TextUtils.isEmpty(inputString)) {
                    ToastUtils.show("说点什么吧…");
                } else {
                    // The editor hides before the request. The text is cleared only in
                    // sendComment's success branch, so on failure the draft is still in
                    // commentEdit.
                    editLayout.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboardForView(commentEdit);
                    sendComment(inputString, replyTargetId);
                }
            }
        });

        addEmojiTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it and the emoji panel do not show at the same
                // time.
                KeyboardUtils.hideKeyboardForView(commentEdit);
                if (emojiContainerLayout.getVisibility() == View.VISIBLE) {
                    emojiContainerLayout.setVisibility(View.GONE);
                } else {
                    emojiContainerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 显示分享UI
     */
    public void showShareDialog() {
        // activity was set to this in initContentView.
        ShareDialogHelper shareHelper = new ShareDialogHelper(activity);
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
        shareHelper.showShareTitleDialog("牙记，移动牙齿管家！下载地址：https://download.example/app。", "https://download.example/app");
    }

    /**
     * 加载评论
     */
    private void loadComments() {
        // Does nothing without an entity, so the refresh animation is not finished by this method
        // in that case.
        if (dynamicEntity != null) {
            GetRequest request = OkGo.get(ApiUrls.commentListUrl);
            request.params("targetId", dynamicEntity.dynamicId);
            // Type 2 is the target type used for this item in the list, comment and like requests
            // alike.
            request.params("targetType", 2);
            request.params("hadReplay", hadReplay);
            // In refresh mode it requests the current page number. In load-more mode it requests
            // the next one without advancing the counter yet; for example, with page 1 loaded it
            // asks for 2, and nextPage records that only on success.
            if (paginator.isRefresh()) {
                request.params("pageNo", String.valueOf(paginator.getPageNo()));
            } else {
                request.params("pageNo", String.valueOf(paginator.getPageNo() + 1));
            }
            request.params("pageSize", paginator.getPageSize());
            request.execute(new ErrorHandlingCallback<LzyResponse<List<CommentEntity>>>(this, false) {
                @Override
                public void onSuccess(LzyResponse<List<CommentEntity>> response, Call call, Response rawResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        List<CommentEntity> comments1 = response.data;
                        // Refresh replaces the list and assumes more pages; load more appends and
                        // commits the page advance.
                        if (paginator.isRefresh()) {
                            comments.clear();
                            hasMoreComments = true;
                        } else {
                            paginator.nextPage();
                        }
                        // A short page marks the end. With pageSize 10, 7 results set
                        // hasMoreComments to false, while exactly 10 keep it true, so the next
                        // load may return an empty page.
                        if (comments1 == null || comments1.size() < paginator.getPageSize()) {
                            hasMoreComments = false;
                        }
                        if (comments1 != null) {
                            comments.addAll(comments1);
                        }
                        commentAdapter.notifyDataChanged();
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }

                @Override
                public void onAfter(@Nullable LzyResponse<List<CommentEntity>> response, @Nullable Exception e) {
                    // onAfter runs after both success and failure, so the count, the animation and
                    // the footer update either way.
                    super.onAfter(response, e);
                    updateCommentCount();

                    // Finishes whichever animation matches the mode that started the request.
                    if (paginator.isRefresh()) {
                        pullRefreshLayout.finishRefresh();
                    } else {
                        pullRefreshLayout.finishLoadmore();
                    }
                    // An empty list gets the empty footer. A non-empty list with no more pages
                    // gets the finished footer; otherwise the footer is left as it is.
                    if (comments == null || comments.size() == 0) {
                        showEmptyFooter();
                    } else if (!hasMoreComments) {
                        showLoadFinishFooter();
                    }
                    // Disables the load-more gesture once the last page has arrived.
                    pullRefreshLayout.setEnableLoadmore(hasMoreComments);

                }
            });
        }
    }

    @Override
    public void onCommentClick(int postion, CommentEntity comment) {
        if (comment != null) {
            // Switches the reply target to the tapped comment; sendComment sends this id as both
            // targetId and commentId.
            replyTargetId = comment.commentId;
            commentEdit.setHint("回复 @" + comment.commentUser.getUserName());
            // Puts the cursor at the end of any existing draft.
            commentEdit.setSelection(commentEdit.getText().toString().length());
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            editLayout.requestFocus();
            editLayout.setVisibility(View.VISIBLE);
        }
    }

    private void sendComment(final String inputString, final int targetId) {
        // Rejects empty text or a non-positive target, such as the initial 0 when no entity was
        // passed, with a toast.
        if (!TextUtils.isEmpty(inputString) && targetId > 0) {
            PostRequest request = OkGo.post(commentUrl);
            request.params("targetId", targetId);
            request.params("targetType", 2);
            // The same id goes out as both targetId and commentId, whether it is an item id or a
            // comment id.
            request.params("commentId", targetId);
            request.params("content", inputString);
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        commentEdit.setText("");
                        // Reloads from the first page so the new comment shows, replacing any
                        // extra pages already loaded.
                        paginator.reset();
                        loadComments();
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }
            });
        } else {
            ToastUtils.show("评论参数错误");
        }
    }

    @Override
    public void onLike(int itemPosition, DynamicEntity dynamic) {
        if (dynamic != null) {
            PostRequest request = OkGo.post(ApiUrls.likeOrCancelUrl);
            request.params("targetId", dynamic.dynamicId);
            request.params("targetType", 2);
            // Requests the opposite state: type 0 removes a like when liked is 1, and type 1 adds
            // one otherwise.
            request.params("type", dynamic.liked == 1 ? 0 : 1);
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        //修改本地该dynamic的点赞源数据
                        if (dynamicEntity.liked == 1) {//取消赞
                            dynamicEntity.liked = 0;
                            dynamicEntity.countLike -= 1;
                        } else {
                            dynamicEntity.liked = 1;
                            dynamicEntity.countLike += 1;
                        }
                        //修改UI
                        refreshLikeState();
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }
            });
        }

    }


    @Override
    public void onComment(DynamicEntity dynamic) {
        // Comment requests from DynamicPicItemView open the same editor targeted at the item.
        showCommentEdit();
    }

    /**
     * 删除输入框末尾的表情或字符
     */
    @Override
    public void onEmojiDelete() {
        // An emoji code is removed as one unit: text ending in ']' loses everything from the last
        // '[' to the end, so "hi[smile]" becomes "hi". Other text, or a ']' with no '[', loses one
        // character through a simulated delete key, which acts at the cursor.
        String currentText = commentEdit.getText().toString();
        if (!currentText.isEmpty()) {
            String lastString = currentText.substring(commentEdit.length() - 1, commentEdit.length());
            if ("]".equals(lastString)) {
                int start = currentText.lastIndexOf("[");
                int end = currentText.length();
                if (start == -1) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    refreshEmojiText();
                } else {
                    commentEdit.getText().delete(start, end);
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
            // getSelectionStart returns -1 when the field has no cursor; the code is then appended
            // at the end instead of inserted.
            int cursor = commentEdit.getSelectionStart();
            Editable editable = commentEdit.getEditableText();
            if (cursor < 0) {
                editable.append(emoji.getContent());
            } else {
                editable.insert(cursor, emoji.getContent());
            }
        }
        // Re-renders the whole text after the insert, then moves the cursor to the end, which also
        // repositions a cursor that was mid-text.
        refreshEmojiText();
        commentEdit.setSelection(commentEdit.getText().length());
    }

    private void refreshEmojiText() {
        // Re-applies emoji rendering to the full current text of the edit box.
        EmojiUtil.handleEmojiText(commentEdit, commentEdit.getText().toString(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters what initContentView registered, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更改动态用户的关注状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionStatus(UserHolder userHolder) {
        // Assumes dynamicEntity and its dynamicUser are non-null. The attention flag is copied and
        // the button redrawn.
        if (userHolder != null && userHolder.user != null && dynamicEntity.dynamicUser.userId == userHolder.user.userId) {
            dynamicEntity.dynamicUser.attention = userHolder.user.attention;
            updateAttentionButton(dynamicEntity.dynamicUser);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
