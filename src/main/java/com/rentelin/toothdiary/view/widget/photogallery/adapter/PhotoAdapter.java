/*
 * Drives the photo grid inside MediaChooseActivity: an optional camera tile at position 0, then
 * one thumbnail per entry of photoPaths, with each entry prefixed by currentPath. Selection lives
 * in a LinkedHashMap taken from the activity, keyed and valued by full path. The adapter edits
 * that map directly and calls back into the activity to refresh the options menu, preview, finish
 * or open the camera. The constructor casts its context to MediaChooseActivity. setCurrentPath
 * must be called with a non-null value before binding, because getCurrentPath calls equals on it.
 */
package com.rentelin.toothdiary.view.widget.photogallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.FileUtils;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.photogallery.MediaChooseActivity;
import com.rentelin.toothdiary.view.widget.photogallery.widget.PhotoPicker;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Defaults to 9; the check-box handler and the camera tile both compare the map's size against
     * it.
     */
    public int maxSelectCount = 9;
    /**
     * Defaults to true. setShowCamera does not notify the adapter, so a change after the grid is
     * shown needs a separate refresh.
     */
    boolean showCamera = true;
    int columns;
    public int mode;//单选或多选
    /**
     * Obtained once from the activity in the constructor; every put, remove and clear in this
     * class acts on this map.
     */
    LinkedHashMap selectedPhotos;
    List<String> photoPaths;
    LayoutInflater inflater;
    //保存当前的文件路径
    String currentPath;

    public LinkedHashMap getSelectedPhotos() {
        return selectedPhotos;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public String getCurrentPath() {
        // Appends a slash so a bare name becomes a full path: currentPath "photos" and entry
        // "a.jpg" give "photos/a.jpg". An empty currentPath leaves entries unchanged.
        return currentPath.equals("") ? "" : currentPath + "/";
    }

    int itemSize;
    int screenWidth;
    /**
     * Static so the static holder classes can read it. Each new adapter overwrites it, so holders
     * created afterwards use the latest adapter's cell size.
     */
    public static RecyclerView.LayoutParams itemLayoutParams;

    public PhotoAdapter(Context context, List<String> photoPaths, int column, int mode) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.columns = column;
        this.photoPaths = photoPaths;
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Cells are sized from the full display width: 1080 px over 3 columns gives 360 px
        // squares.
        screenWidth = dm.widthPixels;

        itemSize = screenWidth / columns;
        itemLayoutParams = new RecyclerView.LayoutParams(screenWidth / columns, screenWidth / columns);
        this.mode = mode;
        // A context that is not a MediaChooseActivity throws ClassCastException here.
        selectedPhotos = ((MediaChooseActivity) context).getSelectedPhotos();// 已选择的照片
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5 =
        // 28 px.
        return (int) (dp * scale + 0.5f);// 四舍五入取整
    }

    /**
     * The two view types only need to differ from each other; getItemViewType returns one of them.
     */
    public static int TYPE_IMAGE = 10;
    public static int TYPE_CAMERA = 11;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_CAMERA) {
            view = inflater.inflate(R.layout.item_photo_camera_layout, parent, false);
            return new CameraViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_photo_image_layout, parent, false);
            return new ImageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == TYPE_IMAGE) {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // This full path is captured by all the click handlers below, so keys in
            // selectedPhotos are full paths.
            final String path = getCurrentPath() + getPathAt(position);
            loadImage(path, imageViewHolder.image);
            if (mode == PhotoPicker.MODE_MULTI) {
                //复选
                imageViewHolder.checkBox.setVisibility(View.VISIBLE);
                imageViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A path already in the map is removed. Otherwise it is added only if the
                        // count is below maxSelectCount and the file is under 10485760 bytes. The
                        // early returns skip invalidateOptionsMenu, since nothing changed.
                        if (selectedPhotos.containsKey(path)) {
                            selectedPhotos.remove(path);
                            imageViewHolder.alphaView.setVisibility(View.GONE);
                            imageViewHolder.checkBox.setSelected(false);
                        } else {
                            if (selectedPhotos.size() >= maxSelectCount) {
                                Toast.makeText(context, "最多只能插入" + maxSelectCount + "张图啦（//▽//）", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (FileUtils.getFileSize(path) >= 10 * 1024 * 1024) {//10mb
                                ToastUtils.show(R.string.toast_photo_too_large);
                                return;
                            }
                            selectedPhotos.put(path, path);
                            imageViewHolder.alphaView.setVisibility(View.VISIBLE);
                            imageViewHolder.checkBox.setSelected(true);
                        }
                        ((Activity) context).invalidateOptionsMenu();
                    }
                });
                // Restores the check state from the map on each bind, so a recycled holder does
                // not show the previous photo's state.
                if (selectedPhotos.containsKey(path)) {
                    imageViewHolder.alphaView.setVisibility(View.VISIBLE);
                    imageViewHolder.checkBox.setSelected(true);
                } else {
                    imageViewHolder.alphaView.setVisibility(View.GONE);
                    imageViewHolder.checkBox.setSelected(false);
                }
                imageViewHolder.alphaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MediaChooseActivity) context).previewImage(getSelectedPhotos(), path);
                    }
                });
            } else {
                //单选
                imageViewHolder.checkBox.setVisibility(View.GONE);
                imageViewHolder.alphaView.setVisibility(View.GONE);
                imageViewHolder.image.setClickable(true);
                // Single mode: a tap replaces the whole selection with this one path and finishes
                // the choice at once.
                imageViewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getSelectedPhotos().clear();
                        getSelectedPhotos().put(path, path);
                        ((MediaChooseActivity) context).completeSelection();
                    }
                });
            }
        } else {
            final CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
            cameraViewHolder.cameraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == PhotoPicker.MODE_MULTI) {
                        // Opens the camera only while below the limit: with maxSelectCount 9,
                        // eight selected still allows one more shot.
                        if (getSelectedPhotos().size() < maxSelectCount) {
                            ((MediaChooseActivity) context).openCamera();
                        } else {
                            Toast.makeText(context, "你最多只能选择" + maxSelectCount + "张照片", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Drops any earlier choice first, so the shot becomes the only selection.
                        if (getSelectedPhotos().size() > 0) {
                            getSelectedPhotos().clear();
                        }
                        ((MediaChooseActivity) context).openCamera();
                    }
                }
            });
        }
    }

    public void loadImage(String path, ImageView imageView) {
        // Decodes at half the cell size, for example 180 px for a 360 px cell, with the load
        // animation off.
        ImageLoader.with(imageView).override(itemSize / 2, itemSize / 2).load((Object) new File(path)).animate(false).show();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && showCamera ? TYPE_CAMERA : TYPE_IMAGE;
    }

    public String getPathAt(int position) {
        if(showCamera){
            // With showCamera set, position 0 maps to an empty name and every other position
            // shifts down by one. An index outside photoPaths throws from the list.
            return position == 0 ? "" : photoPaths.get(position-1);
        } else {
            return photoPaths.get(position);
        }
    }

    @Override
    public int getItemCount() {
        // photoPaths must be non-null; 20 paths plus the camera tile give 21 items.
        return showCamera?photoPaths.size()+1:photoPaths.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageButton checkBox;
        View alphaView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // Reads the static params, so the cell size is whatever the most recently constructed
            // adapter set.
            itemView.setLayoutParams(itemLayoutParams);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            alphaView = itemView.findViewById(R.id.alpha_view);
            checkBox = (ImageButton) itemView.findViewById(R.id.checkimages);
        }
    }

    public static class CameraViewHolder extends RecyclerView.ViewHolder {

        public CameraViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(itemLayoutParams);
            cameraLayout = (LinearLayout) itemView.findViewById(R.id.camera_lin);
        }

        /**
         * Set in the constructor from camera_lin, and the cast requires that view to be a
         * LinearLayout.
         */
        public LinearLayout cameraLayout;
    }
}
