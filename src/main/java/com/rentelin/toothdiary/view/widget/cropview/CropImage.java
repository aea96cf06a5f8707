package com.rentelin.toothdiary.view.widget.cropview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 启动裁剪界面（CropImageActivity）的构建类：
 * new CropImage(source).setOutputUri(out).build().setRequestCode(code).start(activity)，
 * 结果以 RESULT_OK 返回，输出地址用 getCropOutput 取出；出错时 resultCode 为 RESULT_ERROR。
 */
public class CropImage {

    static final String EXTRA_OUTPUT = "output";
    public static final int RESULT_ERROR = 404;

    private final Intent intent = new Intent();
    private int requestCode;

    public CropImage(Uri source) {
        intent.setData(source);
    }

    public CropImage setOutputUri(Uri output) {
        intent.putExtra(EXTRA_OUTPUT, output);
        return this;
    }

    /**
     * 头像裁剪：按正方形裁剪
     */
    public CropImage build() {
        intent.putExtra(CropImageActivity.EXTRA_SQUARE, true);
        return this;
    }

    public CropImage setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static Uri getCropOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }
}
