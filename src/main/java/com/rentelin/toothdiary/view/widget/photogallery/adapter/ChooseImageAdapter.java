/*
 * Backs a photo grid in a RecyclerView: an optional camera tile at position 0, then one square
 * thumbnail for each path in photoPaths, with each cell one column's share of the screen width.
 * The adapter keeps no selection of its own. It reads the current selection from the subclass's
 * getSelectedPhotos and reports camera taps, image taps, selection toggles and preview taps
 * through ChooseListener, whose handlers are where that list changes. Single mode hides check
 * marks and treats a tap as the choice. Multi mode enforces maxCount and a file-size limit before
 * reporting a selection.
 */
package com.rentelin.toothdiary.view.widget.photogallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.ScreenUtils;
import com.android.only.core.util.FileUtils;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.photogallery.widget.PhotoPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ChooseImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Upper bound checked by isFull. It stays 0 until setMaxCount is called, and at 0 every
     * multi-mode selection attempt and camera tap shows the limit toast.
     */
    private int maxCount;

    // 添加拍摄照片
    private static final int TYPE_CAMERA = 0;
    // 加载图片
    private static final int TYPE_IMAGE = 1;
    // 10mb
    private static final int MAX_FILE_SIZE = 10 * 1024 * 1024;

    private Context context;
    // 单选或多选模式
    private int mode;
    /**
     * When true the grid has one extra leading item, so getPathAt and getItemCount shift positions
     * by one against photoPaths.
     */
    private boolean showCamera;
    /**
     * When null or empty, the limit toast falls back to the max_choose_image_limit string
     * formatted with maxCount.
     */
    private String limitToast;
    /**
     * Side of one square cell in pixels, also handed to the image loader so thumbnails are decoded
     * at cell size.
     */
    private int itemSize;

    /**
     * Held by reference; addPhoto inserts into whatever list object was last given to
     * setPhotoPaths.
     */
    private List<String> photoPaths;
    /**
     * A single LayoutParams instance is applied to every holder this adapter creates, so all cells
     * share one square size.
     */
    private RecyclerView.LayoutParams itemLayoutParams;
    private LayoutInflater inflater;

    /**
     * May be null; each callback site checks it, so without a listener taps only change the check
     * mark or show toasts.
     */
    private ChooseListener listener;

    public ChooseImageAdapter(Context context, int columns, int mode) {
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Integer division: a 1080 px screen with 4 columns gives 270 px cells, while 7 columns
        // gives 154 px and leaves 2 px unused. A columns value of 0 throws ArithmeticException.
        itemSize = screenWidth / columns;
        itemLayoutParams = createLayoutParams(screenWidth, columns);
    }

    private RecyclerView.LayoutParams createLayoutParams(int screenWidth, int columns) {
        return new RecyclerView.LayoutParams(screenWidth / columns, screenWidth / columns);
    }

    /**
     * A null selection list counts as zero selected.
     */
    private int getSelectedCount() {
        List<String> selectedImages = getSelectedPhotos();
        return selectedImages == null ? 0 : selectedImages.size();
    }

    private boolean isSelected(String path) {
        List<String> list = getSelectedPhotos();
        return list != null && list.contains(path);
    }

    /**
     * 已选照片数量是否达到上限
     *
     * @return 已达上限
     */
    private boolean isFull() {
        // Uses >=, so reaching maxCount already counts as full: with maxCount 3 and 3 selected, a
        // fourth selection is refused.
        return getSelectedCount() >= maxCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The layout follows getItemViewType, so only position 0 with showCamera set inflates the
        // camera layout.
        View itemView = inflater.inflate(viewType == TYPE_CAMERA
                        ? R.layout.item_photo_camera_layout
                        : R.layout.item_photo_image_layout
                , parent, false);
        return viewType == TYPE_CAMERA ? new CameraHolder(itemView) : new ImageHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        if (viewType == TYPE_CAMERA) {
            bindCameraHolder((CameraHolder) holder);
        } else if (TYPE_IMAGE == viewType) {
            bindImageHolder((ImageHolder) holder, position);
        }
    }

    /**
     * In single mode the subclass's selection list is cleared before the listener opens the
     * camera, so the new shot replaces any earlier pick. In multi mode a full selection shows the
     * limit toast instead. The cleared list must be mutable.
     */
    private void bindCameraHolder(final CameraHolder holder) {
        holder.cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View param1View) {
                List<String> selectedImages = getSelectedPhotos();
                if (PhotoPicker.MODE_SINGLE == mode) {
                    if (selectedImages != null) {
                        selectedImages.clear();
                    }
                    if (listener != null) {
                        listener.onCameraClick();
                    }
                } else if (isFull()) {
                    if (TextUtils.isEmpty(limitToast)) {
                        ToastUtils.show(context.getString(R.string.max_choose_image_limit, maxCount));
                    } else {
                        ToastUtils.show(limitToast);
                    }
                } else {
                    if (listener != null) {
                        listener.onCameraClick();
                    }
                }
            }
        });
    }

    /**
     * Listeners are set again on every bind because holders are recycled. Each click handler
     * captures the path bound now, so taps always refer to the photo currently shown in that cell.
     */
    private void bindImageHolder(final ImageHolder holder, int position) {
        final String path = getPathAt(position);
        loadThumbnail(holder, path);
        // In single mode the tap itself is the choice: onImageSelected fires with no count or
        // file-size check, and the check mark and overlay stay hidden.
        if (PhotoPicker.MODE_SINGLE == mode) {
            holder.checkBox.setVisibility(View.GONE);
            holder.alphaView.setVisibility(View.GONE);
            holder.image.setClickable(true);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageSelected(path);
                    }
                }
            });
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.image.setClickable(true);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(path);
                    }
                }
            });
            // 已选择对号
            final boolean isSelected = isSelected(path);
            // The check state has to be restored from the selection on every bind. Otherwise a
            // recycled holder would keep the previous photo's overlay and check mark.
            holder.alphaView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            holder.checkBox.setSelected(isSelected);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(holder, path);
                }
            });
            // The overlay is visible only for selected photos, so only selected cells route taps
            // to onPreviewClick.
            holder.alphaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPreviewClick(path);
                    }
                }
            });
        }
    }

    /**
     * Updates the holder's views at once, but the adapter never edits the selection list here. The
     * listener must add or remove the path; otherwise the next rebind, which reads
     * getSelectedPhotos, restores the old state.
     */
    private void toggleSelection(final ImageHolder holder, String path) {
        if (isSelected(path)) { // 如果照片已被选中，就取消选中
            holder.alphaView.setVisibility(View.GONE);
            holder.checkBox.setSelected(false);
            if (listener != null) {
                listener.onImageDeselected(path);
            }
        } else {
            // 个数限制
            if (isFull()) {
                if (TextUtils.isEmpty(limitToast)) {
                    ToastUtils.show(context.getString(R.string.max_choose_image_limit, maxCount));
                } else {
                    ToastUtils.show(limitToast);
                }
            }
            // 文件大小限制
            else if (FileUtils.getFileSize(path) >= MAX_FILE_SIZE) {
                ToastUtils.show(R.string.toast_photo_too_large);
            } else {
                holder.alphaView.setVisibility(View.VISIBLE);
                holder.checkBox.setSelected(true);
                if(listener != null){
                    listener.onImageSelected(path);
                }
            }
        }
    }

    private void loadThumbnail(ImageHolder holder, String path) {
        // getPathAt returns null for positions outside photoPaths, and those positions skip
        // loading.
        if (path != null) {
            // Decodes at itemSize by itemSize, with the load animation turned off.
            ImageLoader.with(context).override(itemSize, itemSize).load((Object) new File(path)).animate(false).into(holder.image);
        }
    }

    /**
     * With showCamera set, position 3 maps to index 2. Returns null when photoPaths is null or the
     * shifted index falls outside the list.
     */
    private String getPathAt(int position) {
        String result = null;
        if (photoPaths != null) {
            if (showCamera){
                position--;
            }
            if (position >= 0 && position < photoPaths.size()){
                result = photoPaths.get(position);
            }
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @Override
    public int getItemCount() {
        // With 5 paths and the camera tile shown this gives 6; with no list and no camera it gives
        // 0.
        int itemCount = photoPaths == null ? 0 : photoPaths.size();
        if (showCamera) {
            itemCount++;
        }
        return itemCount;
    }

    private class CameraHolder extends RecyclerView.ViewHolder {
        private View cameraView;

        public CameraHolder(View itemView) {
            super(itemView);
            // Replaces the layout XML's params, so every cell is sized by itemLayoutParams when it
            // is created.
            itemView.setLayoutParams(itemLayoutParams);
            cameraView = itemView.findViewById(R.id.camera_lin);
        }
    }

    private class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageButton checkBox;
        View alphaView;

        public ImageHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(itemLayoutParams);
            image = itemView.findViewById(R.id.iv_image);
            checkBox = itemView.findViewById(R.id.checkimages);
            alphaView = itemView.findViewById(R.id.alpha_view);
        }
    }

     // Set whether the fist item is camera.
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        // Showing or hiding the camera tile shifts every position by one, so the whole data set is
        // refreshed.
        notifyDataSetChanged();
    }

    // Set the max selected count of photos.
    public void setMaxCount(int count) {
        // No refresh follows, because the limit is only read when a tap is handled.
        maxCount = count;
    }

    // Set photo paths, and notify view changed.
    public void setPhotoPaths(List<String> photoPaths) {
        this.photoPaths = photoPaths;
        notifyDataSetChanged();
    }

    // Add a new photo path to photo paths.
    public void addPhoto(String path) {
        if (photoPaths == null) {
            photoPaths = new ArrayList<>();
        }
        // Index 0 puts the new photo first, directly after the camera tile when it is shown.
        photoPaths.add(0, path);
        notifyDataSetChanged();
    }

    // 自定义文案提醒
    public void setLimitToast(String limitToast) {
        this.limitToast = limitToast;
    }

    public void setListener(ChooseListener listener) {
        this.listener = listener;
    }

    /**
     * The current selection, read by isSelected, isFull and the camera handler. Null counts as
     * nothing selected.
     */
    public abstract List<String> getSelectedPhotos();

    /**
     * onImageSelected and onImageDeselected are the only points where the adapter expects the
     * selection behind getSelectedPhotos to change.
     */
    public interface ChooseListener{
        void onCameraClick();

        void onImageClick(String path);

        void onImageSelected(String path);

        void onImageDeselected(String path);

        void onPreviewClick(String path);
    }
}
