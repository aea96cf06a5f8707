/*
 * Shows one question as a list header above a pageable comment list, with its author, images and
 * counts. From this screen the user can comment, reply, like, favorite, follow the author, share,
 * report or delete. The question arrives either as an AskEntity extra or by id through
 * loadQuestion, and ask stays null until then; loadComments, showMoreMenu and toggleFavorite do
 * nothing while it is null. loadComments reads the shared PageHelper to choose between replacing
 * the list and appending to it, then settles the counts, footers and load-more switch. Top-level
 * comments and replies share one editor, where replyToId and commentApiUrl decide what postComment
 * sends. Like, favorite and follow each post the opposite of the current flag, then redraw the
 * header either locally or by reloading the question.
 */
package com.rentelin.toothdiary.view.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.rentelin.toothdiary.common.event.DynamicRefreshEvent;
import com.rentelin.toothdiary.common.event.UserCarrier;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.component.social.utils.ShareDialogHelper;
import com.rentelin.toothdiary.model.entity.AskEntity;
import com.rentelin.toothdiary.model.entity.CommentEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.adapter.CommentAdapter;
import com.rentelin.toothdiary.view.fragment.CommunityListFragment;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog2;
import com.rentelin.toothdiary.view.widget.dialog.OnItemSelectedListener;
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
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the comment adapter's click listener, which starts a reply, and as the emoji panel's
 * listener, so FaceFragment edits commentEdit through onEmojiSelected and onEmojiDelete.
 */
public class ProblemDetailActivity extends BaseActivity implements CommentAdapter.OnCommentClickListener, FaceFragment.OnEmojiSelectListener {

    /**
     * Filled by ButterKnife.bind from the activity layout. The header fields further down are
     * instead looked up by hand in bindHeaderViews, because that layout is inflated separately.
     */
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

    @BindView(R.id.add_comment_txt)
    TextView addCommentTxt;

    @BindView(R.id.favor_layout)
    LinearLayout favorLayout;
    @BindView(R.id.favor_font_view)
    ImageView favorFontView;
    @BindView(R.id.favor_count_txt)
    TextView favorCountTxt;

    @BindView(R.id.like_bg)
    ImageView likeBg;

    @BindView(R.id.like_font_view)
    LottieAnimationView likeFontView;
    @BindView(R.id.like_count_txt)
    TextView likeCountTxt;
    @BindView(R.id.like_layout)
    LinearLayout likeLayout;

    @BindView(R.id.share_layout)
    LinearLayout shareLayout;

    /**
     * Views from the question header layout, set once in bindHeaderViews. commentNumTxt shows how
     * many comments are loaded, while commentCountTxt shows the server's comment_count.
     */
    private TextView commentNumTxt;
    private TextView shareCountTxt;
    private TextView likeCountView;
    private TextView commentCountTxt;
    private LinearLayout imagesLayout;
    private CircleImageView userHeaderImg;
    /**
     * Holds this activity; it is the context handed to ShareDialogHelper.
     */
    private ProblemDetailActivity activityRef;


    private TextView userNameTxt, issueTimeTxt, askTitleTxt, askContentTxt, attentionBtn;

    /**
     * Question id used in the loadQuestion URL. It comes from the id extra, or from ask when an
     * AskEntity was passed.
     */
    private int askId;
    /**
     * Loaded comments. loadComments changes this list in place, clearing it on refresh and adding
     * each page, and then notifies commentAdapter, which was constructed with this same list.
     */
    List<CommentEntity> comments;
    private InputMethodManager inputMethodManager;

    /**
     * Sent as the hadReplay parameter of every comment request; nothing in this class reassigns
     * it.
     */
    private boolean hadReply = true;
    /**
     * Id that the next postComment sends: ask.id for a top-level comment, or a comment's id for a
     * reply. It starts at 0, which postComment refuses, so a send before showCommentEditor or
     * onCommentClick sets it only shows an error toast.
     */
    private int replyToId = 0;
    /**
     * Endpoint used by postComment. onCommentClick switches it to the reply URL, and the
     * add-comment button switches it back.
     */
    private String commentApiUrl = ApiUrls.issueCommentUrl;

    PageHelper paging;
    /**
     * The question on display. It is null until it comes from the extras or from loadQuestion, and
     * each successful loadQuestion replaces it with a new object.
     */
    private AskEntity ask;
    CommentAdapter commentAdapter;
    private boolean openCommentEditFlag = false;
    private boolean showDeleteIcon = false;
    /**
     * Whether another page may exist. loadComments clears it when a page comes back short, and
     * onAfter then uses it to disable load more and pick the footer.
     */
    private boolean hasMore = true;


    /**
     * Passes only an id, so ask is null at first, and both the header and the comments wait for
     * loadQuestion.
     */
    public static void start(Context context, int id) {
        Intent intent = new Intent(context, ProblemDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Passes the whole question under its class name as key, so comments can be requested during
     * setup. openCommentEdit asks for the editor to open once setup is done.
     */
    public static void start(Context context, AskEntity ask, boolean openCommentEditFlag, boolean showDeleteIcon) {
        Intent intent = new Intent(context, ProblemDetailActivity.class);
        intent.putExtra(AskEntity.class.getName(), ask);
        intent.putExtra("openCommentEdit", openCommentEditFlag);
        intent.putExtra("openDeleteIcon", showDeleteIcon);
        context.startActivity(intent);
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Reads the extras written by either start method; a missing key falls back to false, null
        // or 0.
        openCommentEditFlag = getIntent().getBooleanExtra("openCommentEdit", false);
        showDeleteIcon = getIntent().getBooleanExtra("openDeleteIcon", false);
        ask = (AskEntity) getIntent().getSerializableExtra(AskEntity.class.getName());
        askId = getIntent().getIntExtra("id", 0);
        // An AskEntity extra takes precedence over the id extra, which the AskEntity starter does
        // not set.
        if (ask != null) {
            askId = ask.id;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_dynamic_detail;
    }

    /**
     * Order matters here. The header and footer wrapper is built by initWrappers before
     * LoadMoreWrapper wraps it, and the adapter is told about that outer wrapper. loadComments
     * sends nothing while ask is still null, so a start with only an id gets its first page
     * once the question has arrived.
     */
    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        activityRef = this;
        // The base title bar is hidden and the layout's own title row is used instead: its right
        // icon opens the more menu and its left actions close the screen.
        setTitleBarVisibility(View.GONE);
        // These title views are looked up directly because they are not among the bound fields.
        TextView titleText = (TextView) findViewById(R.id.title_content_txts);
        IconFontView shareIcon = (IconFontView) findViewById(R.id.share_icon);
        titleText.setText("问题详情");
        shareIcon.setVisibility(View.VISIBLE);
        shareIcon.setText(R.string.more);
        shareIcon.setTextSize(28);
        shareIcon.setTextColor(getResources().getColor(R.color.theme_color));
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu();
            }
        });
        findViewById(R.id.title_left_actions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        paging = new PageHelper();
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(this, comments);
        commentAdapter.setRecyclerView(recyclerView);
        commentAdapter.setOnCommentClickListener(this);
        initWrappers();
        // LoadMoreWrapper wraps the header and footer wrapper, which in turn wraps commentAdapter,
        // so the RecyclerView shows header, comments and footer inside the load-more layer.
        loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        commentAdapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        loadComments();

        // The emoji panel lives in emoji_container, whose visibility addEmojiTxt toggles.
        // Selections and deletes come back through onEmojiSelected and onEmojiDelete.
        FaceFragment faceFragment = FaceFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.emoji_container, faceFragment)
                .commit();

        Log.e("open", "initComponent: openCommentEdit = " + openCommentEditFlag);
        if (openCommentEditFlag) {
            // Posting to editLayout's queue runs the editor opening after the current setup work.
            // ask is already set here, because only the AskEntity starter puts openCommentEdit.
            editLayout.post(new Runnable() {
                @Override
                public void run() {
                    showCommentEditor();
                }
            });

        }

    }

    /**
     * Fetches the question by askId and replaces ask with a successful response. showQuestion
     * then redraws the header from that response, and the first load also requests the comments.
     */
    private void loadQuestion() {
        OkGo.get(ApiUrls.problemUrl + askId).execute(new ErrorHandlingCallback<LzyResponse<AskEntity>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<AskEntity> res, Call call, Response response) {
                LogUtils.logResponse(res);

                if (res.isSuccess()) {
                    // After a like, or when the like animation ends, this runs again with ask
                    // already set, so firstLoad is false and only the header is redrawn. A failed
                    // response leaves ask and the header as they were.
                    boolean firstLoad = ask == null;
                    ask = res.data;

                    showQuestion();
                    if (firstLoad) {
                        loadComments();
                    }
                } else {
                    ToastUtils.show(res.getMsg());
                }


            }

        });
    }

    private void showMoreMenu() {
        // Before ask arrives there is nothing to share, delete or report, so taps on the more icon
        // are ignored.
        if (ask == null) {
            return;
        }
        // Compares the cached logged-in user's id with the author's. The click handler repeats the
        // same test, so position 1 deletes for the author and opens the report screen for anyone
        // else.
        final UserEntitiy user = PreferenceCache.getUser();
        String[] menus = new String[]{
                "分享", user.userId == ask.userInfo.userId ? "删除" : "举报"
        };
        final ActionSheetDialog2 mActionSheet = new ActionSheetDialog2(ProblemDetailActivity.this, menus, null);
        mActionSheet.setCancelable(false)
                .show();
        mActionSheet.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    case 0:
                        //分享
                        showShareDialog();
                        break;
                    case 1:
                        if (user.userId == ask.userInfo.userId) {


                            CommonDialog.create(ProblemDetailActivity.this)
                                    .hideTitle()
                                    .setCancelButton(R.string.btn_cancel, new CommonDialog.OnDialogButtonClickListener() {
                                        @Override
                                        public void onClick(View view, AlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setSureButton(R.string.btn_confirm, new CommonDialog.OnDialogButtonClickListener() {
                                        @Override
                                        public void onClick(View view, AlertDialog dialog) {
                                            dialog.dismiss();
                                            // Deletion starts only after confirmation, and
                                            // deleteAsk closes the screen once the server accepts
                                            // it.
                                            deleteAsk(ask.id);
                                        }
                                    })
                                    .setContent(R.string.prompt_delete_dynamic)
                                    .build(false, true)
                                    .show();
                        } else {
                            // The report screen gets the question id with target_type 4, the same
                            // type number that the comment, like and favorite requests send.
                            Intent intent = new Intent(ProblemDetailActivity.this, ReportActivity.class);
                            intent.putExtra("target_type", 4);
                            intent.putExtra("target_id", ask.id);
                            startActivity(intent);
                        }
                        break;
                }
                mActionSheet.dismiss();
            }
        });
    }

    @Override
    public void onViewInit() {
        super.onViewInit();
        // Fetches the question on every start, including when an AskEntity extra was passed, so
        // the header is redrawn from the server's copy.
        loadQuestion();

    }


    /**
     * Deletes by dynamicId. On success it posts a user update and a DynamicRefreshEvent, asks the
     * community list's static instance to reload if one exists, and closes the screen.
     */
    private void deleteDynamic(int id) {
        PostRequest request = OkGo.post(ApiUrls.deleteDynamicUrl);
        request.params("dynamicId", id);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(ProblemDetailActivity.this, true) {

            @Override
            public void onSuccess(LzyResponse<Object> res, Call call, Response response) {
                LogUtils.logResponse(res);

                if (res.isSuccess()) {
                    EventBus.getDefault().post(new UserCarrier(PreferenceCache.getUser()));
                    EventBus.getDefault().post(new DynamicRefreshEvent());
                    if (CommunityListFragment.instance != null) {
                        CommunityListFragment.instance.loadDynamics();
                    }
                    ToastUtils.show("删除成功");
                    finish();
                } else {
                    ToastUtils.show(res.getMsg());
                }

            }

        });
    }

    private void deleteAsk(int id) {

        // Sends an HTTP DELETE to deleteProblemUrl with the id appended. Only success finishes the
        // activity; a failure shows the server message and keeps the screen.
        OkGo.delete(ApiUrls.deleteProblemUrl + id).execute(new ErrorHandlingCallback<LzyResponse<Object>>(ProblemDetailActivity.this, true) {

            @Override
            public void onSuccess(LzyResponse<Object> res, Call call, Response response) {
                LogUtils.logResponse(res);

                if (res.isSuccess()) {
                    ToastUtils.show("删除成功");
                    finish();
                } else {
                    ToastUtils.show(res.getMsg());
                }

            }

        });
    }

    /**
     * Inflates the question layout as the first list header and adds the footer, so comments
     * scroll under the question. The header views are bound here once and filled later by
     * showQuestion.
     */
    private void initWrappers() {

        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(commentAdapter);
        LayoutInflater inflaterhead = LayoutInflater.from(this);
        // Inflated without a parent, so it enters the view tree only through the wrapper as the
        // list header.
        View v = inflaterhead.inflate(R.layout.layout_problem_detail_content, null);
        bindHeaderViews(v);
        headerAndFooterWrapper.addHeaderView(v);
        headerAndFooterWrapper.addFootView(createFootView());

    }

    /**
     * Binds the header views once. The follow button and author-row listeners read ask at tap
     * time, so they see whichever question loadQuestion stored last.
     */
    private void bindHeaderViews(final View headerView) {
        userHeaderImg = (CircleImageView) headerView.findViewById(R.id.user_header_img);
        userNameTxt = (TextView) headerView.findViewById(R.id.user_name_txt);
        issueTimeTxt = (TextView) headerView.findViewById(R.id.issue_time_txt);
        askTitleTxt = (TextView) headerView.findViewById(R.id.tv_ask_title);
        askContentTxt = (TextView) headerView.findViewById(R.id.tv_ask_content);
        imagesLayout = (LinearLayout) headerView.findViewById(R.id.ll_images);
        attentionBtn = (TextView) headerView.findViewById(R.id.attention_btn);
        commentNumTxt = (TextView) headerView.findViewById(R.id.comment_num_txt);
        shareCountTxt = (TextView) headerView.findViewById(R.id.tv_share_count);
        likeCountView = (TextView) headerView.findViewById(R.id.tv_like_count);
        commentCountTxt = (TextView) headerView.findViewById(R.id.tv_com_count);
        attentionBtn.setVisibility(View.VISIBLE);
        attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAttention();
            }
        });
        headerView.findViewById(R.id.rl_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCenterActivity.start(ProblemDetailActivity.this, ask.userInfo);
            }
        });
    }

    private void showQuestion() {

        // Authors and special users also get a delete action in the title bar, using the same
        // confirmation and deleteAsk path as the more menu.
        if (PreferenceCache.isUserId(ask.userInfo.userId) || PreferenceCache.isSpecialUser()) {
            setRightAction("删除", new View.OnClickListener() {
                @Override
                public void onClick(View view2) {

                    CommonDialog.create(ProblemDetailActivity.this)
                            .hideTitle()
                            .setCancelButton(R.string.btn_cancel, new CommonDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onClick(View view, AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setSureButton(R.string.btn_confirm, new CommonDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onClick(View view, AlertDialog dialog) {
                                    dialog.dismiss();
                                    deleteAsk(ask.id);
                                }
                            })
                            .setContent(R.string.prompt_delete_dynamic)
                            .build(false, true)
                            .show();
                }
            });
        }
        ImageLoader.with(userHeaderImg)
                .load(ask.userInfo.userHeader)
                .placeholder(R.mipmap.default_user_icon)
                .show();
        userNameTxt.setText(ask.userInfo.getUserName());
        // updated_at goes to new Date(long), which reads it as milliseconds since the epoch.
        issueTimeTxt.setText(DateUtil.format(new Date(ask.updated_at), DateUtil.DateStyle.MM_DD_HH_MM));
        askTitleTxt.setText(ask.title);
        askContentTxt.setText(ask.content);
        // Each count is prefixed with an empty string so that setText receives text; a bare int
        // would be taken as a string resource id.
        shareCountTxt.setText("" + ask.page_view);
        likeCountView.setText("" + ask.stars);
        commentCountTxt.setText("" + ask.comment_count);
        // Cleared first because showQuestion runs again on every reload, and each run would
        // otherwise add another copy of every image.
        imagesLayout.removeAllViews();
        for (int i = 0; i < ask.images.size(); i++) {
            View viewSingle = LayoutInflater.from(this).inflate(R.layout.layout_ask_image, null);
            ImageView imageView = (ImageView) viewSingle.findViewById(R.id.image);
            Glide.with(this)
                    .load(ask.images.get(i))
                    .into(imageView);
            imagesLayout.addView(viewSingle);

        }

        // Hands the adapter the header's comment counter, which updateCommentCount also writes
        // after each comment load.
        commentAdapter.setCountView(commentNumTxt);
        updateAttentionState(ask.userInfo);
        updateLikeState();
        updateFavorState();

    }

    private void updateLikeState() {
        // Called only from showQuestion, after ask is set. likeBg becomes visible again here,
        // undoing the hide that happens when the like animation starts.
        if (ask != null && ask.isLiked == 1) {
            likeBg.setImageResource(R.mipmap.like_hoval);
        } else {
            likeBg.setImageResource(R.mipmap.like_default);
        }
        likeBg.setVisibility(View.VISIBLE);

        likeCountTxt.setText("" + ask.stars);
    }

    private void updateAttentionState(UserEntitiy user) {
        // A null author gets the not-followed look.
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

    private void toggleAttention() {

        if (ask.userInfo != null) {
            final UserEntitiy user = ask.userInfo;

            PostRequest request = OkGo.post(ApiUrls.attentionUserUrl);
            request.params("targetUserId", user.userId);
            // type 0 unfollows when the author is already followed, and 1 follows. On success the
            // local attention flag is flipped instead of reloading, and the button is redrawn
            // after either outcome.
            request.params("type", user.isAttentioned() ? 0 : 1);
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(ProblemDetailActivity.this, true) {

                @Override
                public void onSuccess(LzyResponse<Object> res, Call call, Response response) {
                    LogUtils.logResponse(res);
                    if (res.isSuccess()) {
                        ask.userInfo.attention = ask.userInfo.isAttentioned() ? 0 : 1;
                    } else {
                        ToastUtils.show(res.getMsg());
                    }
                    updateAttentionState(ask.userInfo);
                }

            });
        }
    }

    /**
     * Shows how many comments are loaded so far, not the server total. It runs after every comment
     * load, failed ones included.
     */
    private void updateCommentCount() {
        if (comments != null) {
            commentNumTxt.setText("" + comments.size());
        }
    }

    private void showCommentEditor() {
        // Targets the question itself, so it needs ask to be set.
        replyToId = ask.id;
        commentEdit.requestFocus();
        editLayout.setVisibility(View.VISIBLE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDataInit() {
        super.onDataInit();

        // Both pull gestures only adjust paging and call loadComments. Which page is requested,
        // and whether the list is replaced, is decided there from paging.isRefresh.
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                paging.reset();
                loadComments();
            }
        });

        pullRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // loadMore leaves the first page, so the request asks for the page after the
                // current one.
                paging.loadMore();
                loadComments();
            }
        });

        favorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite();
            }
        });
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes -1 as the position along with the displayed ask; toggleLike does nothing
                // while ask is null.
                toggleLike(-1, ask);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });

        addCommentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentEditor();
                // Set after showCommentEditor, which restores the top-level endpoint in case an
                // earlier reply tap had switched it.
                commentApiUrl = ApiUrls.issueCommentUrl;
            }
        });
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentEdit.setText("");
                editLayout.setVisibility(View.GONE);
                emojiContainerLayout.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboardForView(commentEdit);
            }
        });

        // A tap on editLayout discards the draft and restores the default hint that a reply tap
        // may have replaced. It then hides the editor, the emoji panel and the keyboard.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentEdit.setText("");
                commentEdit.setHint("说点什么吧...");
                editLayout.setVisibility(View.GONE);
                emojiContainerLayout.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboardForView(commentEdit);
            }
        });

        // An empty click listener makes this view clickable, so taps on it are consumed and do
        // nothing.
        commentEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        commentSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty draft keeps the editor open and shows a prompt. Otherwise the editor
                // closes before sending, and postComment clears the text only after success, so a
                // failed send keeps the draft.
                String content = commentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("说点什么吧…");
                } else {
                    editLayout.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboardForView(commentEdit);
                    postComment(content, replyToId);
                }
            }
        });
        addEmojiTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden on both branches, so closing the emoji panel does not
                // bring the keyboard back.
                KeyboardUtils.hideKeyboardForView(commentEdit);
                if (emojiContainerLayout.getVisibility() == View.VISIBLE) {
                    emojiContainerLayout.setVisibility(View.GONE);
                } else {
                    emojiContainerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        likeFontView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When the like animation finishes, the question is reloaded to get the new like
                // state and count, and showQuestion then brings likeBg back.
                loadQuestion();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void toggleFavorite() {
        // Returns silently before the question has loaded.
        if (ask == null) {
            return;
        }

        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", ask.id);
        request.params("targetType", 4);
        // type 0 removes the favorite and 1 adds it, chosen from the current isCollected.
        request.params("type", ask.isCollected == 1 ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(ProblemDetailActivity.this, false) {

            @Override
            public void onSuccess(LzyResponse<Object> res, Call call, Response response) {
                LogUtils.logResponse(res);

                if (res.isSuccess()) {
                    // The count is adjusted before the flag flips because it reads the old flag.
                    // For example, isCollected 1 with favorites 5 becomes favorites 4 and
                    // isCollected 0, while 0 with 5 becomes 1 with 6.
                    ask.favorites = ask.isCollected == 1 ? ask.favorites - 1 : ask.favorites + 1;
                    ask.isCollected = ask.isCollected == 1 ? 0 : 1;

                    updateFavorState();
                } else {
                    ToastUtils.show(res.getMsg());
                }

            }

        });
    }

    private void updateFavorState() {
        // Reached only with ask set, from showQuestion and from a successful toggleFavorite; the
        // star icon follows isCollected.
        if (ask != null && ask.isCollected == 1) {
            favorFontView.setImageResource(R.mipmap.star_hovers);
        } else {
            favorFontView.setImageResource(R.mipmap.star_default);
        }
        favorCountTxt.setText("" + ask.favorites);
    }


    /**
     * Reads ask directly, so it needs the question to be loaded. All of the share listener's
     * callbacks below are empty.
     */
    public void showShareDialog() {
        String name = ask.title;

        ShareDialogHelper sdh = new ShareDialogHelper(activityRef);
        sdh.setListener(new ShareDialogHelper.ShareDialogListener() {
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

        // Only the first image is shared; a question with no images passes an empty string
        // instead.
        String imageUrl = ask.images.size() > 0 ? ask.images.get(0) : "";
        sdh.showSimpleShareDialog(name, ask.content, imageUrl, ApiUrls.problemWebUrl+ ask.id);

    }

    private void loadComments() {
        // Sends nothing until ask is known, and the question's own id, not askId, becomes
        // targetId.
        if (ask != null) {
            com.lzy.okgo.request.GetRequest request = OkGo.get(ApiUrls.commentListUrl);
            request.params("targetId", ask.id, new boolean[0]);
            request.params("targetType", 4, new boolean[0]);
            request.params("hadReplay", hadReply, new boolean[0]);
            // A refresh asks for getPageNo() itself, and load more asks for the page after it. For
            // example, at page 1 load more requests 2, and paging.nextPage runs only once that
            // page arrives, so a failed load more does not move the page.
            if (paging.isRefresh()) {
                request.params("pageNo", String.valueOf(paging.getPageNo()), new boolean[0]);
            } else {
                request.params("pageNo", String.valueOf(paging.getPageNo() + 1), new boolean[0]);
            }
            request.params("pageSize", paging.getPageSize(), new boolean[0]);

            request.execute(new ErrorHandlingCallback<LzyResponse<List<CommentEntity>>>(ProblemDetailActivity.this, false) {

                @Override
                public void onSuccess(LzyResponse<List<CommentEntity>> res, Call call, Response response) {
                    LogUtils.logResponse(res);

                    if (res.isSuccess()) {
                        List<CommentEntity> commentList = res.data;

                        // A refresh clears the list and sets hasMore true again; a load-more
                        // success advances paging.
                        if (paging.isRefresh()) {
                            comments.clear();
                            hasMore = true;
                        } else {
                            paging.nextPage();
                        }

                        // A short or null page ends paging. With pageSize 10, a page of 7 sets
                        // hasMore false, so onAfter shows the finish footer and disables load
                        // more. A full page of exactly 10 keeps hasMore true, so one more request
                        // is still allowed.
                        if (commentList == null || commentList.size() < paging.getPageSize()) {
                            hasMore = false;
                        }
                        if (commentList != null) {
                            comments.addAll(commentList);
                        }
                        commentAdapter.notifyDataChanged();
                    } else {
                        ToastUtils.show(res.getMsg());
                    }
                }

                @Override
                public void onAfter(@Nullable LzyResponse<List<CommentEntity>> lzyResponse, @Nullable Exception e) {
                    // onAfter runs after success and failure alike, so the count, the pull
                    // indicator for the current mode and the footer are settled either way. On
                    // failure, hasMore keeps its previous value.
                    super.onAfter(lzyResponse, e);
                    updateCommentCount();
                    if (paging.isRefresh()) {
                        pullRefreshLayout.finishRefresh();
                    } else {
                        pullRefreshLayout.finishLoadmore();
                    }
                    // An empty list takes the empty footer over the finish footer; while more
                    // pages may follow, neither footer call is made.
                    if (comments == null || comments.size() == 0) {
                        showEmptyFooter();
                    } else if (!hasMore) {
                        showLoadFinishFooter();
                    }
                    pullRefreshLayout.setEnableLoadmore(hasMore);
                }
            });
        }
    }


    @Override
    public void onCommentClick(int position, CommentEntity comment) {
        // A null comment is ignored. Otherwise the editor switches to reply mode: the reply
        // endpoint, the comment's id as target, a hint naming its author, and the cursor at the
        // end of any draft.
        if (comment != null) {
            commentApiUrl = ApiUrls.replyCommentUrl;
            this.replyToId = comment.commentId;
            this.commentEdit.setHint("回复 @" + comment.commentUser.getUserName() + " ");
            this.commentEdit.setSelection(this.commentEdit.getText().toString().length());
            this.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            editLayout.requestFocus();
            editLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends a comment or a reply to commentApiUrl. The same id goes in as both targetId and
     * commentId. After success, the text is cleared and the comments are reloaded from the first
     * page.
     */
    private void postComment(final String content, final int id) {
        // Empty text or a non-positive id is refused with a toast before any request is built.
        if (TextUtils.isEmpty(content) || id <= 0) {
            ToastUtils.show("评论参数错误");
        } else {


            PostRequest request = OkGo.post(commentApiUrl);
            request.params("targetId", id);
            request.params("targetType", 4);
            request.params("commentId", id);
            request.params("content", content);
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(ProblemDetailActivity.this, true) {

                @Override
                public void onSuccess(LzyResponse<Object> res, Call call, Response response) {
                    LogUtils.logResponse(res);

                    if (res.isSuccess()) {
                        commentEdit.setText("");
                        paging.reset();
                        loadComments();

                    } else {
                        ToastUtils.show(res.getMsg());
                    }

                }

            });
        }
    }

    /**
     * type 0 removes the like and 1 adds it, chosen from dynamic.isLiked. The success branch
     * checks ask.isLiked, which is the same flag when called with ask, as the like button does.
     */
    public void toggleLike(final int position, final AskEntity dynamic) {
        if (dynamic != null) {
            PostRequest request = OkGo.post(ApiUrls.likeOrCancelUrl);
            request.params("targetId", dynamic.id);
            request.params("targetType", 4);
            request.params("type", dynamic.isLiked == 1 ? 0 : 1);
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(ProblemDetailActivity.this, false) {

                @Override
                public void onSuccess(LzyResponse<Object> res, Call call, Response response) {
                    LogUtils.logResponse(res);

                    if (res.isSuccess()) {
                        // a new like plays the animation; the detail is reloaded when it ends
                        if (ask.isLiked == 0) {
                            // A tap during a running animation does not restart it, and that
                            // animation's end still reloads the question. Otherwise likeBg is
                            // hidden and the animation is rewound to 0 so it plays from the start.
                            if (!likeFontView.isAnimating()) {
                                likeBg.setVisibility(View.INVISIBLE);
                                likeFontView.setProgress(0f);
                                likeFontView.playAnimation();
                            }
                        } else {
                            // Unliking skips the animation and reloads at once, so updateLikeState
                            // redraws the plain icon and the new count.
                            loadQuestion();
                        }
                    } else {
                        ToastUtils.show(res.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onEmojiDelete() {
        String text = commentEdit.getText().toString();
        // An empty draft has nothing to delete, and the substring below needs at least one
        // character.
        if (text.isEmpty()) {
            return;
        }

        // A draft ending in ] loses everything from its last [ onward: with ab[smile], lastIndexOf
        // finds [ at 2, and delete(2, 9) leaves ab. A ] with no [ before it is handled like any
        // other character.
        if ("]".equals(text.substring(text.length() - 1, text.length()))) {
            int index = text.lastIndexOf("[");
            if (index == -1) {
                // A synthetic KEYCODE_DEL press goes through EditText's own key handling, so it
                // deletes as the keyboard's backspace would.
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent event = new KeyEvent(action, code);
                commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                applyEmojiText();
                return;
            }
            commentEdit.getText().delete(index, text.length());
            applyEmojiText();
            return;
        }
        int action = KeyEvent.ACTION_DOWN;
        int code = KeyEvent.KEYCODE_DEL;
        KeyEvent event = new KeyEvent(action, code);
        commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        applyEmojiText();
    }

    @Override
    public void onEmojiSelected(Emoji emoji) {
        if (emoji != null) {
            // getSelectionStart is -1 when the field has no selection, and in that case the emoji
            // text is appended instead of inserted.
            int index = commentEdit.getSelectionStart();
            Editable editable = commentEdit.getEditableText();
            if (index < 0) {
                editable.append(emoji.getContent());
            } else {
                editable.insert(index, emoji.getContent());
            }
        }
        applyEmojiText();
        // Rendering runs even for a null emoji, and afterwards the cursor moves to the end of the
        // text, even when the emoji was inserted mid-text.
        commentEdit.setSelection(commentEdit.getText().length());
    }

    /**
     * Passes the field and its whole current text to EmojiUtil, so every edit path re-renders the
     * emoji codes in commentEdit.
     */
    private void applyEmojiText() {
        EmojiUtil.handleEmojiText(commentEdit, commentEdit.getText().toString(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus after the base teardown.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields once the base onCreate has run.
        ButterKnife.bind(this);
    }
}
