/*
 * Shows one post with its author, images, linked product, liker avatars and a paged comment list.
 * It lets the user like, collect, follow, share, report or delete the post, and write comments or
 * replies with emoji. onPreInit reads the post and option flags from the intent. initContentView
 * binds views, builds the adapter chain with the post header as a header view and requests the
 * first comment page. onDataInit wires the listeners, and onViewInit fetches the full post and
 * redraws the header. OkGo success handlers mutate the shared dynamic, comments, pager,
 * enableLoadMore, replyTargetId and commentUrl state, then redraw. The activity registers with
 * EventBus in initContentView and unregisters in onDestroy.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.DynamicRefreshEvent;
import com.rentelin.toothdiary.common.event.UserCarrier;
import com.rentelin.toothdiary.common.event.UserHolder;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.component.social.utils.ShareDialogHelper;
import com.rentelin.toothdiary.model.entity.CommentEntity;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.model.entity.ProductEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.adapter.CommentAdapter;
import com.rentelin.toothdiary.view.fragment.CommunityListFragment;
import com.rentelin.toothdiary.view.widget.banner.BannerHolder2;
import com.rentelin.toothdiary.view.widget.banner.BannerHolderCreator;
import com.rentelin.toothdiary.view.widget.banner.ConvenientBanner;
import com.rentelin.toothdiary.view.widget.banner.listener.BannerClickListener;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog2;
import com.rentelin.toothdiary.view.widget.dialog.OnItemSelectedListener;
import com.rentelin.toothdiary.view.widget.dynamic.DynamicPicItemView;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;
import com.rentelin.toothdiary.view.widget.layout.RoundLayout;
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

import okhttp3.Response;
import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DynamicDetailActivity extends BaseActivity implements CommentAdapter.OnCommentClickListener, DynamicPicItemView.OnActionListener, FaceFragment.OnEmojiSelectListener {


    /**
     * Passes the post as a serializable extra keyed by the entity's class name, the same key
     * onPreInit reads. With no option extras, both the open-editor and delete flags fall back to
     * false.
     */
    public static void start(Context context, DynamicEntity dynamicEntity) {
        Intent starter = new Intent(context, DynamicDetailActivity.class);
        starter.putExtra(DynamicEntity.class.getName(), dynamicEntity);
        context.startActivity(starter);
    }

    /**
     * openEmoji is stored under "openCommentEdit", which makes initContentView open the comment
     * editor once the screen is set up. showDelete is stored under "openDeleteIcon". Both keys
     * must match the ones read in onPreInit.
     */
    public static void startWithOptions(Context context, DynamicEntity dynamicEntity, boolean openEmoji, boolean showDelete) {
        Intent starter = new Intent(context, DynamicDetailActivity.class);
        starter.putExtra(DynamicEntity.class.getName(), dynamicEntity);
        starter.putExtra("openCommentEdit", openEmoji);
        starter.putExtra("openDeleteIcon", showDelete);
        context.startActivity(starter);
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Drives both gestures for the comment list. A pull resets the pager and reloads page one;
     * load-more advances to the next page.
     */
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;

    //emoji
    @BindView(R.id.edit_layout)
    RelativeLayout editLayout;

    /**
     * Hosts the FaceFragment that initContentView adds. addEmojiTxt toggles its visibility, and
     * dismissing the editor hides it.
     */
    @BindView(R.id.emoji_container)
    FrameLayout emojiContainerLayout;

    /**
     * Receives an empty click listener in onDataInit, so taps on the input row are consumed there
     * instead of running the editLayout dismiss listener.
     */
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

    //favor
    @BindView(R.id.favor_layout)
    LinearLayout favorLayout;

    /**
     * Shows either the collected or the not-collected star image, chosen by refreshFavorState from
     * dynamic.collected.
     */
    @BindView(R.id.favor_font_view)
    ImageView favorFontView;

    @BindView(R.id.favor_count_txt)
    TextView favorCountTxt;

    /**
     * Static like icon used in the idle state. onLike hides it while the Lottie animation in
     * likeFontView plays after a new like; refreshLikeState makes it visible again after the
     * reload.
     */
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

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        // Runs before the views exist, so only intent data is read here. Later steps dereference
        // dynamic without a null check, so the post extra is required.
        super.onPreInit(savedInstanceState);
        // Kept for showCommentEditor and onCommentClick, which toggle the soft keyboard through
        // it.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        openCommentEdit = getIntent().getBooleanExtra("openCommentEdit", false);
        showDeleteIcon = getIntent().getBooleanExtra("openDeleteIcon", false);
        dynamic = (DynamicEntity) getIntent().getSerializableExtra(DynamicEntity.class.getName());
        if (dynamic != null) {
            // Starts the reply target at the post id, so sending without first tapping a comment
            // posts a top-level comment.
            replyTargetId = dynamic.dynamicId;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_dynamic_detail;
    }

    /**
     * The adapter shares the comments list by reference. loadComments mutates that list in place
     * and then calls commentAdapter.notifyDataChanged.
     */
    CommentAdapter commentAdapter;

    /**
     * pager holds the page number and the refresh-versus-load-more mode. reset is called before a
     * refresh, loadMore before a load-more, nextPage only after a load-more succeeds, and
     * isRefresh chooses between the two paths.
     */
    PageHelper pager;
    List<CommentEntity> comments;

    private DynamicEntity dynamic;
    private CircleImageView userHeaderImg;
    private TextView userNameTxt;
    private TextView issueTimeTxt;
    private TextView dynamicContentTxt;

    private ConvenientBanner banner;
    private RelativeLayout bannerContainer;

    private TextView attentionBtn;
    private TextView commentNumTxt;
    private LinearLayout starLayout;
    private CircleImageView starHeadImg1;
    private CircleImageView starHeadImg2;
    private CircleImageView starHeadImg3;
    private CircleImageView starHeadImg4;
    private CircleImageView starHeadImg5;
    private CircleImageView starHeadImg6;
    private CircleImageView starHeadImg7;
    private CircleImageView starHeadImg8;
    private CircleImageView starHeadImg9;
    private TextView starCountTxt;
    /**
     * Sent as the hadReplay parameter of every comment-list request; nothing in this class changes
     * it.
     */
    private boolean hadReplay = true;
    /**
     * Sent as both targetId and commentId by postComment. It is the post id for a top-level
     * comment and a comment id after onCommentClick. postComment rejects zero or negative values
     * with a toast.
     */
    private int replyTargetId = 0;

    private RoundLayout productLayout;
    private ImageView productLogo;
    private TextView productTitleTxt;
    private TextView hospitalNameTxt;
    private TextView priceTxt;
    private TextView soldCountTxt;
    private TextView originalPriceTxt;
    /**
     * Works as a pair with replyTargetId. issueCommentUrl is the default and is set again by
     * addCommentTxt; replyCommentUrl is set by onCommentClick.
     */
    private String commentUrl = ApiUrls.issueCommentUrl;

    /**
     * Self-reference used by Glide and ShareDialogHelper calls inside listeners. It is only set in
     * initContentView, so it is null before that runs.
     */
    private DynamicDetailActivity activity;
    private InputMethodManager inputMethodManager;
    /**
     * When true, initContentView queues showCommentEditor so the screen opens with the input and
     * keyboard up.
     */
    private boolean openCommentEdit = false;
    private ImageView visitIcon;
    private boolean showDeleteIcon = false;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Must run before the @BindView fields below are touched; recyclerView and
        // pullRefreshLayout are used a few lines later.
        ButterKnife.bind(this);
        // Needed so onUpdateAttentionStatus receives UserHolder events, including the ones this
        // activity posts itself. It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        activity = this;
        // The base title bar is hidden, and this screen's own title row is found by id and filled
        // in instead.
        setTitleBarVisibility(View.GONE);
        TextView titleTxt = (TextView) findViewById(R.id.title_content_txts);
        IconFontView rightIcon = (IconFontView) findViewById(R.id.share_icon);
        titleTxt.setText("动态详情");
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setText(R.string.more);
        rightIcon.setTextSize(28);
        rightIcon.setTextColor(getResources().getColor(R.color.theme_color));
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreActionSheet();
            }
        });

        findViewById(R.id.title_left_actions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The post's owner, or a user PreferenceCache reports as special, gets a title-bar delete
        // action. Like the more sheet, it reaches deleteDynamic only through the confirmation
        // dialog's sure button.
        if (PreferenceCache.isUserId(dynamic.dynamicUser.userId) || PreferenceCache.isSpecialUser()) {
            setRightAction("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonDialog.create(DynamicDetailActivity.this).hideTitle()
                            .setCancelButton(R.string.btn_cancel, new CommonDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onClick(View v, AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setSureButton(R.string.btn_confirm, new CommonDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onClick(View v, AlertDialog dialog) {
                                    dialog.dismiss();
                                    deleteDynamic(dynamic.dynamicId);
                                }
                            }).setContent(R.string.prompt_delete_dynamic)
                            .build(false, true).show();
                }
            });
        }
        // Builds the adapter chain CommentAdapter → HeaderAndFooterWrapper → LoadMoreWrapper, and
        // sets the outermost wrapper on the RecyclerView. initWrappers must run after
        // commentAdapter exists and before LoadMoreWrapper is created, because each step wraps the
        // previous one.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pager = new PageHelper();
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(this, comments);
        commentAdapter.setRecyclerView(recyclerView);
        commentAdapter.setOnCommentClickListener(this);
        initWrappers();
        loadMoreWrapper = new LoadMoreWrapper(headerAndFooterWrapper);
        // Hands the outer wrapper to the adapter. Data changes made in loadComments are announced
        // through commentAdapter.notifyDataChanged rather than on the RecyclerView adapter
        // directly.
        commentAdapter.setLoadMoreWrapper(loadMoreWrapper);
        recyclerView.setAdapter(loadMoreWrapper);
        // enableLoadMore is true at this point. loadComments switches it off once a page comes
        // back shorter than requested.
        pullRefreshLayout.setEnableLoadmore(enableLoadMore);
        // Requests the first comment page with the pager in its initial state. The header content
        // is filled separately when loadDynamicDetail succeeds.
        loadComments();

        FaceFragment faceFragment = FaceFragment.newInstance();
        // Emoji picks and deletes from this fragment arrive in onEmojiSelected and onEmojiDelete,
        // which this activity implements through FaceFragment.OnEmojiSelectListener.
        getSupportFragmentManager().beginTransaction().add(R.id.emoji_container, faceFragment).commit();

        Log.e("open", "initComponent: openCommentEdit = " + openCommentEdit);
        if (openCommentEdit) {
            // Posting to the view's queue delays showCommentEditor until the current setup work
            // has finished, instead of requesting focus and the keyboard mid-initialisation.
            editLayout.post(new Runnable() {
                @Override
                public void run() {
                    showCommentEditor();
                }
            });
        }
    }

    private void showMoreActionSheet() {
        // Requires a cached user from PreferenceCache. The second option reads "删除" (delete) for
        // the post's author and "举报" (report) for anyone else.
        final UserEntitiy user = PreferenceCache.getUser();
        String options[] = {"分享", user.userId == dynamic.dynamicUser.userId ? "删除" : "举报"};

        final ActionSheetDialog2 actionSheet = new ActionSheetDialog2(this, options, null);
        actionSheet.setCancelable(false).show();
        actionSheet.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        shareDynamic();
                        break;
                    case 1:
                        // Repeats the same author comparison used to label the option, so position
                        // 1 does what its label says. For example, a current user id 7 on a post
                        // by user 7 gets the delete confirmation; any other user goes to
                        // ReportActivity.
                        if(user.userId == dynamic.dynamicUser.userId){

                            CommonDialog.create(DynamicDetailActivity.this).hideTitle()
                                    .setCancelButton(R.string.btn_cancel, new CommonDialog.OnDialogButtonClickListener() {
                                        @Override
                                        public void onClick(View v, AlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setSureButton(R.string.btn_confirm, new CommonDialog.OnDialogButtonClickListener() {
                                        @Override
                                        public void onClick(View v, AlertDialog dialog) {
                                            dialog.dismiss();
                                            deleteDynamic(dynamic.dynamicId);
                                        }
                                    }).setContent(R.string.prompt_delete_dynamic)
                                    .build(false, true).show();
                        } else {
                            Intent intent = new Intent(DynamicDetailActivity.this, ReportActivity.class);
                            // Reports use target_type 2 together with the post id. The same 2 is
                            // sent as targetType by the like, collect and comment requests in this
                            // class.
                            intent.putExtra("target_type", 2);
                            intent.putExtra("target_id", dynamic.dynamicId);
                            startActivity(intent);
                        }

                        break;
                }
                // Runs after every selection, whichever position was tapped.
                actionSheet.dismiss();
            }
        });
    }

    @Override
    public void onViewInit() {
        super.onViewInit();
        // Fetches the full post from the server. Until this succeeds, the header views show
        // whatever the layout defines.
        loadDynamicDetail();
    }

    /**
     * On success, replaces dynamic with the server copy and redraws the whole header; on failure,
     * keeps the old object and shows the server message. It is also called after the like
     * animation ends and after an unlike, so the counts come from the server rather than local
     * arithmetic.
     */
    private void loadDynamicDetail() {
        GetRequest request = OkGo.get(ApiUrls.dynamicDetailUrl);
        request.params("dynamicId", dynamic.dynamicId);
        request.execute(new ErrorHandlingCallback<LzyResponse<DynamicEntity>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<DynamicEntity> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    dynamic = response.data;
                    showDynamicContent();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    /**
     * On success, posts a UserCarrier with the cached user and a DynamicRefreshEvent so other
     * screens can reload. It also calls loadDynamics directly on the community list when its
     * static instance exists, then closes this screen.
     */
    private void deleteDynamic(int dynamicId) {
        PostRequest postRequest = OkGo.post(ApiUrls.deleteDynamicUrl);
        postRequest.params("dynamicId", dynamicId);
        postRequest.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    EventBus.getDefault().post(new UserCarrier(PreferenceCache.getUser()));
                    EventBus.getDefault().post(new DynamicRefreshEvent());
                    if (CommunityListFragment.instance != null) {
                        CommunityListFragment.instance.loadDynamics();
                    }
                    ToastUtils.show("删除成功");
                    finish();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    /**
     * The post header is inflated with no parent and added as the list's header view, so it
     * scrolls with the comments. The footer from createFootView is what showEmptyFooter and
     * showLoadFinishFooter update.
     */
    private void initWrappers() {

        headerAndFooterWrapper = new HeaderAndFooterWrapper(commentAdapter);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dynamic_detail_content, null);
        bindHeaderViews(view);
        headerAndFooterWrapper.addHeaderView(view);
        headerAndFooterWrapper.addFootView(createFootView());
    }

    /**
     * Caches references into the inflated header. showDynamicContent and the refresh methods write
     * only through these fields, so this must run before the first detail response arrives.
     */
    private void bindHeaderViews(View view) {
        userHeaderImg = (CircleImageView) view.findViewById(R.id.user_header_img);
        userNameTxt = (TextView) view.findViewById(R.id.user_name_txt);
        issueTimeTxt = (TextView) view.findViewById(R.id.issue_time_txt);
        dynamicContentTxt = (TextView) view.findViewById(R.id.dynamic_txt);
        attentionBtn = (TextView) view.findViewById(R.id.attention_btn);
        visitIcon = (ImageView) view.findViewById(R.id.iv_visity);
        //star
        starLayout = (LinearLayout) view.findViewById(R.id.ll_star);
        starHeadImg1 = (CircleImageView) view.findViewById(R.id.iv_head1);
        starHeadImg2 = (CircleImageView) view.findViewById(R.id.iv_head2);
        starHeadImg3 = (CircleImageView) view.findViewById(R.id.iv_head3);
        starHeadImg4 = (CircleImageView) view.findViewById(R.id.iv_head4);
        starHeadImg5 = (CircleImageView) view.findViewById(R.id.iv_head5);
        starHeadImg6 = (CircleImageView) view.findViewById(R.id.iv_head6);
        starHeadImg7 = (CircleImageView) view.findViewById(R.id.iv_head7);
        starHeadImg8 = (CircleImageView) view.findViewById(R.id.iv_head8);
        starHeadImg9 = (CircleImageView) view.findViewById(R.id.iv_head9);
        starCountTxt = (TextView) view.findViewById(R.id.tv_star_count);

        bannerContainer = (RelativeLayout) view.findViewById(R.id.rl_banner);
        banner = (ConvenientBanner) view.findViewById(R.id.banner_layout);

        commentNumTxt = (TextView) view.findViewById(R.id.comment_num_txt);

        productLayout = (RoundLayout) view.findViewById(R.id.rl_product);
        productLogo = (ImageView) view.findViewById(R.id.iv_logo);
        productTitleTxt = (TextView) view.findViewById(R.id.tv_title);
        hospitalNameTxt = (TextView) view.findViewById(R.id.tv_hospital_name);
        priceTxt = (TextView) view.findViewById(R.id.tv_price);
        soldCountTxt = (TextView) view.findViewById(R.id.tv_yishou);
        originalPriceTxt = (TextView) view.findViewById(R.id.tv_old_price);

        // The follow button starts visible. refreshAttentionState hides it when the author is the
        // current user, and nothing in this class shows it again.
        attentionBtn.setVisibility(View.VISIBLE);
        attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAttention();
            }
        });
        view.findViewById(R.id.rl_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads dynamic at click time, so once loadDynamicDetail has succeeded the server
                // copy of the author is passed.
                UserCenterActivity.start(DynamicDetailActivity.this, dynamic.dynamicUser);
            }
        });
    }

    /**
     * Redraws the entire header from dynamic, and runs again after every successful detail fetch.
     * It expects the images and stars_header lists to be non-null.
     */
    private void showDynamicContent() {
        ImageLoader.with(userHeaderImg)
                .load(dynamic.dynamicUser.userHeader)
                .placeholder(R.mipmap.default_user_icon)
                .show();
        userNameTxt.setText(dynamic.dynamicUser.getUserName());
        issueTimeTxt.setText(DateUtil.format(new Date(dynamic.createtime), DateUtil.DateStyle.MM_DD_HH_MM));
        dynamicContentTxt.setText(dynamic.dynamicContent);
        List<String> images = new ArrayList<>();
        // Hides the banner area when there are no images. The banner still receives the empty page
        // list below.
        if (dynamic.images.size() == 0) {
            bannerContainer.setVisibility(View.GONE);
        } else {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < dynamic.images.size(); i++) {
            images.add(dynamic.images.get(i).getImageUrl());
        }
        banner.setPages(new BannerHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerHolder2();
            }
        }, images);
        banner.setPageIndicator(new int[]{R.drawable.icon_short_white, R.drawable.icon_short_blue});
        banner.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        banner.startTurning();
        // With exactly one image, manual swiping is turned off; the automatic turning started
        // above is left running.
        if (dynamic.images.size() == 1) {
            banner.setManualPageable(false);
        }
        banner.setOnItemClickListener(new BannerClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the full-screen image pager at the tapped index, using the image entities
                // rather than the URL list built above.
                ImagePageActivity.startPagerWithEntities(DynamicDetailActivity.this, position, dynamic.images);
            }
        });
        // The product card is only filled and shown when the post has a product. This method never
        // hides productLayout, so without a product it keeps whatever visibility the layout gives
        // it.
        if (dynamic.product != null) {
            final ProductEntity product = dynamic.product;
            Glide.with(this)
                    .load(product.cover)
                    .transform(new CenterCrop(this), new RoundedCornersTransformation(this, 6))
                    .into(productLogo);
            productTitleTxt.setText(product.title);
            hospitalNameTxt.setText(product.hospitalInfo.name);
            // Prices are shown as received, with the ¥ sign and the "已售" (sold) and "原价" (original
            // price) labels prepended; no formatting is applied.
            priceTxt.setText("¥ " + product.price);
            soldCountTxt.setText("已售：" + product.payCount);
            originalPriceTxt.setText("原价：¥ " + product.originalPrice);
            productLayout.setVisibility(View.VISIBLE);
            productLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DynamicDetailActivity.this, CommodityDetailActivity.class);
                    // The commodity screen receives the hospital id, product id and detail link as
                    // separate extras.
                    intent.putExtra("hosId", product.hospitalInfo.hospital_id);
                    intent.putExtra("id", product.id);
                    intent.putExtra("detailLink", product.detailLink);
                    startActivity(intent);
                }
            });
        }

        //refresh view
        commentAdapter.setCountView(commentNumTxt);
        // The follow, like and collect controls are redrawn from the freshly fetched object.
        // commentAdapter is also given commentNumTxt just above.
        refreshAttentionState(dynamic.dynamicUser);
        refreshLikeState();
        refreshFavorState();
        List<String> stars = dynamic.stars_header;

        // Slots one to eight are all hidden first, so a shorter list from a later fetch leaves no
        // stale avatars. For example, three entries make slots 1–3 visible and leave 4–8 gone. The
        // first check also reveals starLayout and starCountTxt.
        starHeadImg1.setVisibility(View.GONE);
        starHeadImg2.setVisibility(View.GONE);
        starHeadImg3.setVisibility(View.GONE);
        starHeadImg4.setVisibility(View.GONE);
        starHeadImg5.setVisibility(View.GONE);
        starHeadImg6.setVisibility(View.GONE);
        starHeadImg7.setVisibility(View.GONE);
        starHeadImg8.setVisibility(View.GONE);
        if (stars.size() >= 1) {
            starLayout.setVisibility(View.VISIBLE);
            starCountTxt.setVisibility(View.VISIBLE);
            Glide.with(activity).load(stars.get(0)).fitCenter().error(R.mipmap.default_user_icon).into(starHeadImg1);
            starHeadImg1.setVisibility(View.VISIBLE);
        }
        if (stars.size() >= 2) {
            starHeadImg2.setVisibility(View.VISIBLE);
            Glide.with(activity).load(stars.get(1)).fitCenter().error(R.mipmap.default_user_icon).into(starHeadImg2);
        }
        if (stars.size() >= 3) {
            starHeadImg3.setVisibility(View.VISIBLE);
            Glide.with(activity).load(stars.get(2)).fitCenter().error(R.mipmap.default_user_icon).into(starHeadImg3);
        }
        if (stars.size() >= 4) {
            starHeadImg4.setVisibility(View.VISIBLE);
            Glide.with(activity).load(stars.get(3)).fitCenter().error(R.mipmap.default_user_icon).into(starHeadImg4);
        } else {
            starHeadImg5.setVisibility(View.GONE);
        }
        if (stars.size() >= 5) {
            starHeadImg5.setVisibility(View.VISIBLE);
            Glide.with(activity).load(stars.get(4)).fitCenter().error(R.mipmap.default_user_icon).into(starHeadImg5);
        }
        if (stars.size() >= 6) {
            starHeadImg6.setVisibility(View.VISIBLE);
            Glide.with(activity).load(stars.get(5)).fitCenter().error(R.mipmap.default_user_icon).into(starHeadImg6);
        }
        if (stars.size() >= 7) {
            starHeadImg7.setVisibility(View.VISIBLE);
            Glide.with(activity).load(stars.get(6)).fitCenter().error(R.mipmap.default_user_icon).into(starHeadImg7);
        }
        if (stars.size() >= 8) {
            starHeadImg8.setVisibility(View.VISIBLE);
            Glide.with(activity).load(stars.get(7)).fitCenter().error(R.mipmap.default_user_icon).into(starHeadImg8);
        }
        // The "等N人赞了他" text is only set once there are nine or more entries, and it uses countLike
        // rather than the list size. For example, countLike 25 shows "等25人赞了他".
        if (stars.size() >= 9) {
            starCountTxt.setVisibility(View.VISIBLE);
            starCountTxt.setText("等" + dynamic.countLike + "人赞了他");
        }
        // The visit icon is shown only when the post's visibility field equals 1.
        visitIcon.setVisibility(dynamic.visibility == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * liked == 1 selects the highlighted image. likeBg is made visible again to undo the INVISIBLE
     * set in onLike while the animation plays. The count text dereferences dynamic regardless of
     * the null check above.
     */
    private void refreshLikeState() {
        if (dynamic != null && dynamic.liked == 1) {
            likeBg.setImageResource(R.mipmap.like_hoval);
        } else {
            likeBg.setImageResource(R.mipmap.like_default);
        }
        likeBg.setVisibility(View.VISIBLE);
        likeCountTxt.setText(dynamic.countLike + "");
    }

    /**
     * Chooses the followed or unfollowed label, colour and background from isAttentioned. The
     * final comparison against the cached user hides the button on one's own post.
     */
    private void refreshAttentionState(UserEntitiy userEntitiy) {
        if (userEntitiy != null && userEntitiy.isAttentioned()) {
            attentionBtn.setText("已关注");
            attentionBtn.setTextColor(getResources().getColor(R.color.white_color));
            attentionBtn.setBackgroundResource(R.drawable.click_gray_border_bg);
        } else {
            attentionBtn.setText("关注");
            attentionBtn.setTextColor(getResources().getColor(R.color.white));
            attentionBtn.setBackgroundResource(R.drawable.shape_corner_theme_4);
        }
        if (PreferenceCache.getUser().userId == userEntitiy.userId) {
            attentionBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Sends type 0 to unfollow when the author is currently followed, and 1 to follow otherwise.
     * On success, the local flag is flipped and a UserHolder is broadcast. Because this activity
     * is subscribed, onUpdateAttentionStatus then receives the same value. The button is redrawn
     * after both success and failure.
     */
    private void toggleAttention() {
        if (dynamic.dynamicUser != null) {
            final UserEntitiy author = dynamic.dynamicUser;
            PostRequest postRequest = OkGo.post(ApiUrls.attentionUserUrl);
            postRequest.params("targetUserId", author.userId);
            postRequest.params("type", author.isAttentioned() ? 0 : 1);
            postRequest.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        dynamic.dynamicUser.attention = dynamic.dynamicUser.isAttentioned() ? 0 : 1;
                        EventBus.getDefault().post(new UserHolder(dynamic.dynamicUser));
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                    refreshAttentionState(dynamic.dynamicUser);

                }
            });
        }
    }

    /**
     * Shows the size of the loaded list. With paging this is the number of comments fetched so
     * far, not a server total.
     */
    private void updateCommentCount() {
        if (comments != null) {
            commentNumTxt.setText("" + comments.size());
        }
    }

    /**
     * Resets the reply target to the post id but leaves commentUrl as it is; the addCommentTxt
     * path sets that afterwards. toggleSoftInput shows the keyboard when it is hidden.
     */
    private void showCommentEditor() {
        replyTargetId = dynamic.dynamicId;
        commentEdit.requestFocus();
        editLayout.setVisibility(View.VISIBLE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Set back to true by every successful refresh and to false when a page comes back short. It
     * is applied to pullRefreshLayout at the end of each comment load.
     */
    private boolean enableLoadMore = true;

    @Override
    public void onDataInit() {
        super.onDataInit();
        // A pull sets the pager back to refresh mode. The list itself is only cleared once the new
        // first page arrives, so a failed refresh keeps the old comments.
        pullRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pager.reset();
                loadComments();
            }
        });
        pullRefreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Switches the pager to load-more mode. loadComments then asks for the next page
                // number, and the pager only advances once that page arrives.
                pager.loadMore();
                loadComments();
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
                // Position -1 marks a like from the bottom bar rather than a list row; onLike does
                // not use the position.
                onLike(-1, dynamic);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDynamic();
            }
        });
        addCommentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentEditor();
                // showCommentEditor has already set the reply target to the post id, so this pairs
                // the issue endpoint with the post.
                commentUrl = ApiUrls.issueCommentUrl;
            }
        });

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentEdit.setText("");
                editLayout.setVisibility(View.GONE);
                emojiContainerLayout.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboardForView(commentEdit);
            }
        });
        // setOnClickListener keeps only the last listener, so this one is what tapping editLayout
        // runs. It also restores the default hint, replacing a reply hint left by onCommentClick.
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
        // An empty handler whose only effect is to consume taps on the input row.
        commentEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        commentSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text only shows a toast and leaves the editor open. Otherwise the editor
                // and keyboard are hidden, and the text stays in the field until postComment
                // succeeds and clears it.
                String text = commentEdit.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.show("说点什么吧…");
                    return;
                }
                editLayout.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboardForView(commentEdit);
                postComment(text, replyTargetId);
            }
        });

        addEmojiTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the panel is toggled, so the emoji panel and the
                // keyboard are not both on screen.
                KeyboardUtils.hideKeyboardForView(commentEdit);
                if (emojiContainerLayout.getVisibility() == View.VISIBLE) {
                    emojiContainerLayout.setVisibility(View.GONE);
                } else {
                    emojiContainerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // onLike plays this animation only for a new like. When it ends, the post is reloaded, and
        // refreshLikeState then restores likeBg and the count from the server.
        likeFontView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loadDynamicDetail();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void toggleFavor() {
        PostRequest postRequest = OkGo.post(ApiUrls.collectOrCancelUrl);
        // Sends type 0 to uncollect when collected == 1, and 1 to collect otherwise.
        postRequest.params("targetId", dynamic.dynamicId);
        postRequest.params("targetType", 2);
        postRequest.params("type", dynamic.collected == 1 ? 0 : 1);
        postRequest.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    // The count is adjusted before the flag flips, because it reads the old flag.
                    // For example, collected 1 with countCollect 5 becomes countCollect 4 and
                    // collected 0.
                    dynamic.countCollect = dynamic.collected == 1 ? dynamic.countCollect - 1 : dynamic.countCollect + 1;
                    dynamic.collected = dynamic.collected == 1 ? 0 : 1;
                    refreshFavorState();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    private void refreshFavorState() {
        // Chooses the highlighted star when collected == 1 and writes countCollect as text. The
        // count line dereferences dynamic without the null check.
        if (dynamic != null && dynamic.collected == 1) {
            favorFontView.setImageResource(R.mipmap.star_hovers);
        } else {
            favorFontView.setImageResource(R.mipmap.star_default);
        }
        favorCountTxt.setText(dynamic.countCollect + "");
    }

    public void shareDynamic() {
        // The title is the author name followed by "的动态", and the link is dynamicWebUrl with the
        // post id appended; for example, id 42 ends in "42". All four listener callbacks are
        // empty, so the share outcome is not acted on.
        String title = dynamic.dynamicUser.getUserName() + "的动态";
        ShareDialogHelper shareDialogHelper = new ShareDialogHelper(activity);
        shareDialogHelper.setListener(new ShareDialogHelper.ShareDialogListener() {
            @Override
            public void onPlatformShared(String platfrom) {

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
        // Uses the first image as the share thumbnail, none for a post with no images.
        shareDialogHelper.showSimpleShareDialog(title, dynamic.dynamicContent, dynamic.images.isEmpty() ? "" : dynamic.images.get(0).getImageUrl(), ApiUrls.dynamicWebUrl + dynamic.dynamicId);
    }


    /**
     * Does nothing when dynamic is null. A refresh requests the pager's current page number; a
     * load-more requests one beyond it.
     */
    private void loadComments() {
        if (dynamic != null) {
            GetRequest request = OkGo.get(ApiUrls.commentListUrl);
            request.params("targetId", dynamic.dynamicId);
            request.params("targetType", 2);
            request.params("hadReplay", hadReplay);
            if (pager.isRefresh()) {
                request.params("pageNo", String.valueOf(pager.getPageNo()));
            } else {
                request.params("pageNo", String.valueOf(pager.getPageNo() + 1));
            }
            // Requests getPageSize() times 10 items. For example, a page size of 2 asks for 20,
            // and a response with fewer than 20 ends loading more.
            request.params("pageSize", pager.getPageSize() * 10);
            request.execute(new ErrorHandlingCallback<LzyResponse<List<CommentEntity>>>(this, false) {
                @Override
                public void onSuccess(LzyResponse<List<CommentEntity>> response, Call call, Response rawResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        List<CommentEntity> data = response.data;
                        // A successful refresh replaces the list and re-enables load-more. A
                        // successful load-more advances the pager, so a failed load-more repeats
                        // the same page on the next attempt.
                        if (pager.isRefresh()) {
                            comments.clear();
                            enableLoadMore = true;
                        } else {
                            pager.nextPage();
                        }
                        // A null or short page marks the end; that page's items are still
                        // appended.
                        if (data == null || data.size() < pager.getPageSize() * 10) {
                            enableLoadMore = false;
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
                    updateCommentCount();
                    if (pager.isRefresh()) {
                        pullRefreshLayout.finishRefresh();
                    } else {
                        pullRefreshLayout.finishLoadmore();
                    }
                    // Shows the empty footer when no comments are loaded, and the finished footer
                    // when nothing more can load. Otherwise the footer is left unchanged.
                    if (comments == null || comments.size() == 0) {
                        showEmptyFooter();
                    } else {
                        if (!enableLoadMore) {
                            showLoadFinishFooter();
                        }
                    }
                    Log.e("8888", "onAfter: enableLoadmore == " + enableLoadMore);
                    pullRefreshLayout.setEnableLoadmore(enableLoadMore);
                }
            });
        }
    }

    @Override
    public void onCommentClick(int position, CommentEntity commentEntity) {
        if (commentEntity != null) {
            commentUrl = ApiUrls.replyCommentUrl;
            replyTargetId = commentEntity.commentId;
            commentEdit.setHint("回复 @" + commentEntity.commentUser.getUserName() + " ");
            commentEdit.setSelection(commentEdit.getText().toString().length());
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            editLayout.requestFocus();
            editLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Rejects empty content or a non-positive target with a toast. The same id is sent as both
     * targetId and commentId, so one request shape serves both endpoints. On success, the input is
     * cleared and the comments reload from page one so the new entry appears.
     */
    private void postComment(String content, int targetId) {
        if (!TextUtils.isEmpty(content) && targetId > 0) {
            PostRequest postRequest = OkGo.post(commentUrl);
            postRequest.params("targetId", targetId);
            postRequest.params("targetType", 2);
            postRequest.params("commentId", targetId);
            postRequest.params("content", content);
            postRequest.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        commentEdit.setText("");
                        pager.reset();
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

    /**
     * Sends type 0 to unlike when liked == 1, and 1 to like otherwise. On success, an unliked post
     * plays the Lottie animation from the start with likeBg hidden, and the reload waits for the
     * animation to end; a liked post reloads immediately. A tap while the animation is running
     * starts nothing new.
     */
    @Override
    public void onLike(int position, DynamicEntity dynamicEntity) {
        if (dynamicEntity != null) {
            PostRequest postRequest = OkGo.post(ApiUrls.likeOrCancelUrl);
            postRequest.params("targetId", dynamicEntity.dynamicId);
            postRequest.params("targetType", 2);
            postRequest.params("type", dynamicEntity.liked == 1 ? 0 : 1);
            postRequest.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, false) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        if (dynamic.liked == 0) {
                            if (!likeFontView.isAnimating()) {
                                likeBg.setVisibility(View.INVISIBLE);
                                likeFontView.setProgress(0);
                                likeFontView.playAnimation();
                            }
                        } else {
                            loadDynamicDetail();
                        }
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }
            });
        }
    }

    /**
     * Called through DynamicPicItemView.OnActionListener. The entity argument is ignored and the
     * editor opens targeting this post.
     */
    @Override
    public void onComment(DynamicEntity dynamicEntity) {
        showCommentEditor();
    }

    @Override
    public void onEmojiDelete() {
        // Empty text does nothing. Deletion always works from the end of the text, not at the
        // cursor. For example, "hi[ab]" finds "[" at index 2 and deletes characters 2 to 6,
        // leaving "hi". A "]" with no "[" before it falls back to a single-key delete.
        String content = commentEdit.getText().toString();
        if (!content.isEmpty()) {
            String str = content.substring(content.length() - 1, content.length());
            if ("]".equals(str)) {  //如果最后一个字符时 ]，那就将结尾的表情删除完，否则就使用 EditText 自带的删除器删减一个字符。
                int index = content.lastIndexOf("["); //找到点击之前 文本框内容结尾的 ”[“ 位置；
                if (index == -1) {
                    int action = KeyEvent.ACTION_DOWN;
                    int code = KeyEvent.KEYCODE_DEL;
                    KeyEvent event = new KeyEvent(action, code);
                    commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    applyEmojiSpans();
                    return;
                }
                commentEdit.getText().delete(index, content.length());
                applyEmojiSpans();
                return;
            } else {
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent event = new KeyEvent(action, code);
                commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                applyEmojiSpans();
                return;
            }
        }
    }

    @Override
    public void onEmojiSelected(Emoji emoji) {
        if (emoji != null) {
            // getSelectionStart is -1 when the field has no selection, so the emoji text is
            // appended instead. Afterwards, spans are reapplied to the whole text and the cursor
            // moves to the end.
            int index = commentEdit.getSelectionStart();
            Editable editable = commentEdit.getEditableText();
            if (index < 0) {
                editable.append(emoji.getContent());
            } else {
                editable.insert(index, emoji.getContent());
            }
        }
        applyEmojiSpans();
        commentEdit.setSelection(commentEdit.getText().length());
    }

    private void applyEmojiSpans() {
        // Passes the entire current text to EmojiUtil together with the EditText, so every emoji
        // in the field is processed again, not only the newest one.
        EmojiUtil.handleEmojiText(commentEdit, commentEdit.getText().toString(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initContentView so the bus stops delivering UserHolder events
        // once the activity is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the button can be redrawn directly. It receives broadcasts
     * from this activity's toggleAttention as well as from other screens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionStatus(UserHolder userHolder) {
        if (userHolder != null && userHolder.user != null) {
            // Keeps the attention flag of the author in sync and redraws the button.
            if (dynamic.dynamicUser.userId == userHolder.user.userId) {
                dynamic.dynamicUser.attention = userHolder.user.attention;
                refreshAttentionState(dynamic.dynamicUser);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields after the base onCreate. initContentView also calls
        // ButterKnife.bind, and each bind assigns the same fields from the same layout.
        ButterKnife.bind(this);
    }
}
