package com.rentelin.toothdiary.view.widget.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * 显示本地图片资源（drawable/mipmap id）的轮播页
 */
public class BannerHolder implements Holder<Integer> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, Integer data) {
        imageView.setImageResource(data);
    }
}
