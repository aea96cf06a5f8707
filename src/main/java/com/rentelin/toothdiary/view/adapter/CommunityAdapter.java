/*
 * Binds community posts into cards with an image, the author, the text, a like count and a Lottie
 * like animation; tapping the image, title or card opens the detail screen. A like tap goes
 * through sendLikeRequest, which lets only one request per post be in flight by way of
 * pendingLikes. On success, toggleLike changes the entity and refreshes the list. A new like plays
 * the animation and refreshes when it ends, while an unlike refreshes at once.
 */
package com.rentelin.toothdiary.view.adapter;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.DensityUtils;
import com.android.only.core.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.view.activity.DynamicDetailActivity;
import com.rentelin.toothdiary.view.widget.dynamic.DynamicPicItemView;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Response;

public class CommunityAdapter extends CommonAdapter<DynamicEntity> {

    private DynamicPicItemView.OnActionListener picClickListener;
    /**
     * Passed to the detail screen on every card tap; false until set.
     */
    private boolean likeEnabled = false;

    public void setLikeEnabled(boolean likeEnabled) {
        this.likeEnabled = likeEnabled;
    }

    public void setPicClickListener(DynamicPicItemView.OnActionListener picClickListener) {
        this.picClickListener = picClickListener;
    }
    public com.airbnb.lottie.model.KeyPath keyPath;
    public CommunityAdapter(Context context, List<DynamicEntity> data) {
        super(context, R.layout.item_cardview, data);

    }

    private int lastLikedPosition = -1;

    /**
     * Holds posts with a like request in flight. add returns false for a post already present, so
     * repeated taps before the reply send nothing; membership follows DynamicEntity equality, as
     * HashSet uses it.
     */
    private final Set<DynamicEntity> pendingLikes = new HashSet<>();

    @Override
    public void convert(RecyclerViewHolder holder, final DynamicEntity entity, final int position) {
        final ImageView likeBg = holder.getView(R.id.like_bg);//点赞背景
        final LottieAnimationView likeIcon = holder.getView(R.id.icon_like);
        // The animation is reset on every bind and then set to its last frame for a liked post or
        // its first frame for an unliked one, so a recycled row never shows a half-played
        // animation.
        likeIcon.setAnimation("like.json", LottieAnimationView.CacheStrategy.Strong);
        likeIcon.setProgress(0f);

        if (entity.liked == 1) {
            likeIcon.setProgress(1f);
            likeBg.setImageResource(R.mipmap.like_hoval);
        } else {
            likeIcon.setProgress(0f);
            likeBg.setImageResource(R.mipmap.like_default);
        }

        likeBg.setVisibility(View.VISIBLE);


        final ImageView imgView = holder.getView(R.id.image1);

        // Even positions get a 180dp image and odd positions a 200dp one, so neighbouring cards
        // have different heights.
        if (position % 2 == 0){
            imgView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 180)));
        } else {
            imgView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 200)));
        }

        // images must be non-null. The URL is cached in a keyed view tag (the plain tag is Glide's), so rebinding the same item
        // (e.g. after a like refresh) does not reload the picture.
        if (entity.images.size() > 0){
            // Example: when a card is rebound with a first image URL equal to the keyed tag, the
            // Glide load is skipped; a different or empty tag loads the image and stores the new
            // URL. The tag is cleared when the default picture is shown, so the next real image
            // always loads.
            if (!entity.images.get(0).getImageUrl().equals(imgView.getTag(R.id.image1))){
                Glide.with(context)
                        .load(entity.images.get(0).getImageUrl())
                        .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                        .into(imgView);
                imgView.setTag(R.id.image1, entity.images.get(0).getImageUrl());
            }
        } else {
            Glide.with(context)
                    .load(R.mipmap.default_img)
                    .transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                    .into(imgView);
            imgView.setTag(R.id.image1, null);
        }


        CircleImageView headImg = holder.getView(R.id.user_header_img);
        ImageLoader.with(headImg)
                .load(entity.dynamicUser.userHeader)
                .placeholder(R.mipmap.default_user_icon).show();
        holder.setText(R.id.user_name_txt, entity.dynamicUser.getUserName());

        TextView tvTitle = holder.getView(R.id.tv_title);
        // Content shorter than 12 characters is capped at one line, and longer content at two.
        if (entity.dynamicContent.length() < 12){
            tvTitle.setMaxLines(1);
        } else {
            tvTitle.setMaxLines(2);
        }
        holder.setText(R.id.tv_title, entity.dynamicContent);
        holder.setText(R.id.tv_count, ""+entity.countLike);

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicDetailActivity.startWithOptions(context, entity,false, likeEnabled);
            }
        });


        holder.getView(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicDetailActivity.startWithOptions(context, entity,false, likeEnabled);
            }
        });

        holder.getView(R.id.rl_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicDetailActivity.startWithOptions(context, entity,false, likeEnabled);
            }
        });


        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the post is not yet liked, a tap is ignored while the animation plays, and
                // the static background is hidden so the animation shows. An unlike request is
                // sent without that check.
                if (entity.liked == 0) {
                    if (!likeIcon.isAnimating()) {
                        likeBg.setVisibility(View.INVISIBLE);
                        sendLikeRequest(likeIcon, position, entity);
                    }
                } else {
                    sendLikeRequest(likeIcon, position, entity);
                }
            }
        });


        holder.getView(R.id.tv_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.liked == 0) {
                    if (!likeIcon.isAnimating()) {
                        likeBg.setVisibility(View.INVISIBLE);
                        sendLikeRequest(likeIcon, position, entity);
                    }
                } else {
                    sendLikeRequest(likeIcon, position, entity);
                }
            }
        });

    }

    //更新点赞状态
    public void toggleLike(final LottieAnimationView likeIcon, final int position, DynamicEntity entity) {

        lastLikedPosition = position;
        // An unlike updates the entity and rebinds straight away. A like plays from frame 0 and
        // rebinds only when the animation ends, so the list refresh does not cut the animation
        // short.
        if (entity.liked == 1) {
            entity.liked = 0;
            entity.countLike--;
            notifyDataChanged();
        } else {
            likeIcon.setProgress(0);
            likeIcon.playAnimation();
            entity.liked = 1;
            entity.countLike++;
            likeIcon.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    notifyDataChanged();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    public void sendLikeRequest(final LottieAnimationView likeIcon, final int position, final DynamicEntity entity){
        // Nothing is sent for a null entity or for a post already pending. type is 0 to unlike and
        // 1 to like, and targetType is 2 for posts.
        if (entity != null && pendingLikes.add(entity)) {
            PostRequest request = OkGo.post(ApiUrls.likeOrCancelUrl);
            request.params("targetId", entity.dynamicId);//动态 id
            request.params("targetType", 2);//动态类型
            request.params("type", entity.liked == 1 ? 0 : 1);//点赞状态
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(context, false) {
                @Override
                public void onSuccess(LzyResponse<Object> response, okhttp3.Call call, Response okResponse) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        toggleLike(likeIcon, position, entity);
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                }

                @Override
                public void onAfter(LzyResponse<Object> response, Exception e) {
                    super.onAfter(response, e);
                    pendingLikes.remove(entity);
                }
            });
        }
    }

}
