/*
 * Binds article rows for a science-article feed: author avatar and nickname, title, first content
 * paragraph, like and comment counts and a cover picture. CommonAdapter runs convert for each
 * visible row, and because rows are recycled, each call sets or resets every view. Tapping the
 * author area opens ArticleUserActivity with the author's id, avatar, nickname and follow state.
 * Tapping the row opens ArticleDetailActivity with the whole article.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.model.entity.ArticleEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.activity.ArticleDetailActivity;
import com.rentelin.toothdiary.view.activity.ArticleUserActivity;

import java.util.List;

public class KepuAdapter extends CommonAdapter<ArticleEntity> {
    public KepuAdapter(Context context, List<ArticleEntity> datas) {
        super(context, R.layout.item_kepu_layout, datas);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final ArticleEntity s, int position) {
        /**
         * 用户头像和名字及其id 需要处理空防止崩溃
         */
        final UserEntitiy user = s.articleUser;
        // When the user is null, the author views are reset so a recycled row shows no stale author
        // and has no click listener.
        if(user!=null){
            //显示头像
            ImageLoader.with((ImageView) holder.getView(R.id.user_header_img))
                    .load(user.userHeader)
                    .placeholder(R.mipmap.default_user_icon)
                    .show();
            //显示名字
            holder.setText(R.id.user_name_txt,user.userNick);
            //点击用户
            holder.getView(R.id.rl_user).setOnClickListener(new View.OnClickListener() {
                // The captured user is the one bound in this call; a later rebind of the row
                // replaces this listener.
                @Override
                public void onClick(View view) {
                    //跳转至用户详情页面
                    ArticleUserActivity.start(context,user.userId,user.userHeader,user.userNick,user.attention);
                }
            });
        }else{
            ((ImageView) holder.getView(R.id.user_header_img)).setImageResource(R.mipmap.default_user_icon);
            holder.setText(R.id.user_name_txt,"");
            holder.getView(R.id.rl_user).setOnClickListener(null);
        }

        holder.setText(R.id.tv_title,s.articleTitle);
        //显示文章内容
        if(s.contentItemList.size()>0){
            // Only the first content item's text is shown as the summary.
            holder.setText(R.id.tv_content,s.contentItemList.get(0).content);
        }

        // Concatenating with an empty string turns the int counts into text for display.
        holder.setText(R.id.tv_like_count,""+s.countLike);
        holder.setText(R.id.tv_com_count,""+s.countComment);

        ImageView ivImg = holder.getView(R.id.photo_img);

        /**
         * articleThum不为空显示文章封面，否则显示文章内容里的第一张图片
         */
        if(!TextUtils.isEmpty(s.articleThum)){
            // Visibility is set back to VISIBLE because a recycled row may have hidden the
            // picture.
            ivImg.setVisibility(View.VISIBLE);
            // The rounding transformation runs after the centre crop, in the order given.
            Glide.with(context)
                    .load(s.articleThum)
                    .transform(new CenterCrop(context), new RoundedCornersTransformation(context,6))
                    .into(ivImg);
        }else if(!TextUtils.isEmpty(s.getContentIconImgUrl())){//如果有图 显示
            // Unlike the cover branch, this one shows default_img while the content picture loads.
            ivImg.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(s.getContentIconImgUrl())
                    .transform(new CenterCrop(context), new RoundedCornersTransformation(context,6))
                    .placeholder(R.mipmap.default_img)
                    .into(ivImg);
        }else{
            // With neither picture, the image view is removed from the layout so the text takes
            // its space.
            ivImg.setVisibility(View.GONE);
        }

        // Passes the bound article itself, so the detail page starts from the same entity this row
        // shows.
        holder.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至文章详情
                ArticleDetailActivity.start(context,s);
            }
        });

    }
}
