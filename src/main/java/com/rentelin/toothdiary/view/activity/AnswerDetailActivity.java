/*
 * Shows one answer to a question in a single RecyclerView, with the question above it and the
 * answer's comments below. The comment adapter is wrapped first in a header/footer wrapper holding
 * the question header and the answer content view, then in a load-more wrapper. loadAskDetail
 * fills the question header; loadReplyDetail fills the answer view and the comments list, both on
 * every resume and again on pull-to-refresh. Favor, like, follow and collect actions post to the
 * server and flip the local flags and counts only on success. The bottom comment bar picks between
 * commenting on the answer and replying to a comment through the commentId and commentApi fields,
 * which sendComment reads.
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
import com.android.only.core.base.adapter.recyclerview.DividerItemDecoration;
import com.android.only.core.base.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.android.only.core.base.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.DateUtil;
import com.android.only.core.util.KeyboardUtils;
import com.android.only.core.util.PageHelper;
import com.android.only.core.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.UserHolder;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.component.social.utils.ShareDialogHelper;
import com.rentelin.toothdiary.model.entity.ArticleContentEntity;
import com.rentelin.toothdiary.model.entity.AskEntity;
import com.rentelin.toothdiary.model.entity.CommentEntity;
import com.rentelin.toothdiary.model.entity.ReplyDetailEntity;
import com.rentelin.toothdiary.view.adapter.CommentAdapter;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog2;
import com.rentelin.toothdiary.view.widget.dialog.OnItemSelectedListener;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;
import com.rentelin.toothdiary.view.widget.photopage.ImagePageActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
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

public class AnswerDetailActivity extends BaseActivity implements
		CommentAdapter.OnCommentClickListener, FaceFragment.OnEmojiSelectListener {

	/**
	 * Packs the arguments as extras that onPreInit reads back: fromTopicId under "id" becomes
	 * askId, and fromAskId under "reply" becomes replyId, which drives the answer request and the
	 * no-reply banner.
	 */
	public static void start(Context context, String titleName, int fromTopicId,int fromAskId){
		Intent in = new Intent(context, AnswerDetailActivity.class);
		in.putExtra("titleName", titleName);
		in.putExtra("id", fromTopicId);
		in.putExtra("reply", fromAskId);
		context.startActivity(in);
	}

	private String titleName;

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.pull_refresh_layout)
	RefreshLayout pullRefreshLayout;
	@BindView(R.id.add_comment_txt)
	TextView addCommentTxt;
	@BindView(R.id.rl_no_reply)
	RelativeLayout rlNoReply;
	@BindView(R.id.tv_next)
	TextView mTvNext;
	@BindView(R.id.share_layout)
	LinearLayout shareLayout;
	@BindView(R.id.favor_layout)
	LinearLayout favorLayout;
	@BindView(R.id.favor_font_view)
	ImageView favorFontView;
	@BindView(R.id.favor_count_txt)
	TextView favorCountTxt;
	@BindView(R.id.like_layout)
	LinearLayout likeLayout;
	@BindView(R.id.like_font_view)
	LottieAnimationView likeFontView;
	@BindView(R.id.like_count_txt)
	TextView likeCountTxt;
	@BindView(R.id.comment_edit)
	EditText commentEdit;
	@BindView(R.id.comment_edit_layout)
	LinearLayout commentEditLayout;
	@BindView(R.id.comment_send_btn)
	Button commentSendBtn;
	@BindView(R.id.edit_layout)
	RelativeLayout editLayout;
	@BindView(R.id.add_emoji_txt)
	IconFontView addEmojiTxt;
	@BindView(R.id.emoji_container)
	FrameLayout emojiContainerLayout;



	/**
	 * Question id from the "id" extra, 0 when the extra is missing. It is used for the question
	 * request, collecting, reporting and opening the answer list.
	 */
	private int askId;
	/**
	 * Answer id from the "reply" extra; 0 when absent, which shows the no-reply banner. The
	 * next-answer button overwrites it before a refresh.
	 */
	private int replyId;
	/**
	 * Records whether the current load is a refresh or a load-more, so loadReplyDetail's onAfter
	 * can finish the matching indicator.
	 */
	private PageHelper pager;
	private AskEntity askDetail;
	private ReplyDetailEntity replyDetail;
	/**
	 * Backs commentAdapter. loadReplyDetail clears it and bindReplyDetail refills it from the
	 * answer response.
	 */
	private List<CommentEntity> comments;
	private CommentAdapter commentAdapter;

	// head
	TextView askTitleTxt;
	TextView askContentTxt;
	TextView replyCountTxt;
	TextView issueBtn;
	ImageView askImage1;
	ImageView askImage2;
	ImageView askImage3;
	ImageView askImage4;
	ImageView askImage5;
	LinearLayout askImagesLayout;
  // content view1
  private CircleImageView userHeaderImg;
  private TextView userNameTxt;
  private TextView attentionBtn;
  private TextView hiddenTxt1;
  private TextView hiddenTxt2;
  private TextView issueTimeTxt;
  private View contentView2;
  private LinearLayout articleContentLayout;
  private TextView commentNumTxt;

	private boolean loadEnabled = true;
	private InputMethodManager inputMethodManager;
	/**
	 * Id the next comment is sent against: replyId when commenting on the answer, or a comment's
	 * id when replying to that comment. sendComment refuses values of 0 or less, so the initial 0
	 * means no target has been chosen yet.
	 */
	private int commentId = 0;
	/**
	 * Endpoint paired with commentId. The add-comment and comment-click handlers each set the two
	 * together.
	 */
	private String commentApi = ApiUrls.issueCommentUrl;

	/**
	 * Question's collected flag (1 or 0), copied from the question response. It picks the menu
	 * label and the request type in collectAsk.
	 */
	private int askCollected;
	/**
	 * Mirror of replyDetail.isCollected, refreshed by updateFavorView. favorReply uses it to
	 * choose between collecting and cancelling.
	 */
	private int replyCollected;
	/**
	 * Only bindReplyDetail changes this flag, setting it to false when a loaded answer has no
	 * comments. onAfter passes it to the refresh layout to enable or disable pull-up loading.
	 */
	private boolean hasMore = true;

	/**
	 * Reads the launch extras before the layout is built. A missing or empty title falls back to a
	 * fixed default, and missing ids default to 0.
	 */
	@Override
	protected void onPreInit(Bundle arg) {
		super.onPreInit(arg);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent in = getIntent();
		titleName = in.getStringExtra("titleName");
		if (TextUtils.isEmpty(titleName)) {
			titleName = "回答详情";
		}
		askId = in.getIntExtra("id", 0);
		replyId = in.getIntExtra("reply",0);
		Log.e("8888", "onBeforeInit: mReplyId = "+replyId );
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_answer_detail;
	}

	@Override
	public void initContentView(Bundle savedInstanceState) {
		ButterKnife.bind(this);
		setTitleBarVisibility(View.GONE);
		findViewById(R.id.title_left_actions).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// With no answer id there is no answer to show, so the banner leads to writing one. Its
		// click passes the question title, which is filled in by loadAskDetail.
		if (replyId==0){
			rlNoReply.setVisibility(View.VISIBLE);
			rlNoReply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnswerIssueActivity.start(AnswerDetailActivity.this,
							askDetail.title, askId);
				}
			});
		}

		TextView titleView = (TextView) findViewById(R.id.title_content_txts);
		IconFontView shareView = (IconFontView) findViewById(R.id.share_icon);
		titleView.setText("回答详情");
		shareView.setVisibility(View.VISIBLE);
		shareView.setText(R.string.more);
		shareView.setTextSize(28);
		shareView.setTextColor(getResources().getColor(R.color.theme_color));
		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreMenu();
			}
		});

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerItemDecoration(this,
				0));
		pager = new PageHelper();
		comments = new ArrayList<>();
		commentAdapter = new CommentAdapter(this, comments);
		commentAdapter.setRecyclerView(recyclerView);
		commentAdapter.setOnCommentClickListener(this);
		initAdapters();

		final FaceFragment fragment = FaceFragment.newInstance();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.emoji_container, fragment)
				.commit();
	}

	/**
	 * Header order fixes the list layout: question header first, then answer content, then the
	 * comments, then the footer. commentAdapter is also given the outer load-more wrapper, and the
	 * RecyclerView gets that outermost wrapper rather than commentAdapter itself.
	 */
	private void initAdapters() {
		headerAndFooterWrapper = new HeaderAndFooterWrapper<>(commentAdapter);
		View headView = LayoutInflater.from(this).inflate(R.layout.head_answer_ques, null);
		initHeadView(headView);
		headerAndFooterWrapper.addHeaderView(headView);
		contentView2 = LayoutInflater.from(this).inflate(R.layout.activity_answer_detail_content, null);
		// Must run after commentAdapter exists, because it hands the comment count view to the
		// adapter.
		initAnswerContentView(contentView2);
		headerAndFooterWrapper.addHeaderView(contentView2);
		headerAndFooterWrapper.addFootView(createFootView());
		loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
		commentAdapter.setLoadMoreWrapper(loadMoreWrapper);
		recyclerView.setAdapter(loadMoreWrapper);
	}

	/**
	 * Looks up the question header views. Each of the five thumbnails opens the image pager at its
	 * own index (0 to 4) over the full askDetail.images list, so a tap on the third thumbnail
	 * starts on the third URL.
	 */
	private void initHeadView(View headView) {
		askTitleTxt = (TextView) headView.findViewById(R.id.tv_title);
		askContentTxt = (TextView) headView.findViewById(R.id.ask_txt);
		replyCountTxt = (TextView) headView.findViewById(R.id.tv_show);
		issueBtn = (TextView) headView.findViewById(R.id.ask_count);
		askImage1 = (ImageView) headView.findViewById(R.id.image1);
		askImage2 = (ImageView) headView.findViewById(R.id.image2);
		askImage3 = (ImageView) headView.findViewById(R.id.image3);
		askImage4 = (ImageView) headView.findViewById(R.id.image4);
		askImage5 = (ImageView) headView.findViewById(R.id.image5);
		askImagesLayout = (LinearLayout) headView.findViewById(R.id.ll_images);

		askImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImagePageActivity.startPagerWithUrls(
						AnswerDetailActivity.this, 0, askDetail.images.toArray(
								new String[askDetail.images.size()]));
			}
		});

		askImage2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImagePageActivity.startPagerWithUrls(
						AnswerDetailActivity.this, 1, askDetail.images.toArray(
								new String[askDetail.images.size()]));
			}
		});


		askImage3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImagePageActivity.startPagerWithUrls(
						AnswerDetailActivity.this, 2, askDetail.images.toArray(
								new String[askDetail.images.size()]));
			}
		});


		askImage4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImagePageActivity.startPagerWithUrls(
						AnswerDetailActivity.this, 3, askDetail.images.toArray(
								new String[askDetail.images.size()]));
			}
		});


		askImage5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImagePageActivity.startPagerWithUrls(
						AnswerDetailActivity.this, 4, askDetail.images.toArray(
								new String[askDetail.images.size()]));
			}
		});
	}

	/**
	 * Wires the author's avatar to their profile page and the follow button to toggleAttention.
	 * Both read replyDetail, which loadReplyDetail sets.
	 */
	private void initAnswerContentView(View view) {
		userHeaderImg = (CircleImageView) view.findViewById(R.id.user_header_img);
		userNameTxt = (TextView) view.findViewById(R.id.user_name_txt);
		issueTimeTxt = (TextView) view.findViewById(R.id.issue_time_txt);
		attentionBtn = (TextView) view.findViewById(R.id.attention_btn);

		userHeaderImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCenterActivity.start(AnswerDetailActivity.this, replyDetail.userInfo);
			}
		});
		attentionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleAttention();
			}
		});
		articleContentLayout = (LinearLayout) view.findViewById(R.id.article_content_layout);
		commentNumTxt = (TextView) view.findViewById(R.id.comment_num_txt);
		commentAdapter.setCountView(commentNumTxt);
	}

	/**
	 * Picks the filled or empty star from replyDetail.isCollected and copies that flag into
	 * replyCollected, so the next favorReply asks for the opposite state. For example, isCollected
	 * 1 sets replyCollected to 1, and the next tap sends type 0.
	 */
	private void updateFavorView() {
		if (replyDetail != null && replyDetail.isCollected == 1) {
			replyCollected = replyDetail.isCollected;
			favorFontView.setImageResource(R.mipmap.star_hovers);
		} else {
			replyCollected = 0;
			favorFontView.setImageResource(R.mipmap.star_default);
		}
		favorCountTxt.setText("" + replyDetail.favorites);
	}

	/**
	 * Shows replyDetail.stars as the like count text.
	 */
	private void updateLikeView() {
		if (replyDetail != null && replyDetail.isLiked == 1) {
		}
		likeCountTxt.setText("" + replyDetail.stars);
	}

	/**
	 * Sets the followed or not-followed label, text color and background from the author's
	 * isAttentioned state. toggleAttention calls it after each response so the button matches the
	 * local flag.
	 */
	private void updateAttentionButton(){
		if (replyDetail.userInfo.isAttentioned()) {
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
	 * Fetches the answer by replyId and rebuilds the answer view and comments. scrollToBottom is
	 * passed true only after a comment is sent, so the new comment comes into view.
	 */
	private void loadReplyDetail(final boolean scrollToBottom){
		OkGo.get(ApiUrls.problemReplyUrl + replyId)
				.execute(new ErrorHandlingCallback<LzyResponse<ReplyDetailEntity>>(this, false) {
					@Override
					public void onSuccess(LzyResponse<ReplyDetailEntity> responseData, Call call, Response response){
						LogUtils.logResponse(responseData);
						// Replacing replyDetail and clearing comments before binding keeps a
						// refresh from appending a second copy of the previous comments.
						replyDetail = responseData.data;
						comments.clear();
						bindReplyDetail();
					}

					@Override
					public void onAfter(@Nullable LzyResponse<ReplyDetailEntity> responseData, @Nullable Exception e) {
						super.onAfter(responseData, e);
						if (pager.isRefresh()) {
							pullRefreshLayout.finishRefresh();
						} else {
							pullRefreshLayout.finishLoadmore();
						}
						// Footer choice: no comments gives the empty footer; comments with hasMore
						// false give the finished footer; otherwise the footer is left unchanged.
						if (comments == null || comments.size() == 0){
							showEmptyFooter();
						}else if(!hasMore){
							showLoadFinishFooter();
						}
						pullRefreshLayout.setEnableLoadmore(hasMore);
						if (scrollToBottom) {
							// Posting defers the scroll until the list has been laid out again
							// with the rebuilt data.
							recyclerView.post(new Runnable() {
								@Override
								public void run() {
									recyclerView.scrollToPosition(commentAdapter.getItemCount() + 1);
								}
							});
						}
					}
				});
	}

	/**
	 * Fills the answer view from replyDetail: author avatar, name and time, and the follow button,
	 * which is hidden when the author is the signed-in user. It then inflates one row per content
	 * item, updates the favor and like views, and appends the answer's comments before notifying
	 * the adapter.
	 */
	private void bindReplyDetail(){
		ImageLoader.with(userHeaderImg)
				.load(replyDetail.userInfo.userHeader)
				.placeholder(R.mipmap.default_user_icon)
				.show();
		userNameTxt.setText(replyDetail.userInfo.getUserName());
		issueTimeTxt.setText(DateUtil.format(new Date(replyDetail.userInfo.createtime), DateUtil.DateStyle.MM_DD_HH_MM));
		if (PreferenceCache.isUserId(replyDetail.userInfo.userId)){
			attentionBtn.setVisibility(View.GONE);
		}else{
			updateAttentionButton();
			attentionBtn.setVisibility(View.VISIBLE);
		}
		// Clearing first keeps rows from an earlier load, such as the answer shown before the
		// next-answer button, from stacking up.
		articleContentLayout.removeAllViews();
		for (final ArticleContentEntity articleContent : replyDetail.contentItemList){
			View contentItem = LayoutInflater.from(this).inflate(R.layout.item_article_content_detail, null);
			TextView articleContentTxt = (TextView) contentItem.findViewById(R.id.article_content_txt);
			if (!TextUtils.isEmpty(articleContent.getContent())) {
				articleContentTxt.setText(articleContent.getContent().trim());
				articleContentTxt.setVisibility(View.VISIBLE);
			} else {
				articleContentTxt.setVisibility(View.GONE);
			}
			TextView imageDescTxt = (TextView) contentItem.findViewById(R.id.image_desc_txt);
			ImageView articleImg = (ImageView) contentItem.findViewById(R.id.article_img);
			// The pager opens on this item's picture by looking up its URL in the answer's full
			// image list, so tapping an answer's second picture starts the pager on that picture.
			articleImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImagePageActivity.startPagerWithUrls(
							AnswerDetailActivity.this, replyDetail.getImageIndex(articleContent.imageUrl),
							replyDetail.getImageUrlList());
				}
			});
			if (!TextUtils.isEmpty(articleContent.imageUrl)){
				articleImg.setVisibility(View.VISIBLE);
				imageDescTxt.setVisibility(View.VISIBLE);
				ImageLoader.with(articleImg)
						.load(completeImageUrl(articleContent.imageUrl))
						.centerCrop(true).show();
				imageDescTxt.setText(articleContent.getImageDesc());
			}else{
				articleImg.setVisibility(View.GONE);
				imageDescTxt.setVisibility(View.GONE);
			}
			// This check runs after the image branch and decides the caption's final visibility
			// from the caption text alone. A non-empty caption is shown even for an item without
			// an image.
			if (!TextUtils.isEmpty(articleContent.getImageDesc())) {
				imageDescTxt.setVisibility(View.VISIBLE);
			} else {
				imageDescTxt.setVisibility(View.GONE);
			}

			articleContentLayout.addView(contentItem);
		}

		updateFavorView();
		updateLikeView();
		comments.addAll(replyDetail.comments);
		// An answer with no comments turns load-more off through hasMore, which onAfter applies to
		// the refresh layout.
		if(comments.size()==0){
			hasMore = false;
		}
		commentAdapter.notifyDataChanged();
	}

	/**
	 * Turns a stored image path into a loadable URL. Empty input gives an empty string, anything
	 * containing "http" is kept as is, and a bare path such as "a/b.jpg" gets the image host
	 * prefixed.
	 */
	public String completeImageUrl(String imageUrl) {
		String returnUrl = "";
		if (TextUtils.isEmpty(imageUrl)){
		}else if (imageUrl.startsWith("http://images.example/") || imageUrl.contains("http")){
			returnUrl = imageUrl;
		}else{
			returnUrl = "http://images.example/" + imageUrl;
		}
		return returnUrl;
	}

	/**
	 * Fetches the question by askId and fills the header: title, text, answer count label and
	 * askCollected. Thumbnail slots are filled in order, one per image up to five. With three
	 * images, slots one to three get Glide loads, and slots four and five keep the visibility set
	 * in the layout. The pager still receives the full image list.
	 */
	private void loadAskDetail(){
		OkGo.get(ApiUrls.problemUrl + askId)
				.execute(new ErrorHandlingCallback<LzyResponse<AskEntity>>(this, false) {
					@Override
					public void onSuccess(LzyResponse<AskEntity> responseData, Call call, Response response){
						LogUtils.logResponse(responseData);
						askDetail = responseData.data;
						askTitleTxt.setText(askDetail.title);
						askContentTxt.setText(askDetail.content);
						replyCountTxt.setText("查看" + askDetail.reply_count + "个回答 >");
						askCollected = askDetail.isCollected;
						if (askDetail.images.size()>0){
							askImagesLayout.setVisibility(View.VISIBLE);
							if (askDetail.images.size()>=1){
								askImage1.setVisibility(View.VISIBLE);
								Glide.with(AnswerDetailActivity.this).load(askDetail.images.get(0)).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).into(askImage1);
							}
							if (askDetail.images.size()>=2){
								askImage2.setVisibility(View.VISIBLE);
								Glide.with(AnswerDetailActivity.this).load(askDetail.images.get(1)).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).into(askImage2);
							}
							if (askDetail.images.size()>=3){
								askImage3.setVisibility(View.VISIBLE);
								Glide.with(AnswerDetailActivity.this).load(askDetail.images.get(2)).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).into(askImage3);
							}
							if (askDetail.images.size()>=4){
								askImage4.setVisibility(View.VISIBLE);
								Glide.with(AnswerDetailActivity.this).load(askDetail.images.get(3)).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).into(askImage4);
							}
							if (askDetail.images.size()>=5){
								askImage5.setVisibility(View.VISIBLE);
								Glide.with(AnswerDetailActivity.this).load(askDetail.images.get(4)).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).into(askImage5);
							}
						}else{
							askImagesLayout.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * 更多
	 */
	private void showMoreMenu() {
		// The switch below depends on this order: 0 shares, 1 toggles the question's collected
		// state, 2 reports. The middle label reflects askCollected at the moment the menu opens.
		String[] items = new String[]{"分享", askCollected == 0 ? "收藏" : "取消收藏","举报"};
		final ActionSheetDialog2 dialog = new ActionSheetDialog2(this, items, null);
		dialog.setCancelable(false).show();
		dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
					case 0:
						shareReply();
						break;
					case 1:
						collectAsk();
						break;
					case 2:
						Intent reportIntent = new Intent(AnswerDetailActivity.this, ReportActivity.class);
						// Report target type 4 is the same question type collectAsk sends, with
						// askId as the target.
						reportIntent.putExtra("target_type", 4);
						reportIntent.putExtra("target_id", askId);
						startActivity(reportIntent);
						break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * The request type is 0 to cancel and 1 to collect, based on the current askCollected. The
	 * local flag flips only after the server reports success. Target type 4 is the question's.
	 */
	private void collectAsk(){
		PostRequest request = OkGo
				.post(ApiUrls.collectOrCancelUrl);
		request.params("targetId", askId);
		request.params("targetType", 4);
		request.params("type", (askCollected == 1) ? 0 : 1);
		request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
							@Override
							public void onSuccess(LzyResponse<Object> responseData, Call call, Response r) {
								LogUtils.logResponse(responseData);
								if (responseData.isSuccess()) {
									askCollected = (askCollected == 1) ? 0 : 1;
								} else {
									ToastUtils.show(responseData.getMsg());
								}
							}
						});
	}

	/**
	 * Posts a collect or cancel for the answer (target type 5), with the type chosen from
	 * replyCollected. On success the count and flag are flipped locally without refetching, and
	 * updateFavorView redraws. For example, isCollected 0 with favorites 7 becomes 1 and 8.
	 */
	private void favorReply(){
		PostRequest request = OkGo
				.post(ApiUrls.collectOrCancelUrl);
		request.params("targetId", replyId);
		request.params("targetType", 5);
		request.params("type", (replyCollected == 1) ? 0 : 1);
		request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
							@Override
							public void onSuccess(LzyResponse<Object> responseData, Call call, Response r) {
								LogUtils.logResponse(responseData);
								if (responseData.isSuccess()) {
									// The count is adjusted from the flag's old value, so it must
									// be computed before the flag is flipped on the next line.
									replyDetail.favorites = (replyDetail.isCollected == 1) ? replyDetail.favorites - 1 : replyDetail.favorites + 1;
									replyDetail.isCollected = (replyDetail.isCollected == 1) ? 0 : 1;
									updateFavorView();
								} else {
									ToastUtils.show(responseData.getMsg());
								}
							}
						});
	}

	/**
	 * Same pattern as favorReply, for likes. The request type comes from replyDetail.isLiked; on
	 * success stars moves by one in the matching direction before isLiked flips. For example,
	 * isLiked 1 with stars 3 sends type 0 and ends at 0 and 2.
	 */
	private void likeReply(){
		PostRequest request = OkGo
				.post(ApiUrls.likeOrCancelUrl);
		request.params("targetId", replyId);
		request.params("targetType", 5);
		request.params("type", (replyDetail.isLiked == 1) ? 0 : 1);
		request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
							@Override
							public void onSuccess(LzyResponse<Object> responseData, Call call, Response r) {
								LogUtils.logResponse(responseData);
								if (responseData.isSuccess()) {
									replyDetail.stars = (replyDetail.isLiked == 1) ? replyDetail.stars - 1 : replyDetail.stars + 1;
									replyDetail.isLiked = (replyDetail.isLiked == 1) ? 0 : 1;
									updateLikeView();
								} else {
									ToastUtils.show(responseData.getMsg());
								}
							}
						});
	}

	/**
	 * Opens the share dialog with a fixed promotional text and download link. The listener
	 * callbacks take no action.
	 */
	public void shareReply() {
		ShareDialogHelper shareHelper = new ShareDialogHelper(this);
		shareHelper.setListener(new ShareDialogHelper.ShareDialogListener() {

			@Override
			public void onShareFailed() {

			}

			@Override
			public void onPlatformShared(String resultData) {

			}

			@Override
			public void onDialogDismissed() {

			}

			@Override
			public void onDialogCancel() {

			}
		});

		shareHelper.showShareTitleDialog("牙记，移动牙齿管家！下载地址：https://www.pgyer.com/sample_app。", "https://www.pgyer.com/sample_app");
	}

	/**
	 * Switches the comment bar to reply mode for the clicked comment. It stores the reply endpoint
	 * and that comment's id for sendComment, puts the comment author's name in the hint, toggles
	 * the keyboard and hides the emoji panel.
	 */
	@Override
	public void onCommentClick(int position, CommentEntity entity) {
		if (entity != null || inputMethodManager == null){
			commentApi = ApiUrls.replyCommentUrl;
			commentId = entity.commentId;
			commentEdit.setHint("回复 @" + entity.commentUser.getUserName() + " ");
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			editLayout.requestFocus();
			editLayout.setVisibility(View.VISIBLE);
			emojiContainerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Inserts the emoji's text at the cursor, or appends it when there is no selection (index
	 * below 0). It then re-renders emoji codes through updateEmojiText and moves the cursor to the
	 * end.
	 */
	@Override
	public void onEmojiSelected(Emoji emoji) {
		if (emoji != null) {
			int index = commentEdit.getSelectionStart();
			Editable editable = commentEdit.getEditableText();
			if (index < 0) {
				editable.append(emoji.getContent());
			} else {
				editable.insert(index, emoji.getContent());
			}
		}
		updateEmojiText();
		commentEdit.setSelection(commentEdit.getText().length()); // 将光标移至文字末尾
	}

	/**
	 * Deletes one unit from the end of the input. If the text ends with "]", everything from the
	 * last "[" is removed as one emoji, e.g. "hi[abc]" becomes "hi". Otherwise, or when no "["
	 * exists, a simulated delete key press removes a single character. Empty input is left alone.
	 */
	@Override
	public void onEmojiDelete() {
		String text = commentEdit.getText().toString();
		if (text.isEmpty()) {
			return;
		}
		if ("]".equals(text.substring(text.length() - 1, text.length()))) { //如果是表情最后一个字符则判定为删除表情
			int index = text.lastIndexOf("[");
			if (index == -1) {
				int action = KeyEvent.ACTION_DOWN;
				int code = KeyEvent.KEYCODE_DEL;
				KeyEvent event = new KeyEvent(action, code);
				commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
				updateEmojiText();
				return;
			}
			commentEdit.getText().delete(index, text.length());
			// 转化为显示表情的字串
			updateEmojiText();
		} else {
			int action = KeyEvent.ACTION_DOWN;
			int code = KeyEvent.KEYCODE_DEL;
			KeyEvent event = new KeyEvent(action, code);
			commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
			updateEmojiText();
		}
	}

	/**
	 * Hands the whole current text to EmojiUtil to redisplay emoji codes. Both emoji callbacks
	 * call it after changing the text.
	 */
	private void updateEmojiText() {
		EmojiUtil.handleEmojiText(commentEdit, commentEdit.getText().toString(), AnswerDetailActivity.this);
	}

	/**
	 * Attaches the listeners. It relies on initContentView having run first, because replyCountTxt
	 * and issueBtn come from the header inflated there.
	 */
	@Override
	public void onDataInit() {
		super.onDataInit();
		pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Refresh and load-more both reload the whole answer. The pager only records which
				// indicator onAfter should finish.
				pager.reset();
				loadReplyDetail(false);
			}
		});
		pullRefreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshLayout) {
				pager.nextPage();
				loadReplyDetail(false);
			}
		});
		favorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favorReply();
			}
		});
		likeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				likeReply();
			}
		});
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareReply();
			}
		});
		addCommentTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commenting on the answer itself: the answer id becomes the target and the issue
				// endpoint is used. This replaces any reply target left behind by onCommentClick.
				commentId = replyId;
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				editLayout.requestFocus();
				editLayout.setVisibility(View.VISIBLE);
				emojiContainerLayout.setVisibility(View.GONE);
				commentApi = ApiUrls.issueCommentUrl;
			}
		});
		editLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping editLayout outside the input closes the bar, hides the emoji panel and
				// keyboard, and discards the draft.
				commentEdit.setText("");
				editLayout.setVisibility(View.GONE);
				emojiContainerLayout.setVisibility(View.GONE);
				KeyboardUtils.hideKeyboardForView(commentEdit);
			}
		});
		// The empty listener makes the input area clickable, so taps inside it are handled there
		// instead of reaching editLayout's dismiss handler.
		commentEditLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		commentSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = commentEdit.getText().toString();
				if (TextUtils.isEmpty(content)){
					ToastUtils.show("说点什么吧…");
				}else{
					editLayout.setVisibility(View.GONE);
					KeyboardUtils.hideKeyboardForView(commentEdit);
					// Passes the field commentId as set by whichever handler ran last, add-comment
					// or comment-click.
					sendComment(content, commentId);
				}
			}
		});
		addEmojiTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideKeyboardForView(commentEdit);
				if(emojiContainerLayout.getVisibility() == View.VISIBLE) {
					emojiContainerLayout.setVisibility(View.GONE);
				} else {
					emojiContainerLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		replyCountTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full answer list for this question and closes this screen rather than
				// stacking on top of it.
				AllAnswerActivity .start(AnswerDetailActivity.this, "", askId);
				finish();
			}
		});
		issueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (askDetail != null) {
					AnswerIssueActivity.start(AnswerDetailActivity.this, askDetail.title, askId);
				}
			}
		});


		mTvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves to the following answer: replyId changes, then autoRefresh triggers
				// onRefresh, which resets the pager and loads the new answer.
				replyId = replyDetail.nextReplyId;
				pullRefreshLayout.autoRefresh();
			}
		});
	}

	/**
	 * Follows or unfollows the answer's author, sending type 0 when already following and 1
	 * otherwise. On success the local flag flips and a UserHolder event is posted on the default
	 * EventBus for its subscribers. The button is redrawn whether or not the server accepted the
	 * change.
	 */
	private void toggleAttention() {
		if (replyDetail.userInfo != null) {
			PostRequest request = OkGo
					.post(ApiUrls.attentionUserUrl);
			request.params("targetUserId", replyDetail.userInfo.userId);
			request.params("type", replyDetail.userInfo.isAttentioned() ? 0 : 1);
			request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
								@Override
								public void onSuccess(LzyResponse<Object> responseData, Call call, Response r) {
									LogUtils.logResponse(responseData);
									if (responseData.isSuccess()) {
										replyDetail.userInfo.attention = replyDetail.userInfo.isAttentioned() ? 0 : 1;
										EventBus.getDefault().post(new UserHolder(replyDetail.userInfo));
									} else {
										ToastUtils.show(responseData.getMsg());
									}
									updateAttentionButton();
								}
							});
		}
	}

	/**
	 * Posts content to commentApi only when content is non-empty and commentId is positive;
	 * otherwise it shows an error toast. The same id is sent as both targetId and commentId, with
	 * target type 5. On success the input is cleared and the answer reloads with scrollToBottom
	 * true.
	 */
	private void sendComment(String content, int commentId){
		if (!TextUtils.isEmpty(content) && commentId > 0){
			PostRequest request = OkGo
					.post(commentApi);
			request.params("targetId", commentId);
			request.params("targetType", 5);
			request.params("commentId", commentId);
			request.params("content", content);
			request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
								@Override
								public void onSuccess(LzyResponse<Object> responseData, Call call, Response r) {
									LogUtils.logResponse(responseData);
									if (responseData.isSuccess()) {
										commentEdit.setText("");
										loadReplyDetail(true);
									} else {
										ToastUtils.show(responseData.getMsg());
									}
								}
							});
		}else{
			ToastUtils.show("评论参数错误");
		}
	}

	/**
	 * Reloads the question and the answer each time the screen comes back to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadAskDetail();
		loadReplyDetail(false);
	}

	/**
	 * ButterKnife.bind runs here after the base onCreate, as well as in initContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
	}
}
