/*
 * Binds a list of image entities, showing each image as a square a third of the screen wide. A tap
 * opens a full-screen pager at that image. CommonAdapter calls convert for each visible row with
 * the entity and its position.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.ImageEntity;
import com.rentelin.toothdiary.view.widget.photopage.ImagePageActivity;

import java.util.List;

/**
 * 图片列表适配器
 */
public class ImageAdapter extends CommonAdapter<ImageEntity> {
    public ImageAdapter(Context context, List<ImageEntity> datas) {
        super(context, R.layout.item_image, datas);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final ImageEntity s, final int position) {

        ImageView ivImg = holder.getView(R.id.related_img);
        int width = ScreenUtils.getScreenWidth(context);
        // The size is set on every bind from the current screen width; a screen 1080 px wide gives
        // tiles of 360 × 360 px.
        ivImg.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/3));//动态设置图片大小
        //显示图片
        Glide.with(context)
                .load(s.getImageUrl())
                .asBitmap()
                .into(ivImg);
        /**
         * 跳转至图片展示页面
         */
        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the adapter's data field with the tapped position so the pager opens on
                // the same image.
                ImagePageActivity.startPagerWithEntities(context,position,data);
            }
        });

    }
}
