/*
 * Binds each VideoInfoEntity to an item_eat row. The row shows the uploader's avatar and nickname,
 * the first mark as a tag, the video title, an inline JZ player with a Glide-loaded thumbnail, and
 * view, like and comment counts. A fixed size suffix is stripped from the thumbnail URL before
 * loading, and the same stripped URL is passed to the detail screen when the row is tapped.
 * Tapping the user area opens the uploader's page with their id, avatar, nickname and follow
 * state.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.MarkEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.model.entity.VideoInfoEntity;
import com.rentelin.toothdiary.view.activity.VideoDetailActivity;
import com.rentelin.toothdiary.view.activity.VideoUserActivity;

import java.util.List;

/**
 * 牙齿视频的adapter
 */
public class EatAdapter extends CommonAdapter<VideoInfoEntity> {
    public EatAdapter(Context context, List<VideoInfoEntity> dataSource) {
        super(context, R.layout.item_eat, dataSource);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final VideoInfoEntity videoInfo, int position) {
        // userInfo and video are dereferenced without checks, so both must be present on every
        // entry.
        final UserEntitiy userInfo = videoInfo.userInfo;
        ImageView userImg = (ImageView) holder.getView(R.id.user_header_img);
        ImageLoader.with(userImg)
                .load(userInfo.userHeader)
                .placeholder(R.mipmap.default_user_icon)
                .error(R.mipmap.default_user_icon)
                .show();
        holder.setText(R.id.user_name_txt, userInfo.userNick);

        TextView flagText = (TextView) holder.getView(R.id.tv_flag);
        // A null or empty marks list hides the tag; otherwise only the first mark's name is shown.
        if (videoInfo.marks != null && videoInfo.marks.size() > 0) {
            MarkEntity mark = videoInfo.marks.get(0);
            flagText.setVisibility(View.VISIBLE);
            flagText.setText(mark.name);
        } else {
            flagText.setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_title, videoInfo.video.title);

        JZVideoPlayerStandard jzVideoPlayerStandard = (JZVideoPlayerStandard) holder.getView(R.id.videoplayer);
        jzVideoPlayerStandard.setVisibility(View.VISIBLE);
        // The player's thumbnail view is stretched with FIT_XY, while the Glide load below
        // centre-crops the bitmap itself.
        jzVideoPlayerStandard.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        jzVideoPlayerStandard.setUp(videoInfo.video.source_url, 0, "");
        String imageUrl = videoInfo.video.source_thum;
        // When the thumbnail URL contains this size suffix, the last 11 characters are cut off,
        // which is the length of "/w/80/h/100"; the code assumes the suffix sits at the end.
        if (imageUrl.contains("/w/80/h/100")) {
            imageUrl = imageUrl.substring(0, imageUrl.length() - "/w/80/h/100".length());
        }
        Glide.with(context).load(imageUrl).transform(new CenterCrop(context)).into(jzVideoPlayerStandard.thumbImageView);

        // The numeric counts are turned into strings by concatenating with an empty string.
        holder.setText(R.id.tv_share_count, videoInfo.video.page_view + "");
        holder.setText(R.id.tv_like_count, videoInfo.video.stars + "");
        holder.setText(R.id.tv_com_count, videoInfo.video.comment_count + "");

        // imageUrl is reassigned above, so this final copy is what the anonymous listener
        // captures.
        final String thumbUrl = imageUrl;
        holder.getView(R.id.ll_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDetailActivity.start(context, videoInfo.video.id, thumbUrl);
            }
        });

        holder.getView(R.id.rl_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoUserActivity.start(context, userInfo.userId, userInfo.userHeader, userInfo.userNick, userInfo.attention);
            }
        });
    }
}
