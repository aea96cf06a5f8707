/*
 * Binds a mixed feed of AttentionEntity records to a RecyclerView by choosing one of five row
 * delegates from each record's oper code: 1 article, 2 dynamic post, 3 video, 4 question, 5
 * answer. Each delegate's convert fills its layout from the matching sub-object of the record and
 * sets taps to open a detail screen or a user page. The listeners and the share/delete flag are
 * adapter fields that the delegates read when a row is bound or tapped, so their setters should be
 * called before rows bind. Taps on a row's more icon go to itemListener with an action code: 3 for
 * a dynamic post, 1 for a question, 2 for an answer.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.only.core.base.adapter.recyclerview.MultiItemTypeAdapter;
import com.android.only.core.base.adapter.recyclerview.base.ViewHolder;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.DateUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.model.entity.AttentionEntity;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.model.entity.MarkEntity;
import com.rentelin.toothdiary.model.entity.ProductEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.activity.AnswerDetailActivity;
import com.rentelin.toothdiary.view.activity.ArticleDetailActivity;
import com.rentelin.toothdiary.view.activity.ArticleUserActivity;
import com.rentelin.toothdiary.view.activity.CommodityDetailActivity;
import com.rentelin.toothdiary.view.activity.DynamicDetailActivity;
import com.rentelin.toothdiary.view.activity.ProblemDetailActivity;
import com.rentelin.toothdiary.view.activity.UserCenterActivity;
import com.rentelin.toothdiary.view.activity.VideoDetailActivity;
import com.rentelin.toothdiary.view.activity.VideoUserActivity;
import com.rentelin.toothdiary.view.widget.dynamic.DynamicPicItemView;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;
import com.rentelin.toothdiary.view.widget.ratingbar.RatingBar;

import java.util.Date;
import java.util.List;

public class LikeAdapter extends MultiItemTypeAdapter<AttentionEntity> {


    /**
     * The same list object handed to the base adapter, so edits made through it (see
     * updateLikeState) change the rows the adapter draws.
     */
    private final List<AttentionEntity> attentions;
    /**
     * Handed to every DynamicPicItemView when a dynamic row is bound; rows bound before it is set
     * keep the old value until rebound.
     */
    private DynamicPicItemView.OnActionListener actionListener;
    /**
     * Starts false. Dynamic rows pass it to their picture view at bind time and to
     * DynamicDetailActivity when the row is tapped.
     */
    private boolean shareAndDeleteStatus = false;

    /**
     * Delegates are registered before the list is stored; each delegate accepts exactly one oper
     * value, so every record matches at most one of them.
     */
    public LikeAdapter(Context context, List<AttentionEntity> datas) {
        super(context, datas);
        addItemViewDelegate(new DynamicItemDelegate());
        addItemViewDelegate(new ProblemItemDelegate());
        addItemViewDelegate(new ReplyProblemItemDelegate());
        addItemViewDelegate(new ArticleItemDelegate());
        addItemViewDelegate(new VideoItemDelegate());
        attentions = datas;
    }

    public void setShareAndDeleteStatus(boolean shareAndDeleteStatus) {
        this.shareAndDeleteStatus = shareAndDeleteStatus;
    }

    public void setActionListener(DynamicPicItemView.OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Flips the liked flag and like count of the dynamic post stored at position, then redraws the
     * list. The direction comes from the caller's entity.liked, not from the stored copy.
     */
    public void updateLikeState(int position, DynamicEntity entity) {
        DynamicEntity dynamic = attentions.get(position).dynamic;
        // Example: caller entity.liked is 1 and the stored countLike is 10, so the stored post
        // becomes liked 0 with countLike 9; with liked 0 it becomes liked 1 with countLike 11.
        if (entity.liked == 1) {
            dynamic.liked = 0;
            dynamic.countLike--;
        } else {
            dynamic.liked = 1;
            dynamic.countLike++;
        }
        // Redraw is needed because the counts are shown from the entity fields only when rows are
        // bound.
        notifyDataChanged();
    }

    /**
     * 动态
     */
    private class DynamicItemDelegate implements com.android.only.core.base.adapter.recyclerview.base.ItemViewDelegate<AttentionEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_dynamic;
        }

        @Override
        public boolean isForViewType(AttentionEntity entity, int position) {
            // Dynamic posts are the records with oper 2.
            return entity.oper == 2;
        }

        @Override
        public void convert(final ViewHolder holder, final AttentionEntity entity, final int position) {
            CircleImageView headerImg = (CircleImageView) holder.getView(R.id.user_header_img);
            ImageLoader.with(headerImg).load(entity.dynamic.dynamicUser.userHeader).placeholder(R.mipmap.default_user_icon).show();
            holder.setText(R.id.user_name_txt, entity.dynamic.dynamicUser.getUserName());
            // createtime is turned into a Date as epoch milliseconds and shown as month, day, hour
            // and minute.
            holder.setText(R.id.issue_time_txt, DateUtil.format(new Date(entity.dynamic.createtime), DateUtil.DateStyle.MM_DD_HH_MM));
            headerImg.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    UserCenterActivity.start(context, entity.dynamic.dynamicUser);
                }
            });
            TextView dynamicTxt = (TextView) holder.getView(R.id.dynamic_txt);
            // Post text is capped at five lines in the list; the detail screen opened on tap shows
            // the full post.
            dynamicTxt.setMaxLines(5);
            holder.setText(R.id.dynamic_txt, entity.dynamic.dynamicContent);
            DynamicPicItemView picItemView = (DynamicPicItemView) holder.getView(R.id.pic_item_view);
            picItemView.setDynamicData(position, entity.dynamic);
            picItemView.setActionListener(actionListener);

            // The flag is pushed into the picture view on each bind, so a recycled view never
            // keeps the value from its previous row.
            picItemView.setShareAndDeleteStatus(shareAndDeleteStatus);
            // The product click listener is only set when a product is attached; in that case the
            // picture view's product area opens CommodityDetailActivity with the hospital id,
            // product id and detail link as extras.
            if(entity.dynamic.product != null) {
                picItemView.setProductInfo();
                picItemView.setOnClickProductListener(new DynamicPicItemView.OnProductClickListener() {
                    @Override
                    public void onProductClick(ProductEntity product) {
                        Intent mIntent = new Intent(context, CommodityDetailActivity.class);
                        mIntent.putExtra("hosId",product.hospitalId);
                        mIntent.putExtra("id",product.id);
                        mIntent.putExtra("detailLink",product.detailLink);
                        context.startActivity(mIntent);
                    }
                });
            }
            holder.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // shareAndDeleteStatus is read when the tap happens, so a later setter call
                    // affects rows already on screen.
                    DynamicDetailActivity.startWithOptions(context, entity.dynamic, false, shareAndDeleteStatus);
                }
            });

            IconFontView moreIcon = (IconFontView) holder.getView(R.id.more_icon);
            // Made visible here and hidden again below when the post carries a product, so the
            // last assignment decides.
            moreIcon.setVisibility(View.VISIBLE);
            View iv_visity = holder.getView(R.id.iv_visity);
            // The iv_visity marker shows only when visibility equals 1.
            iv_visity.setVisibility(entity.dynamic.visibility==1 ?View.VISIBLE: View.GONE);
            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        // Action code 3 tells the listener the more icon of a dynamic post was
                        // tapped.
                        itemListener.onItemAction(entity, 3, position);
                    }
                }
            });
            View mStars = holder.getView(R.id.rl_stars);
            RatingBar star = (RatingBar) holder.getView(R.id.star);
            TextView issueTimeTxt = (TextView) holder.getView(R.id.issue_time_txt);
            TextView tvTimeTxt = (TextView) holder.getView(R.id.tv_time_txt);
            TextView tv_star_step = (TextView) holder.getView(R.id.tv_star_step);
            // Posts with a product are shown as rated reviews: time moves to tv_time_txt, the more
            // icon and issue time are hidden and the star row appears. Both branches set all four
            // views so a recycled row never keeps the other layout.
            if (entity.dynamic.product != null) {
                issueTimeTxt.setVisibility(View.GONE);
                moreIcon.setVisibility(View.GONE);
                tvTimeTxt.setVisibility(View.VISIBLE);
                tvTimeTxt.setText(DateUtil.format(new Date(entity.dynamic.createtime), DateUtil.DateStyle.MM_DD_HH_MM));
                // The score string is parsed as a double and cast to int, which truncates: "4.5"
                // fills 4 stars while the label beside them shows 4.5.
                star.setStar((int)Double.parseDouble(entity.dynamic.totalSocre));
                tv_star_step.setText(""+Double.parseDouble(entity.dynamic.totalSocre));
                mStars.setVisibility(View.VISIBLE);
            } else {
                mStars.setVisibility(View.GONE);
                tvTimeTxt.setVisibility(View.GONE);
                issueTimeTxt.setVisibility(View.VISIBLE);
                moreIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 提问
     */
    private class ProblemItemDelegate implements com.android.only.core.base.adapter.recyclerview.base.ItemViewDelegate<AttentionEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_ques_layout2;
        }

        @Override
        public boolean isForViewType(AttentionEntity entity, int position) {
            // Questions are the records with oper 4.
            return entity.oper == 4;
        }

        @Override
        public void convert(final ViewHolder holder, final AttentionEntity entity, final int position) {
            ImageView userHeaderImg = (ImageView) holder.getView(R.id.user_header_img);
            ImageLoader.with(userHeaderImg).load(entity.problem.userInfo.userHeader).placeholder(R.mipmap.default_user_icon).show();
            holder.setText(R.id.user_name_txt, entity.problem.userInfo.userNick);
            final TextView contentTxt = (TextView) holder.getView(R.id.tv_content);
            final RelativeLayout operation  = (RelativeLayout) holder.getView(R.id.rl_operation);
            userHeaderImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCenterActivity.start(context, entity.problem.userInfo);
                }
            });
            holder.setText(R.id.tv_title, entity.problem.title);
            holder.setText(R.id.tv_title, entity.problem.title);
            // Shares item_ques_layout2 with the answer delegate; the operation row is what marks
            // this as a question.
            RelativeLayout mReply = (RelativeLayout) holder.getView(R.id.rl_reply);
            ImageView photoImg = (ImageView) holder.getView(R.id.photo_img);
            TextView tvOption = (TextView) holder.getView(R.id.tv_option);
            if (entity.problem != null) {
                List<MarkEntity> mMarks = entity.problem.marks;
                LinearLayout mFlags = (LinearLayout) holder.getView(R.id.ll_flag);
                if (mMarks != null && mMarks.size()>0) {
                    mFlags.setVisibility(View.VISIBLE);
                    // Recycled rows already hold tag views from an earlier binding, so they are
                    // cleared before the current marks are added.
                    mFlags.removeAllViews();
                    for (int i = 0; i < mMarks.size(); i++) {
                        MarkEntity mMark = mMarks.get(i);
                        TextView tv1 = new TextView(context);
                        tv1.setBackground(context.getResources().getDrawable(R.drawable.shape_input_corner_theme_4));
                        tv1.setText(mMark.name);
                        tv1.setTextSize(12);
                        // Padding and margins are raw pixel values, so tag spacing changes with
                        // screen density.
                        tv1.setPadding(15, 5, 15, 5);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(10, 0, 10, 0);
                        tv1.setLayoutParams(lp);
                        tv1.setTextColor(context.getResources().getColor(R.color.theme_color));
                        mFlags.addView(tv1);
                    }
                }else {
                    mFlags.setVisibility(View.GONE);
                }
            }
            operation.setVisibility(View.VISIBLE);
            // The operation row carries the label "posted a question".
            tvOption.setText("发布了问题");

            //点赞数、评论数和分享数
            if(entity.problem != null){
                holder.setText(R.id.tv_like_count, ""+entity.problem.stars);
                holder.setText(R.id.tv_com_count, ""+entity.problem.comment_count);
                // The third counter slot, named for shares, is filled with the question's
                // page_view count.
                holder.setText(R.id.tv_share_count, ""+entity.problem.page_view);
            }



            contentTxt.setMaxLines(2);

            // Only the first image of the question is shown, as a rounded, center-cropped
            // thumbnail.
            if (entity.problem != null && (entity.problem.images .size()>0)) {
                photoImg.setVisibility(View.VISIBLE);
                Glide.with(context).load(entity.problem.images.get(0))
                        .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                        .into(photoImg);
            } else {
                photoImg.setVisibility(View.GONE);
            }


            // With no text the operation row is pulled up 70 px when a thumbnail is shown so it
            // sits beside the image, and gets top margin 0 otherwise.
            if(TextUtils.isEmpty(entity.problem.content)){
                contentTxt.setVisibility(View.GONE);
                if (entity.problem.images .size()>0){
                    setViewMargins(operation,34,-70,0,0);
                }else {
                    setViewMargins(operation,34,0,0,0);
                }
            }else {
                contentTxt.setVisibility(View.VISIBLE);

                if(entity.problem != null ){
                    contentTxt.setText((TextUtils.isEmpty(entity.problem.content))?" ": entity.problem.content);
                }

                // The line count is only known after layout, so the margin choice waits for the
                // next draw. Text that fits on one line next to a thumbnail gets the same -70 px
                // lift as empty text.
                contentTxt.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        //获取文本行数
                        int lineCount= contentTxt.getLineCount();
                        if (lineCount == 1 && entity.problem .images .size()>0) {
                            //根据行数作相应处理
                            setViewMargins(operation,34,-70,0,0);
                        }else {
                            setViewMargins(operation,34,0,0,0);
                        }
                        // Removing the listener makes it run once per binding; returning false
                        // skips the current draw so the frame is redrawn with the new margin.
                        contentTxt.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
            }
            //赋值item点击事件
            holder.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转至问题详情
                    ProblemDetailActivity.start(context, (entity.problem), false, false);
                }
            });
            View moreIcon = holder.getView(R.id.more_icon);
            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        Log.e("JiaoZiVideoPlayer", "onClick: 点击了是否收藏 == " + entity.problem.isCollected );
                        // Action code 1 tells the listener the more icon of a question was tapped.
                        itemListener.onItemAction(entity, 1,position);
                    }
                }
            });
        }
    }

    /**
     * 回复问题
     */
    private class ReplyProblemItemDelegate implements com.android.only.core.base.adapter.recyclerview.base.ItemViewDelegate<AttentionEntity> {

        @Override
        public int getItemViewLayoutId() {
            // Same layout as questions; the reply row and the "answered" label set below mark it
            // as an answer.
            return R.layout.item_ques_layout2;
        }

        @Override
        public boolean isForViewType(AttentionEntity entity, int position) {
            // Answers are the records with oper 5.
            return entity.oper == 5;
        }

        @Override
        public void convert(final ViewHolder holder, final AttentionEntity entity, final int position) {
            ImageView userHeaderImg = (ImageView) holder.getView(R.id.user_header_img);
            ImageLoader.with(userHeaderImg).load(entity.replyProblem.userInfo.userHeader).placeholder(R.mipmap.default_user_icon).show();
            holder.setText(R.id.user_name_txt, entity.replyProblem.userInfo.userNick);
            userHeaderImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCenterActivity.start(context, entity.replyProblem.userInfo);
                }
            });
            holder.setText(R.id.tv_title,entity.replyProblem.problem.title);

            // The first content item's text is used as the preview; with no items tv_content is
            // not set here.
            if(entity.replyProblem != null && entity.replyProblem.contentItemList != null && entity.replyProblem.contentItemList.size()>0){
                holder.setText(R.id.tv_content,entity.replyProblem.contentItemList.get(0).content);
            }
            RelativeLayout mReply = (RelativeLayout) holder.getView(R.id.rl_reply);
            TextView tvOption = (TextView) holder.getView(R.id.tv_option);
            mReply.setVisibility(View.VISIBLE);
            tvOption.setText("回答了");

            //点赞数、评论数和分享数
            holder.setText(R.id.tv_like_count, ""+entity.replyProblem.stars);
            holder.setText(R.id.tv_com_count, ""+entity.replyProblem.comment_count);
            // As for questions, the third counter shows page_view.
            holder.setText(R.id.tv_share_count, ""+entity.replyProblem.page_view);

            ImageView photoImg = (ImageView) holder.getView(R.id.photo_img);
            // The thumbnail comes from getContentIconImgUrl and is hidden when that returns null
            // or an empty string.
            if (entity.replyProblem != null && !TextUtils.isEmpty(entity.replyProblem.getContentIconImgUrl())) {
                photoImg.setVisibility(View.VISIBLE);
                Glide.with(context).load(entity.replyProblem.getContentIconImgUrl())
                        .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                        .into(photoImg);
            } else {
                photoImg.setVisibility(View.GONE);
            }
            //赋值item点击事件
            holder.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays 0 when there is no reply object.
                    int id = 0;
                    if (entity.replyProblem != null) {
                        id = entity.replyProblem.id;
                    }
                    Log.e("JiaoZiVideoPlayer", "onClick: id = " + id );
                    // Opens the answer screen with an empty first argument, the question id and
                    // the answer id.
                    AnswerDetailActivity.start(context, "", entity.replyProblem.problem.id, id);
                }
            });
            View moreIcon = holder.getView(R.id.more_icon);
            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        Log.e("JiaoZiVideoPlayer", "onClick: 点击了是否收藏 == " + entity.replyProblem.problem.isCollected );
                        // Action code 2 tells the listener the more icon of an answer was tapped.
                        itemListener.onItemAction(entity, 2,position);
                    }
                }
            });
        }
    }

    /**
     * Receives the tapped record, an action code (1 question, 2 answer, 3 dynamic post) and the
     * adapter position.
     */
    public interface OnItemActionListener {
        void onItemAction(AttentionEntity entity, int what, int position);
    }

    /**
     * 科普文章
     */
    private class ArticleItemDelegate implements com.android.only.core.base.adapter.recyclerview.base.ItemViewDelegate<AttentionEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_kepu_layout;
        }

        @Override
        public boolean isForViewType(AttentionEntity entity, int position) {
            // Articles are the records with oper 1.
            return entity.oper == 1;
        }

        @Override
        public void convert(final ViewHolder holder, final AttentionEntity entity, int position) {
            final UserEntitiy userEntity = entity.article.articleUser;
            // Without an author the header, name and click handler are reset to empty defaults.
            if (userEntity != null) {
                ImageLoader.with((ImageView) holder.getView(R.id.user_header_img)).load(userEntity.userHeader).placeholder(R.mipmap.default_user_icon).show();
                holder.setText(R.id.user_name_txt, userEntity.userNick);
                holder.getView(R.id.rl_user).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转至用户主页
                        ArticleUserActivity.start(context, userEntity.userId, userEntity.userHeader, userEntity.userNick, userEntity.attention);
                    }
                });
            } else {
                ((ImageView) holder.getView(R.id.user_header_img)).setImageResource(R.mipmap.default_user_icon);
                holder.setText(R.id.user_name_txt, "");
                holder.getView(R.id.rl_user).setOnClickListener(null);
            }
            holder.setText(R.id.tv_title, entity.article.articleTitle);

            // The preview shows the first content item's text; when the list is empty tv_content
            // is not set here.
            if( entity.article .contentItemList .size()>0){
                holder.setText(R.id.tv_content, entity.article.contentItemList.get(0).content);
            }

            //点赞数和评论数
            holder.setText(R.id.tv_like_count, ""+entity.article.countLike);
            holder.setText(R.id.tv_com_count,  ""+entity.article.countComment);

            // tv_line is shown for both articles and videos, which share item_kepu_layout.
            holder.getView(R.id.tv_line).setVisibility(View.VISIBLE);
            ImageView photoImg = (ImageView) holder.getView(R.id.photo_img);
            // Thumbnail source order: articleThum first, then the content icon URL, else the image
            // is hidden; each source is skipped when empty.
            if (!TextUtils.isEmpty(entity.article.articleThum)) {
                photoImg.setVisibility(View.VISIBLE);
                Glide.with(context).load(entity.article.articleThum)
                        .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                        .into(photoImg);
            }else if(!TextUtils.isEmpty(entity.article.getContentIconImgUrl())){
                photoImg.setVisibility(View.VISIBLE);
                Glide.with(context).load(entity.article.getContentIconImgUrl())
                        .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                        .into(photoImg);
            }else {
                photoImg.setVisibility(View.GONE);
            }

            //赋值item点击事件
            holder.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole article entity is passed to the detail screen.
                    ArticleDetailActivity.start(context, entity.article);
                }
            });
        }
    }

    /**
     * 视频
     */
    private class VideoItemDelegate implements com.android.only.core.base.adapter.recyclerview.base.ItemViewDelegate<AttentionEntity> {

        @Override
        public int getItemViewLayoutId() {
            // Same layout as articles; the play icon shown below is what sets a video row apart.
            return R.layout.item_kepu_layout;
        }

        @Override
        public boolean isForViewType(AttentionEntity entity, int position) {
            // Videos are the records with oper 3.
            return entity.oper == 3;
        }

        @Override
        public void convert(final ViewHolder holder, final AttentionEntity entity, int position) {
            final UserEntitiy user = entity.video.userInfo;
            // When there is no uploader the header, name and click handler are left as they were.
            if (user != null) {
                ImageLoader.with((ImageView) holder.getView(R.id.user_header_img)).load(user.userHeader).placeholder(R.mipmap.default_user_icon).show();
                holder.setText(R.id.user_name_txt, user.userNick);
                holder.getView(R.id.rl_user).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转至用户主页
                        VideoUserActivity.start(context, user.userId, user.userHeader, user.userNick, user.attention);
                    }
                });
            }
            // The title and counts come from the nested video object, not from entity.video
            // itself.
            holder.setText(R.id.tv_title, entity.video.video.title);

            //点赞数和评论数
            holder.setText(R.id.tv_like_count, ""+entity.video.video.stars);
            holder.setText(R.id.tv_com_count,  ""+entity.video.video.comment_count);
            holder.getView(R.id.icon_play).setVisibility(View.VISIBLE);


            holder.getView(R.id.tv_line).setVisibility(View.VISIBLE);
            ImageView photoImg = (ImageView) holder.getView(R.id.photo_img);

            final String thumbUrl;

            // 去掉缩略图地址末尾的尺寸后缀
            if (entity.video.video.source_thum.contains("/w/80/h/100")){
                int ibegin = entity.video.video.source_thum.length()-"/w/80/h/100".length();
                thumbUrl = entity.video.video.source_thum.substring(0, ibegin);
            }else {
                thumbUrl = entity.video.video.source_thum;
            }

            photoImg.setVisibility(View.VISIBLE);
            Glide.with(context).load(thumbUrl)
                    .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                    .into(photoImg);

            //赋值item点击事件
            holder.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed thumbnail URL is passed on so the detail screen can show the
                    // same image.
                    VideoDetailActivity.start(context,entity.video.video.id,thumbUrl);
                }
            });
        }
    }

    /**
     * Sets all four margins in pixels and requests a new layout; views whose layout params do not
     * support margins are left unchanged.
     */
    public void setViewMargins(View v, int leftPx, int topPx, int rightPx, int bottomPx) {

        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if(lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)lp).setMargins(leftPx,topPx,rightPx,bottomPx);
            v.requestLayout();
        }

    }
    /**
     * Read when the more icon is tapped, so it can be set or replaced at any time; while null
     * those taps do nothing.
     */
    private OnItemActionListener itemListener;
    public void setItemListener(OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }
}
