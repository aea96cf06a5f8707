/*
 * Renders a mixed recommendation feed in a list view, turning each RecommendEntity into either an
 * article row or a video row built from the same item_eat layout. getView reuses the row and its
 * ButterKnife-bound ViewHolder, then picks a branch by the entity's type and fills images, texts,
 * counters, visibility and click handlers. Because both kinds share one recycled layout, each
 * branch sets the visibility of the photo, the player, the flag and the tip itself. Clicks open
 * the detail or user screen for the item, and the video's more button calls an optional listener.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayerStandard;

import com.android.only.core.common.image.ImageLoader;
import com.bumptech.glide.Glide;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.ArticleEntity;
import com.rentelin.toothdiary.model.entity.MarkEntity;
import com.rentelin.toothdiary.model.entity.RecommendEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.model.entity.VideoDataEntity;
import com.rentelin.toothdiary.view.activity.ArticleDetailActivity;
import com.rentelin.toothdiary.view.activity.ArticleUserActivity;
import com.rentelin.toothdiary.view.activity.VideoDetailActivity;
import com.rentelin.toothdiary.view.activity.VideoUserActivity;
import com.rentelin.toothdiary.view.fragment.HomeFragment2;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;

import java.util.List;

/**
 * 推荐列表适配器：文章和视频两种条目
 */

public class TwoTypeAdapter extends BaseAdapter {

    /**
     * Kept by reference; getCount reads its size and getView reads items by position.
     */
    private List<RecommendEntity> data;
    private Context context;
    /**
     * Optional; when it is null the more button does nothing.
     */
    private OnMoreClickListener moreListener;

    public void setMoreListener(OnMoreClickListener listener) {
        this.moreListener = listener;
    }

    public TwoTypeAdapter(Context context, List<RecommendEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated from item_eat without a parent and bound once; recycled rows
        // already carry their holder in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_eat, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RecommendEntity recommend = data.get(i);
        // Type 1 is an article; every other value is treated as a video.
        if (recommend.type == 1) {
            final ArticleEntity article = recommend.article;
            final UserEntitiy articleUser = article.articleUser;
            // The image falls through three choices: the article thumbnail if not empty, else the
            // URL from getContentIconImgUrl, else a load that shows default_img as its error
            // drawable.
            if (!TextUtils.isEmpty(article.articleThum)) {
                Glide.with(context).load(article.articleThum).into(holder.mPhotoImg);
            } else if (!TextUtils.isEmpty(article.getContentIconImgUrl())) {
                Glide.with(context).load(article.getContentIconImgUrl()).into(holder.mPhotoImg);
            } else {
                Glide.with(context).load("").error(R.mipmap.default_img).into(holder.mPhotoImg);
            }
            holder.mVideoplayer.setVisibility(View.GONE);
            holder.mPhotoImg.setVisibility(View.VISIBLE);
            holder.tvFlag.setVisibility(View.GONE);
            holder.mTvTitle.setText(article.articleTitle);
            // Only the first content item's text becomes the description; with no items the
            // description is left as it was.
            if (article.contentItemList.size() > 0)
                holder.mTvDesc.setText(article.contentItemList.get(0).content);
            holder.mUserNameTxt.setText(articleUser.userNick);
            holder.mRlTip.setVisibility(View.GONE);
            ImageLoader.with(holder.mUserHeaderImg).load(articleUser.userHeader).placeholder(R.mipmap.default_user_icon).show();
            // The empty-string prefix turns each count into text, because an int passed to setText
            // is taken as a string resource id.
            holder.mTvShareCount.setText("" + recommend.article.countRead);
            holder.mTvLikeCount.setText("" + recommend.article.countLike);
            holder.mTvComCount.setText("" + recommend.article.countComment);
            //文章详情
            holder.ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleDetailActivity.start(context, recommend.article);
                }
            });
            //用户详情
            holder.rl_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleUserActivity.start(context, articleUser.userId, articleUser.userHeader, articleUser.userNick, articleUser.attention);
                }
            });
        } else {
            final VideoDataEntity video = recommend.video;
            final UserEntitiy userInfo = video.userInfo;

            holder.mVideoplayer.setVisibility(View.VISIBLE);
            holder.mPhotoImg.setVisibility(View.GONE);
            // The first mark's name, if there is one, becomes the flag; with no marks the flag is
            // hidden so a recycled row does not show an old one.
            if (video.marks != null && video.marks.size() > 0) {
                MarkEntity mark = video.marks.get(0);
                holder.tvFlag.setVisibility(View.VISIBLE);
                holder.tvFlag.setText(mark.name);
            }else {
                holder.tvFlag.setVisibility(View.GONE);
            }
            holder.mVideoplayer.setUp(video.video.source_url, 0, "");
            String thumb = video.video.source_thum;
            // If the thumbnail URL holds the size suffix, that suffix is dropped from its end; this
            // assumes the suffix sits at the very end.
            if (thumb.contains("/w/80/h/100")) {
                thumb = thumb.substring(0, thumb.length() - "/w/80/h/100".length());
            }
            holder.mVideoplayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(thumb).into(holder.mVideoplayer.thumbImageView);
            holder.mTvTitle.setText(video.video.title);
            holder.mTvDesc.setText(video.video.description);
            holder.mUserNameTxt.setText(userInfo.userNick);
            Log.e("111", "onSuccess: isShowTip 3" + video.isShowTip);
            // The tip appears only on the first row, and only while HomeFragment2's static
            // instance has tipShown set, so that instance must exist before any video row is
            // bound.
            if (i == 0 && HomeFragment2.instance.tipShown) {
                holder.mRlTip.setVisibility(View.VISIBLE);
            } else {
                holder.mRlTip.setVisibility(View.GONE);
            }
            ImageLoader.with(holder.mUserHeaderImg).load(userInfo.userHeader).placeholder(R.mipmap.default_user_icon).error(R.mipmap.default_user_icon).show();
            holder.mTvShareCount.setText("" + video.video.page_view);
            holder.mTvLikeCount.setText("" + video.video.stars);
            holder.mTvComCount.setText("" + video.video.comment_count);
            // thumb is reassigned above, so the anonymous listener needs this final copy; it hands
            // the trimmed thumbnail URL to the video detail screen.
            final String finalThumb = thumb;
            //视频详情
            holder.ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoDetailActivity.start(context, video.video.id, finalThumb);
                }
            });
            //用户详情
            holder.rl_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoUserActivity.start(context, userInfo.userId, userInfo.userHeader, userInfo.userNick, userInfo.attention);
                }
            });

            //更多按钮
            holder.mTvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });
        }
        return convertView;
    }


    /**
     * Called with no arguments, so the row whose button was tapped is not passed on.
     */
    public interface OnMoreClickListener {
        void onMoreClick();
    }

    /**
     * Its fields are filled by ButterKnife in the constructor, through the view binder for this
     * holder, and the holder is then kept in the row's tag for reuse.
     */
    class ViewHolder {
        @BindView(R.id.photo_img)
        ImageView mPhotoImg;
        @BindView(R.id.videoplayer)
        JZVideoPlayerStandard mVideoplayer;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_desc)
        TextView mTvDesc;
        @BindView(R.id.user_header_img)
        CircleImageView mUserHeaderImg;
        @BindView(R.id.user_name_txt)
        TextView mUserNameTxt;
        @BindView(R.id.tv_com_count)
        TextView mTvComCount;
        @BindView(R.id.icon_com)
        IconFontView mIconCom;
        @BindView(R.id.tv_more)
        TextView mTvMore;
        @BindView(R.id.tv_like_count)
        TextView mTvLikeCount;
        @BindView(R.id.icon_like)
        IconFontView mIconLike;
        @BindView(R.id.tv_share_count)
        TextView mTvShareCount;
        @BindView(R.id.rl_tip)
        RelativeLayout mRlTip;
        @BindView(R.id.ll_layout)
        LinearLayout ll_layout;
        @BindView(R.id.rl_user)
        RelativeLayout rl_user;
        @BindView(R.id.tv_flag)
        TextView tvFlag;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
