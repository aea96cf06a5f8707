package com.rentelin.toothdiary.view.widget.photogallery.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.rentelin.toothdiary.view.widget.photogallery.ChooseImageActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 选图入口：用 PhotoPickerBuilder 设置选项后 start()，以 REQUEST_CODE 打开 ChooseImageActivity，
 * 选中的本地路径以 ArrayList&lt;String&gt; 放在结果的 "data" 里返回。
 */
public class PhotoPicker {

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    /**
     * 调用方用 setMode(DEFAULT_MODE) 选用的多选模式；不设模式时 PhotoPickerBuilder 与 ChooseImageActivity 都按单选
     */
    public static final int DEFAULT_MODE = MODE_MULTI;
    public static final int DEFAULT_SPAN_COUNT = 3;
    public static final int DEFAULT_MAX_SIZE = 9;
    public static final int REQUEST_CODE = 10607;
    public static final String OUTPUT_DIR =
            new File(Environment.getExternalStorageDirectory(), "toothdiary/photo").getPath();
    /**
     * 不预选任何图片
     */
    public static final ArrayList<String> DEFAULT_SELECTED = null;

    /**
     * 选项都放进 "extra_pick_bundle"。ChooseImageActivity 读取列数、单/多选、最大数和是否显示拍照；
     * 预览、裁剪、输出目录、GIF 和预选项按调用方的设置一并带上。
     */
    public static class PhotoPickerBuilder {

        private final Activity activity;
        private final Bundle bundle = new Bundle();
        private int requestCode = REQUEST_CODE;

        public PhotoPickerBuilder(Activity activity) {
            this.activity = activity;
            bundle.putInt("extra_pick_mode", MODE_SINGLE);
        }

        public PhotoPickerBuilder setMaxCount(int maxCount) {
            bundle.putInt("extra_max_size", maxCount);
            return this;
        }

        public PhotoPickerBuilder setColumnCount(int columnCount) {
            bundle.putInt("extra_span_count", columnCount);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            bundle.putBoolean("extra_isneed_camera", showCamera);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            bundle.putBoolean("extra_preview", previewEnabled);
            return this;
        }

        public PhotoPickerBuilder setCrop(boolean crop) {
            bundle.putBoolean("extra_crop", crop);
            return this;
        }

        public PhotoPickerBuilder setOutputDir(String outputDir) {
            bundle.putString("extra_output_dir", outputDir);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            bundle.putBoolean("extra_show_gif", showGif);
            return this;
        }

        public PhotoPickerBuilder setSingleSelect(boolean singleSelect) {
            bundle.putInt("extra_pick_mode", singleSelect ? MODE_SINGLE : MODE_MULTI);
            return this;
        }

        public PhotoPickerBuilder setMode(int mode) {
            bundle.putInt("extra_pick_mode", mode);
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            bundle.putStringArrayList("extra_selected", selected);
            return this;
        }

        public PhotoPickerBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public void start() {
            Intent intent = new Intent(activity, ChooseImageActivity.class);
            intent.putExtra("extra_pick_bundle", bundle);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
