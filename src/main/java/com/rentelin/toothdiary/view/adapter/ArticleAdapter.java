/*
 * Binds article summaries into rows: the author's avatar and nickname, the publish time, the
 * title, the type labels, the read, comment and like counts and an optional cover image. Tapping
 * the avatar opens the author's user center, and tapping the row opens the article detail; each is
 * passed the bound entity.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.DateUtil;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.ArticleEntity;
import com.rentelin.toothdiary.view.activity.ArticleDetailActivity;
import com.rentelin.toothdiary.view.activity.UserCenterActivity;

import java.util.Date;
import java.util.List;

public class ArticleAdapter extends CommonAdapter<ArticleEntity> {

    public ArticleAdapter(Context context, List<ArticleEntity> data) {
        super(context, R.layout.item_article, data);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final ArticleEntity article, int position) {

        ImageView userHeaderImg = (ImageView) holder.getView(R.id.user_header_img);
        // article.articleUser must be set, because the avatar, the nickname and the avatar tap all
        // read it.
        ImageLoader.with(userHeaderImg)
                .load(article.articleUser.userHeader).placeholder(R.mipmap.default_user_icon).show();
        holder.setText(R.id.user_name_txt, article.articleUser.userNick);
        // createtime is read as epoch milliseconds and shown as month, day, hour and minute.
        holder.setText(R.id.issue_time_txt, DateUtil.format(new Date(article.createtime), DateUtil.DateStyle.MM_DD_HH_MM));
        userHeaderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterActivity.start(context, article.articleUser);
            }
        });

        holder.setText(R.id.essay_txt, article.articleTitle);
        holder.setText(R.id.lable_tv, article.getArticleTypes());
        // The three counts fill the option_num_value format string in the order read, comment,
        // like.
        holder.setText(R.id.option_num_txt, context.getResources()
                .getString(R.string.option_num_value, article.countRead, article.countComment,
                        article.countLike));

            ImageView photoImg = (ImageView) holder.getView(R.id.photo_img);
            // The cover is shown only when getContentIconImgUrl is non-empty; otherwise it is set
            // to GONE and takes no space in the row.
            if (!TextUtils.isEmpty(article.getContentIconImgUrl())) {
                photoImg.setVisibility(View.VISIBLE);
                ImageLoader.with(photoImg).load(article.getContentIconImgUrl()).show();
            } else {
                photoImg.setVisibility(View.GONE);
            }

        holder.getView(R.id.article_item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleDetailActivity.start(context, article);
            }
        });
    }
}
