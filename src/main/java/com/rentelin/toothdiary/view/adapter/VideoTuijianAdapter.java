/*
 * Adapts related videos for a plain list. Each row shows the thumbnail and title from info.video
 * and the author nickname from info.userInfo. Positions map directly onto the list, so
 * getItem(position) returns the entry a click refers to.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.VideoInfoEntity;

import java.util.List;

/**
 * 视频推荐：视频详情下面的相关视频，行的顺序与 associationData 一致（点击按下标取）
 */
public class VideoTuijianAdapter extends BaseAdapter {
    private Context context;
    private List<VideoInfoEntity> videos;

    public VideoTuijianAdapter(Context context, List<VideoInfoEntity> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_video_tuijian, null);
        }
        VideoInfoEntity info = videos.get(position);
        ImageView thumbImg = (ImageView) view.findViewById(R.id.iv_video_thumb);
        TextView titleTxt = (TextView) view.findViewById(R.id.tv_video_title);
        TextView authorTxt = (TextView) view.findViewById(R.id.tv_video_author);
        // The thumbnail and title are set only when the entry has a video. If the thumbnail fails
        // to load, Glide shows default_img.
        if (info.video != null) {
            Glide.with(context).load(info.video.source_thum).error(R.mipmap.default_img).into(thumbImg);
            titleTxt.setText(info.video.title);
        }
        // A missing author clears the text instead of leaving the previous row's name in place.
        authorTxt.setText(info.userInfo == null ? "" : info.userInfo.userNick);
        return view;
    }
}
