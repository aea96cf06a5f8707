/*
 * Shows a mixed feed of AttentionEntity items in a RecyclerView. Each item's oper code picks one
 * of five row delegates: 1 for dynamic, 2 for problem, 3 for replyProblem, 4 for article and 5 for
 * video. Each delegate's convert reads its own sub-entity, binds it into a layout and wires clicks
 * that open a detail or user screen. The host sets three pieces of shared adapter state through
 * setters: actionListener, shareAndDeleteStatus and moreClickListener. Delegates read the first
 * two when a row binds, so setting them before data arrives, or re-notifying afterwards, keeps
 * rows consistent. toggleLike edits a dynamic entry in place and then refreshes every row.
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

public class AttentionAdapter extends MultiItemTypeAdapter<AttentionEntity> {
    /**
     * Handed to every DynamicPicItemView on bind. A new value reaches only the rows bound after it
     * is set.
     */
    private DynamicPicItemView.OnActionListener actionListener;
    /**
     * Read in two places: when a dynamic row binds (passed to its picture view) and when that row
     * is clicked (passed to the detail screen). A change therefore affects clicks at once, but
     * affects the picture views only after a rebind.
     */
    private boolean shareAndDeleteStatus = false;
    /**
     * Same list reference that is passed to the superclass. toggleLike indexes it directly, so
     * positions here must match the adapter's positions.
     */
    private final List<AttentionEntity> entities;
    private OnMoreClickListener moreClickListener;

    /**
     * Registers one delegate per oper value from 1 to 5. No delegate declares any other oper
     * value.
     */
    public AttentionAdapter(Context context, List<AttentionEntity> entities) {
        super(context, entities);

        addItemViewDelegate(new DynamicItemDelegate());
        addItemViewDelegate(new ProblemItemDelegate());
        addItemViewDelegate(new AnswerItemDelegate());
        addItemViewDelegate(new ArticleItemDelegate());
        addItemViewDelegate(new VideoItemDelegate());
        this.entities = entities;
    }

    public void setShareAndDeleteStatus(boolean shareAndDeleteStatus) {
        this.shareAndDeleteStatus = shareAndDeleteStatus;
    }

    public void setActionListener(DynamicPicItemView.OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The new state comes from likeEntity.liked, not from the stored entry, and is then written to
     * the stored dynamic at position. For example, if likeEntity.liked is 1 and the stored
     * countLike is 7, the stored entry becomes liked 0 with countLike 6; any other liked value
     * sets it to 1 and adds one. The item at position must have a non-null dynamic, or a
     * NullPointerException is thrown.
     */
    public void toggleLike(int position, DynamicEntity likeEntity) {
        DynamicEntity dynamicEntity = entities.get(position).dynamic;
        if (likeEntity.liked == 1) {
            dynamicEntity.liked = 0;
            dynamicEntity.countLike--;
        } else {
            dynamicEntity.liked = 1;
            dynamicEntity.countLike++;
        }
        // Rebinds every row, so the like state drawn by the picture view is refreshed from the
        // edited entity.
        notifyDataChanged();
    }

    public void setMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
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
        public boolean isForViewType(AttentionEntity item, int position) {
            // Dynamic rows use oper 1, although the more-menu callback reports them as type 3.
            return item.oper == 1;
        }

        @Override
        public void convert(final ViewHolder holder, final AttentionEntity entity, final int position) {
            final CircleImageView userHeader = holder.getView(R.id.user_header_img);
            ImageLoader.with(userHeader).load(entity.dynamic.dynamicUser.userHeader).placeholder(R.mipmap.default_user_icon).show();
            holder.setText(R.id.user_name_txt, entity.dynamic.dynamicUser.getUserName());
            // createtime is treated as epoch milliseconds by Date and shown as month, day, hour
            // and minute.
            holder.setText(R.id.issue_time_txt, DateUtil.format(new Date(entity.dynamic.createtime), DateUtil.DateStyle.MM_DD_HH_MM));

            userHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserCenterActivity.start(context, entity.dynamic.dynamicUser);//跳转用户主页，动态
                }
            });

            TextView textView = holder.getView(R.id.dynamic_txt);
            // The five-line limit is set on every bind, so a recycled view never keeps a different
            // limit from another use.
            textView.setMaxLines(5);
            holder.setText(R.id.dynamic_txt, entity.dynamic.dynamicContent);

            final DynamicPicItemView picItemView = holder.getView(R.id.pic_item_view);
            // The listener and status are reapplied on each bind because the same view may have
            // shown another entity before.
            picItemView.setDynamicData(position, entity.dynamic);
            picItemView.setActionListener(actionListener);
            picItemView.setShareAndDeleteStatus(shareAndDeleteStatus);
            if (entity.dynamic.product != null) {
                picItemView.setProductInfo();
                picItemView.setOnClickProductListener(new DynamicPicItemView.OnProductClickListener() {
                    @Override
                    public void onProductClick(ProductEntity product) {
                        // CommodityDetailActivity receives the product's hospital id, id and
                        // detail link under these three extra keys.
                        Intent intent = new Intent(context, CommodityDetailActivity.class);
                        intent.putExtra("hosId",product.hospitalId);
                        intent.putExtra("id",product.id);
                        intent.putExtra("detailLink",product.detailLink);

                        context.startActivity(intent);
                    }
                });
            }

            holder.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // shareAndDeleteStatus is read when the tap happens, not when the row was
                    // bound.
                    DynamicDetailActivity.startWithOptions(context, entity.dynamic, false, shareAndDeleteStatus);
                }
            });

            final IconFontView moreIcon = holder.getView(R.id.more_icon);
            // Made visible here first. The product branch below hides it again, and that later
            // setting is the one that stays.
            moreIcon.setVisibility(View.VISIBLE);
            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreClickListener != null) {
                        // Passes the whole entity and the bound position so the listener can act
                        // on the list entry.
                        moreClickListener.onMoreClick(
                                entity,
                                3,//动态
                                position
                        );
                    }
                }
            });

            View rl_stars = holder.getView(R.id.rl_stars);

            RatingBar ratingBar = holder.getView(R.id.star);
            TextView timeTxt = holder.getView(R.id.issue_time_txt);
            TextView tvTimeText = holder.getView(R.id.tv_time_txt);
            TextView tvStep = holder.getView(R.id.tv_star_step);

            // A row with a product swaps the time display into tv_time_txt, hides the more icon
            // and shows the star rating. The else branch restores the plain layout because rows
            // are recycled.
            if (entity.dynamic.product != null) {

                timeTxt.setVisibility(View.GONE);
                moreIcon.setVisibility(View.GONE);

                tvTimeText.setVisibility(View.VISIBLE);
                tvTimeText.setText(DateUtil.format(new Date(entity.dynamic.createtime), DateUtil.DateStyle.MM_DD_HH_MM));

                // totalSocre is a string parsed as a double. The star count truncates it: "4.6"
                // gives 4 stars and the label "4.6", while "4" gives 4 stars and the label "4.0".
                // A null or non-numeric score throws from Double.parseDouble.
                ratingBar.setStar((int) Double.parseDouble(entity.dynamic.totalSocre));
                tvStep.setText(Double.parseDouble(entity.dynamic.totalSocre) + "");

                rl_stars.setVisibility(View.VISIBLE);
            } else {
                rl_stars.setVisibility(View.GONE);

                tvTimeText.setVisibility(View.GONE);
                timeTxt.setVisibility(View.VISIBLE);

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
        public boolean isForViewType(AttentionEntity item, int position) {
            // Question rows use oper 2 and share item_ques_layout2 with answer rows.
            return item.oper == 2;
        }

        @Override
        public void convert(ViewHolder holder, final AttentionEntity entity, final int position) {

            final ImageView userHeader = holder.getView(R.id.user_header_img);
            // entity.problem and its userInfo are dereferenced here before any null check, so both
            // must be non-null for oper 2 items.
            ImageLoader.with(userHeader).load(entity.problem.userInfo.userHeader).placeholder(R.mipmap.default_user_icon).show();
            holder.setText(R.id.user_name_txt, entity.problem.userInfo.userNick);
            final TextView contentTxt = holder.getView(R.id.tv_content);
            final RelativeLayout rlOperationLayout = holder.getView(R.id.rl_operation);

            userHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserCenterActivity.start(context, entity.problem.userInfo);//跳转用户主页
                }
            });

            holder.setText(R.id.tv_title, entity.problem.title);
            RelativeLayout rl_reply = holder.getView(R.id.rl_reply);
            final ImageView photoImg = holder.getView(R.id.photo_img);
            final TextView tvOption = holder.getView(R.id.tv_option);

            if (entity.problem != null) {
                List<MarkEntity> mark = entity.problem.marks;
                LinearLayout linearLayout = holder.getView(R.id.ll_flag);

                if (mark != null && mark.size() > 0) {
                    linearLayout.setVisibility(View.VISIBLE);
                    // Clearing the container first stops a recycled row from piling up tags left
                    // by earlier items.
                    linearLayout.removeAllViews();
                    for (int i = 0; i < mark.size(); i++) {
                        MarkEntity markEntity = mark.get(i);
                        TextView textView = new TextView(context);
                        textView.setBackground(context.getResources().getDrawable(R.drawable.shape_input_corner_theme_4));
                        textView.setText(markEntity.name);
                        // Text size 12 is in scaled pixels by the TextView default. The padding
                        // and the margins below are raw pixels, so they vary with screen density.
                        textView.setTextSize(12);
                        textView.setPadding(15, 5, 15, 5);
                        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        pp.setMargins(10, 0, 10, 0);
                        textView.setLayoutParams(pp);
                        textView.setTextColor(context.getResources().getColor(R.color.theme_color));
                        linearLayout.addView(textView);
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }

            }

            rlOperationLayout.setVisibility(View.VISIBLE);
            // The stars, comment count and page-view count fill the like, comment and share slots
            // below.
            tvOption.setText("发布了问题");

            if (entity.problem != null) {
                holder.setText(R.id.tv_like_count, entity.problem.stars + "");
                holder.setText(R.id.tv_com_count, entity.problem.comment_count + "");
                holder.setText(R.id.tv_share_count, entity.problem.page_view + "");
            }

            contentTxt.setMaxLines(2);

            // Only the first image is shown. images must be non-null for every problem, since it
            // is read without a check here and below.
            if (entity.problem != null && entity.problem.images.size() > 0) {
                photoImg.setVisibility(View.VISIBLE);
                Glide.with(context).load(entity.problem.images.get(0))
                        .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                        .into(photoImg);
            } else {
                photoImg.setVisibility(View.GONE);
            }
            // With no content text, the operation bar moves straight away: it gets a top margin of
            // -70 when an image exists, and 0 otherwise. All values are in pixels.
            if (TextUtils.isEmpty(entity.problem.content)) {
                contentTxt.setVisibility(View.GONE);
                if (entity.problem.images.size() > 0) {
                    setViewMargins(rlOperationLayout, 34, -70, 0, 0);
                } else {
                    setViewMargins(rlOperationLayout, 34, 0, 0, 0);
                }
            } else {
                contentTxt.setVisibility(View.VISIBLE);
                if (entity.problem != null) {
                    contentTxt.setText(TextUtils.isEmpty(entity.problem.content) ? " " : entity.problem.content);
                }
                // 内容只有一行且有图片时，操作栏上移
                contentTxt.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (contentTxt.getLineCount() == 1 && entity.problem.images.size() > 0) {
                            setViewMargins(rlOperationLayout, 34, -70, 0, 0);
                        } else {
                            setViewMargins(rlOperationLayout, 34, 0, 0, 0);
                        }
                        contentTxt.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
            }

            holder.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the question detail screen with both flags false.
                    ProblemDetailActivity.start(context, entity.problem, false, false);
                }
            });

            holder.getView(R.id.more_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreClickListener != null) {
                        // Logs the collected flag, then reports type 1 for a question.
                        Log.e("JiaoZiVideoPlayer","onClick: 点击了是否收藏 == " + entity.problem.isCollected);
                        moreClickListener.onMoreClick(
                                entity,
                                1,//问答
                                position
                        );
                    }
                }
            });

        }
    }

    /**
     * 回答
     */
    private class AnswerItemDelegate implements com.android.only.core.base.adapter.recyclerview.base.ItemViewDelegate<AttentionEntity>{

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_ques_layout2;
        }

        @Override
        public boolean isForViewType(AttentionEntity item, int position) {
            // Answer rows use oper 3 and reuse the question layout. entity.replyProblem, its
            // userInfo and its problem must all be non-null, since they are read without checks.
            return item.oper == 3;
        }

        @Override
        public void convert(ViewHolder holder, final AttentionEntity entity, final int position) {

            final ImageView userHeader = holder.getView(R.id.user_header_img);
            ImageLoader.with(userHeader).load(entity.replyProblem.userInfo.userHeader).placeholder(R.mipmap.default_user_icon).show();
            holder.setText(R.id.user_name_txt, entity.replyProblem.userInfo.userNick);

            userHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserCenterActivity.start(context, entity.replyProblem.userInfo);//跳转用户主页
                }
            });

            holder.setText(R.id.tv_title, entity.replyProblem.problem.title);

                // Shows only the first content item's text. If the list is null or empty, no text
                // is set.
                if (entity.replyProblem != null && entity.replyProblem.contentItemList != null && entity.replyProblem.contentItemList.size() > 0) {
                    holder.setText(R.id.tv_content, entity.replyProblem.contentItemList.get(0).content);
                }

            RelativeLayout rl_reply = holder.getView(R.id.rl_reply);
            final TextView tvOption = holder.getView(R.id.tv_option);
            final ImageView photoImg = holder.getView(R.id.photo_img);

            // The reply row and the verb label mark this as an answer rather than a question.
            rl_reply.setVisibility(View.VISIBLE);
            tvOption.setText("回答了");
            holder.setText(R.id.tv_like_count, entity.replyProblem.stars + "");
            holder.setText(R.id.tv_com_count, entity.replyProblem.comment_count + "");
            holder.setText(R.id.tv_share_count, entity.replyProblem.page_view + "");

                // The thumbnail comes from the answer's content icon URL. The image is hidden when
                // that URL is empty.
                if (entity.replyProblem != null && !TextUtils.isEmpty(entity.replyProblem.getContentIconImgUrl())) {
                    photoImg.setVisibility(View.VISIBLE);
                    Glide.with(context).load(entity.replyProblem.getContentIconImgUrl())
                            .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                            .into(photoImg);
                } else {
                    photoImg.setVisibility(View.GONE);
                }

            holder.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int replyId = 0;
                    if (entity.replyProblem != null) replyId = entity.replyProblem.id;
                    Log.e("JiaoZiVideoPlayer","onClick: id = " + replyId);
                    // Opens the answer screen with an empty string, the question id and the reply
                    // id.
                    AnswerDetailActivity.start(context, "", entity.replyProblem.problem.id, replyId);
                }
            });

            holder.getView(R.id.more_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreClickListener != null) {
                        // Reports type 2 for an answer, and logs the parent question's collected
                        // flag, not a flag on the answer itself.
                        Log.e("JiaoZiVideoPlayer","onClick: 点击了是否收藏 == " + entity.replyProblem.problem.isCollected);
                        moreClickListener.onMoreClick(
                                entity,
                                2,//回答
                                position
                        );
                    }
                }
            });
        }
    }

    private class ArticleItemDelegate implements com.android.only.core.base.adapter.recyclerview.base.ItemViewDelegate<AttentionEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_kepu_layout;
        }

        @Override
        public boolean isForViewType(AttentionEntity item, int position) {
            // Article rows use oper 4 and share item_kepu_layout with video rows.
            return item.oper == 4;
        }

        @Override
        public void convert(ViewHolder holder, final AttentionEntity entity, final int position) {

                // articleUser is optional. When it is null, the header, name and user-screen click
                // are left as they were. entity.article itself must be non-null.
                UserEntitiy user = entity.article.articleUser;
                if (user != null) {
                    ImageLoader.with((ImageView) holder.getView(R.id.user_header_img)).load(user.userHeader).placeholder(R.mipmap.default_user_icon).show();
                    holder.setText(R.id.user_name_txt, user.userNick);
                    final UserEntitiy finalUser = user;
                    holder.getView(R.id.rl_user).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 用户中心
                            ArticleUserActivity.start(context,finalUser.userId,finalUser.userHeader,finalUser.userNick,finalUser.attention);
                        }
                    });
                }


            holder.setText(R.id.tv_title, entity.article.articleTitle);
            // contentItemList must be non-null. Only its first entry's text is shown.
            if (entity.article.contentItemList.size() > 0) {
                holder.setText(R.id.tv_content, entity.article.contentItemList.get(0).content);
            }

            holder.setText(R.id.tv_like_count, entity.article.countLike + "");
            holder.setText(R.id.tv_com_count, entity.article.countComment + "");

            holder.getView(R.id.tv_line).setVisibility(View.VISIBLE);
            final ImageView photoImg = holder.getView(R.id.photo_img);
                // Thumbnail order: articleThum first, then the first content icon URL, and the
                // image is hidden only when both are empty.
                if (!TextUtils.isEmpty(entity.article.articleThum)) {
                    photoImg.setVisibility(View.VISIBLE);
                    Glide.with(context).load(entity.article.articleThum)
                            .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                            .into(photoImg);
                } else if (!TextUtils.isEmpty(entity.article.getContentIconImgUrl())) {
                    photoImg.setVisibility(View.VISIBLE);
                    Glide.with(context).load(entity.article.getContentIconImgUrl())
                            .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                            .into(photoImg);
                } else {
                    photoImg.setVisibility(View.GONE);
                }

            holder.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleDetailActivity.start(context, entity.article);
                }
            });
        }
    }

    private class VideoItemDelegate implements com.android.only.core.base.adapter.recyclerview.base.ItemViewDelegate<AttentionEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_kepu_layout;
        }

        @Override
        public boolean isForViewType(AttentionEntity item, int position) {
            // Video rows use oper 5. The video data sits one level deeper, in entity.video.video.
            return item.oper == 5;
        }

        @Override
        public void convert(ViewHolder holder, final AttentionEntity entity, final int position) {

                // The user block is optional, as in article rows, and its click opens
                // VideoUserActivity instead.
                UserEntitiy user = entity.video.userInfo;
                if (user != null) {
                    ImageLoader.with((ImageView) holder.getView(R.id.user_header_img)).load(user.userHeader).placeholder(R.mipmap.default_user_icon).show();
                    holder.setText(R.id.user_name_txt, user.userNick);
                    final UserEntitiy finalUser = user;
                    holder.getView(R.id.rl_user).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 用户中心
                            VideoUserActivity.start(context, finalUser.userId, finalUser.userHeader, finalUser.userNick, finalUser.attention);
                        }
                    });
                }


            holder.setText(R.id.tv_title, entity.video.video.title);

            holder.setText(R.id.tv_like_count, entity.video.video.stars + "");
            holder.setText(R.id.tv_com_count, entity.video.video.comment_count + "");

            // Turns on the play icon and divider that this shared layout also uses for articles.
            holder.getView(R.id.icon_play).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_line).setVisibility(View.VISIBLE);
            final ImageView photoImg = holder.getView(R.id.photo_img);
                // source_thum must be non-null. When the marker appears, the final 11 characters
                // (the marker's length) are cut, so ".../a.jpg/w/80/h/100" becomes ".../a.jpg".
                String imageUrl = entity.video.video.source_thum;
                // 去掉缩略图尺寸后缀
                if (imageUrl.contains("/w/80/h/100"))
                    imageUrl = imageUrl.substring(0, imageUrl.length() - "/w/80/h/100".length());
                // Always visible, since a video row has no branch without an image.
                photoImg.setVisibility(View.VISIBLE);
            Glide.with(context).load(imageUrl)
                    .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                    .into(photoImg);

            // A final copy is needed for the anonymous listener. The detail screen gets the
            // stripped URL, not the raw one.
            final String finalImageUrl = imageUrl;
            holder.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoDetailActivity.start(context, entity.video.video.id, finalImageUrl);
                }
            });
        }
    }


    /**
     * Type codes are 1 for question, 2 for answer and 3 for dynamic. Article and video rows never
     * call this, because their delegates set no more-icon listener.
     */
    public interface OnMoreClickListener {
        /**
         * position is the bound position captured at convert time.
         */
        void onMoreClick(AttentionEntity entity, int type, int position);
    }

    /**
     * Does nothing when the view's layout params do not support margins. Values are raw pixels,
     * and requestLayout makes the new margins take effect on the next layout pass.
     */
    public void setViewMargins(View v, int left, int top, int right, int bottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }
}
