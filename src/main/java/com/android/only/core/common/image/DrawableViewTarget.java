/*
 * Glide target that shows a loaded image as the background of any View, not as image content.
 */
package com.android.only.core.common.image;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public class DrawableViewTarget extends ViewTarget<View, Object> {


    @Override
    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        // A resource that is not a Drawable throws ClassCastException here, outside the try in
        // showDrawable.
        showDrawable((Drawable) resource, glideAnimation);
    }

    public DrawableViewTarget(View view) {
        super(view);
    }

    /**
     * 将加载的图片设为View的背景
     */
    public void showDrawable(final Drawable drawable, GlideAnimation<? super Drawable> animation) {
        try {
            view.setBackgroundDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
