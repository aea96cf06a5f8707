/*
 * Binds article rows for a category list: author avatar and nickname, title, and the first picture
 * found in the article content. CommonAdapter runs convert for each visible row. It reads
 * articleUser directly, so every article passed in needs an author. Tapping the row opens
 * ArticleDetailActivity, and tapping the avatar opens UserCenterActivity with the author entity.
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
import com.rentelin.toothdiary.view.activity.ArticleDetailActivity;
import com.rentelin.toothdiary.view.activity.UserCenterActivity;

import java.util.List;

public class KepuTypeAdapter extends CommonAdapter<ArticleEntity> {
    public KepuTypeAdapter(Context context, List<ArticleEntity> datas) {
        super(context, R.layout.item_kepu_type_layout, datas);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final ArticleEntity s, int position) {
        /**
         * 设置显示用户头像
         */
        ImageView headView = holder.getView(R.id.user_header_img);
        ImageLoader
                .with(headView)
                .load(s.articleUser.userHeader)
                .placeholder(R.mipmap.default_user_icon)
                .show();
        //显示名字
        holder.setText(R.id.user_name_txt,s.articleUser.userNick);

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转至用户中心
                UserCenterActivity.start(context,s.articleUser);
            }
        });

        holder.setText(R.id.tv_title,s.articleTitle);

        /**
         * 显示第一张图片
         */
        ImageView ivImg = holder.getView(R.id.photo_img);
        /**
         * 如果有图 显示
         */
        if(!TextUtils.isEmpty(s.getContentIconImgUrl())){
            // Set back to visible because a recycled row may have hidden the picture.
            ivImg.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(s.getContentIconImgUrl())
                    .transform(new CenterCrop(context), new RoundedCornersTransformation(context,6))
                    .into(ivImg);
        }else{
            // Rows without any content picture drop the image view so the text takes its space.
            ivImg.setVisibility(View.GONE);
        }

        /**
         * 文章点击跳出
         */
        holder.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
            // Passes the bound article entity itself to the detail page.
            @Override
            public void onClick(View view) {
                //跳转
                ArticleDetailActivity.start(context,s);
            }
        });

        /**
         * 点击用户头像跳出
         */
        holder.getView(R.id.user_header_img).setOnClickListener(new View.OnClickListener() {
            // This listener on the same avatar view takes the place of the one set above; both
            // open the user centre for this article's author.
            @Override
            public void onClick(View view) {
                //跳转
                UserCenterActivity.start(context,s.articleUser);
            }
        });




    }
}
