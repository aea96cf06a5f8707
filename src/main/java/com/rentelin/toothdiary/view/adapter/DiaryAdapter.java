/*
 * Binds articles into the shared card layout with a cover image or default picture, the author's
 * avatar and name, the title, the like count and an icon-font like button coloured by its state.
 * Tapping the image, title or card opens the article detail. Tapping the like icon or the count
 * posts a like or unlike, after which toggleLike flips the entity and rebinds. In convert the like
 * display is always drawn from entity.liked, so each refresh redraws it from the entity.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.model.entity.ArticleEntity;
import com.rentelin.toothdiary.view.activity.ArticleDetailActivity;
import com.rentelin.toothdiary.view.widget.dynamic.DynamicPicItemView;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

public class DiaryAdapter extends CommonAdapter<ArticleEntity> {

    private DynamicPicItemView.OnActionListener picClickListener;

    private boolean likeEnabled = false;

    public void setLikeEnabled(boolean likeEnabled) {
        this.likeEnabled = likeEnabled;
    }

    public void setPicClickListener(DynamicPicItemView.OnActionListener picClickListener) {
        this.picClickListener = picClickListener;
    }

    public DiaryAdapter(Context context, List<ArticleEntity> data) {
        super(context, R.layout.item_cardview, data);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final ArticleEntity entity, final int position) {
        ImageView imgView = holder.getView(R.id.image1);
        // A null or empty icon URL falls back to the bundled default image, with the same center
        // crop and rounding of 6.
        if (!TextUtils.isEmpty(entity.getContentIconImgUrl())) {
            Glide.with(context)
                    .load(entity.getContentIconImgUrl())
                    .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                    .into(imgView);
        } else {
            Glide.with(context)
                    .load(R.mipmap.default_img)
                    .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                    .into(imgView);
        }


        CircleImageView headImg = holder.getView(R.id.user_header_img);
        ImageLoader.with(headImg)
                .load(entity.articleUser.userHeader)
                .placeholder(R.mipmap.default_user_icon).show();
        holder.setText(R.id.user_name_txt, entity.articleUser.getUserName());
        holder.setText(R.id.tv_title, entity.articleTitle);
        holder.setText(R.id.tv_count, "" + entity.countLike);
        Log.e("GifHeaderParser", "convert: articleEntity.liked = " + entity.liked );
        // liked == 1 shows the filled icon in the theme colour, and any other value shows the
        // outline icon in the secondary colour. The icon colour is set from a resource id and then
        // again from the resolved colour, and the count text follows the same rule.
        holder.setTextRes(R.id.icon_like, entity.liked == 1 ? R.string.like_fill : R.string.like);
        holder.setTextColorRes(R.id.icon_like, entity.liked == 1 ? R.color.theme_color : R.color.text_b);

        IconFontView likeIcon = holder.getView(R.id.icon_like);
        likeIcon.setTextColor(entity.liked == 1 ? context.getResources().getColor(R.color.theme_color) :  context.getResources().getColor(R.color.text_b));

        TextView likeTxt = holder.getView(R.id.tv_count);
        likeTxt.setTextColor(entity.liked == 1 ? context.getResources().getColor(R.color.theme_color) :  context.getResources().getColor(R.color.text_b));


        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("GifHeaderParser", "onClick: articleEntity = " + entity );
                ArticleDetailActivity.start(context, entity);
            }
        });


        holder.getView(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleDetailActivity.start(context, entity);
            }
        });

        holder.getView(R.id.rl_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleDetailActivity.start(context, entity);
            }
        });

        holder.getView(R.id.icon_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLikeRequest(position,entity);
            }
        });

        holder.getView(R.id.tv_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLikeRequest(position,entity);
            }
        });

    }

    /**
     * Flips liked between 1 and 0, moves countLike by one in the same direction, then rebinds
     * every row. Example: liked 0 with 7 likes becomes liked 1 with 8.
     */
    public void toggleLike(int lastLikedPosition,ArticleEntity entity){
        if (entity.liked == 1) {
            entity.liked = 0;
            entity.countLike--;
        } else {
            entity.liked = 1;
            entity.countLike++;
        }
        notifyDataChanged();
    }

    private void sendLikeRequest(final int position, final ArticleEntity entity){
        PostRequest request = OkGo.post(ApiUrls.likeOrCancelUrl);
        request.params("targetId", entity.articleId);
        request.params("targetType", 1);
        // type is captured when the request is sent: 1 to like and 0 to unlike, with targetType 1
        // for articles.
        final int type = entity.liked == 1 ? 0 : 1;
        request.params("type", type);//点赞状态
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(context, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response okResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    //点赞
                    if (entity.liked != type) {
                        toggleLike(position,entity);
                    }
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

}
