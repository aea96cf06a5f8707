/*
 * Collects image options in plain fields and turns them into a Glide request only when show, into,
 * fetchFile or downloadTo is called. Setters can therefore be chained in any order, and a later
 * call overwrites an earlier one. The three with factories differ only in which RequestManager
 * they bind and whether they keep a target View, and show needs the View form. buildRequest is the
 * one place where fields become Glide calls, and each terminal call builds a fresh request from
 * the current fields, so one loader can be shown again with the same settings. fetchFile and
 * downloadTo use only the model and ignore every display option.
 */
package com.android.only.core.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.android.only.core.common.thread.ThreadPools;
import com.android.only.core.util.FileUtils;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Glide 的一行式封装：ImageLoader.with(view).load(url).placeholder(id).show()。
 * 设置方法可以按任意顺序调用（包括在 load 之前），每个都返回同一个 ImageLoader。
 */
public class ImageLoader {
    /**
     * Decides which lifecycle Glide ties the requests to, as chosen by the with overload.
     */
    private final RequestManager requestManager;
    /**
     * Null for the Context and Fragment overloads; only show reads it.
     */
    private final View target;

    /**
     * Passed unchanged to RequestManager.load; null if load was never called.
     */
    private Object model;
    private int placeholderId;
    private int errorId;
    private boolean centerCrop;
    private boolean fitCenter;
    private boolean crossFade;
    /**
     * animate and cacheable default to true, every other flag to false, and every number to 0,
     * which buildRequest treats as unset.
     */
    private boolean animate = true;
    private boolean cacheable = true;
    /**
     * Applied only when both width and height are positive; a 0 in either leaves sizing to Glide.
     */
    private int width;
    private int height;
    private Transformation[] transformations;
    private ImageLoadListener listener;

    private ImageLoader(RequestManager requestManager, View target) {
        this.requestManager = requestManager;
        this.target = target;
    }

    /**
     * 加载到 view：ImageView 设置图片，其他 View 设置背景
     */
    public static ImageLoader with(View view) {
        return new ImageLoader(Glide.with(view.getContext()), view);
    }

    /**
     * 没有目标 View 的加载（into / fetchFile / downloadTo）
     */
    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context), null);
    }

    /**
     * 跟随 Fragment 生命周期的加载
     */
    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader(Glide.with(fragment), null);
    }

    /**
     * 图片来源：url 字符串、File、资源 id（Integer）等 Glide 支持的类型
     */
    public ImageLoader load(Object model) {
        this.model = model;
        return this;
    }

    /**
     * 加载中显示的图片，0 表示不显示
     */
    public ImageLoader placeholder(int resId) {
        this.placeholderId = resId;
        return this;
    }

    /**
     * 加载失败时显示的图片
     */
    public ImageLoader error(int resId) {
        this.errorId = resId;
        return this;
    }

    public ImageLoader centerCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
        return this;
    }

    public ImageLoader fitCenter(boolean fitCenter) {
        this.fitCenter = fitCenter;
        return this;
    }

    /**
     * 淡入显示
     */
    public ImageLoader crossFade(boolean crossFade) {
        this.crossFade = crossFade;
        return this;
    }

    /**
     * false 时不做任何显示动画
     */
    public ImageLoader animate(boolean animate) {
        this.animate = animate;
        return this;
    }

    /**
     * false 时既不用也不写内存缓存和磁盘缓存（例如会被修改的本地文件）
     */
    public ImageLoader cacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    /**
     * 按指定的像素尺寸解码
     */
    public ImageLoader override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * 对解码后的 Bitmap 做变换
     */
    public ImageLoader transform(Transformation... transformations) {
        this.transformations = transformations;
        return this;
    }

    public ImageLoader listener(ImageLoadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 加载到 with(View) 传入的 View
     */
    @SuppressWarnings("unchecked")
    public void show() {
        // An ImageView receives the drawable as its image; any other View goes through
        // DrawableViewTarget.
        DrawableRequestBuilder request = buildRequest();
        if (target instanceof ImageView) {
            request.into((ImageView) target);
        } else {
            request.into(new DrawableViewTarget(target));
        }
    }

    public void into(ImageView imageView) {
        buildRequest().into(imageView);
    }

    /**
     * 阻塞地取得原图的缓存文件（没有缓存时先下载），不能在主线程调用
     */
    public File fetchFile() throws ExecutionException, InterruptedException {
        // Blocks on the future returned by downloadOnly at original size; placeholder, transforms,
        // cache flags and listener are not applied here.
        return requestManager.load(model).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
    }

    /**
     * 在后台下载原图并复制到 dest，调用后立即返回
     */
    public void downloadTo(final File dest) {
        // Runs on a background pool because fetchFile blocks; a failed or interrupted download is
        // printed to the log and nothing is reported back to the caller.
        ThreadPools.executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.copyFile(fetchFile(), dest);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private DrawableRequestBuilder<Object> buildRequest() {
        DrawableRequestBuilder<Object> request = requestManager.load(model);
        // 0 means unset here because no valid resource id is 0.
        if (placeholderId != 0) {
            request.placeholder(placeholderId);
        }
        if (errorId != 0) {
            request.error(errorId);
        }
        // centerCrop wins when both crop flags are set; with neither, no scale transformation is
        // added here.
        if (centerCrop) {
            request.centerCrop();
        } else if (fitCenter) {
            request.fitCenter();
        }
        if (transformations != null) {
            request.bitmapTransform((Transformation<Bitmap>[]) transformations);
        }
        // animate(false) overrides crossFade(true): dontAnimate is applied and crossFade is never
        // set.
        if (!animate) {
            request.dontAnimate();
        } else if (crossFade) {
            request.crossFade();
        }
        // Turns off both the memory cache and the disk cache, so every load decodes from the
        // source again.
        if (!cacheable) {
            request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (width > 0 && height > 0) {
            request.override(width, height);
        }
        if (listener != null) {
            // Both callbacks return false so Glide still puts the resource or the error drawable
            // into the target itself; the listener only observes.
            request.listener(new RequestListener<Object, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                    listener.onFailed(e);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    listener.onLoaded(resource);
                    return false;
                }
            });
        }
        return request;
    }
}
