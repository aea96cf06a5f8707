/*
 * Runs the image picker screen. It reads the grid and pick options from the "extra_pick_bundle"
 * extra, asks for camera and storage permissions, then scans album images on a background thread
 * and shows them in a grid, with a folder list that the title toggles. The selectedImages list is
 * handed to the adapter through getSelectedPhotos, so the adapter and the activity's callbacks
 * read and change one list, and updateConfirmButton redraws the count after each change. In single
 * mode the first pick or captured photo finishes the activity with RESULT_OK; in multiple mode the
 * confirm button does this. A photo capture keeps its target in cameraFile, which survives
 * recreation so onActivityResult can still find the file.
 */
package com.rentelin.toothdiary.view.widget.photogallery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.common.thread.ThreadPools;
import com.android.only.core.util.DensityUtils;
import com.android.only.core.util.ToastUtils;
import com.android.only.core.util.UiThreadUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.decoration.BaseGridSpacingItemDecoration;
import com.rentelin.toothdiary.view.widget.photogallery.adapter.ChooseImageAdapter;
import com.rentelin.toothdiary.view.widget.photogallery.util.ImageScanner;
import com.rentelin.toothdiary.view.widget.photogallery.mode.ImageFolder;
import com.rentelin.toothdiary.view.widget.photogallery.widget.PhotoPicker;
import com.rentelin.toothdiary.view.widget.photopage.ImagePageActivity;

import didikee.com.permissionshelper.PermissionsHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 打开相册或者拍照界面，单选 多选
 */
public class ChooseImageActivity extends BaseActivity {

    /**
     * When true, the capture intent carries the camera facing extra; read from
     * "extra_font_camera", default false.
     */
    private boolean frontCamera;
    private int spanCount;
    /**
     * Null until the background scan assigns it; in multiple mode a captured photo is inserted at
     * index 0.
     */
    private List<String> allImagePaths;//相册 全部照片
    /**
     * Built from allImagePaths by ImageScanner; its first entry is what the grid shows once
     * loading ends.
     */
    private List<ImageFolder> folderList;
    /**
     * Selection order is kept, with captured photos put in front; this same list is returned under
     * the "data" extra.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Passed to the adapter as its max count and shown as the second number in the confirm text.
     */
    private int maxSize;
    private boolean needCamera;
    /**
     * Only ever compared against PhotoPicker.MODE_SINGLE; any other value behaves as multiple
     * selection.
     */
    private int pickMode;
    /**
     * Request code of the camera intent, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_CAPTURE =0;

    private ImageFolderListLayout folderListLayout;
    private TextView titleTextView;
    private TextView confirmTextView;
    private ImageView backImageView;

    private ChooseImageAdapter adapter;
    /**
     * File in public DCIM that the camera is told to write to; replaced on each takePhoto call.
     */
    private File cameraFile;
    /**
     * Handed to the adapter as its limit toast; null when the caller left the extra out.
     */
    private String promptMessage;


    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra("extra_pick_bundle");
        spanCount = bundle.getInt("extra_span_count", PhotoPicker.DEFAULT_SPAN_COUNT);   //每行显示个数
        pickMode = bundle.getInt("extra_pick_mode", PhotoPicker.MODE_SINGLE);    //默认单选
        maxSize = bundle.getInt("extra_max_size", PhotoPicker.DEFAULT_MAX_SIZE);   //默认是照片 拍摄 图片的最大数
        needCamera = bundle.getBoolean("extra_isneed_camera", true);
        frontCamera = bundle.getBoolean("extra_font_camera", false);
        promptMessage = bundle.getString("extra_prompt_message");
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("state_camera_file");
            if (cameraPath != null) {
                cameraFile = new File(cameraPath);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("state_camera_file", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_choose_image;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Permissions are checked before any view lookup; when already granted, loadAlbumImages
        // starts the background scan at once, and its UI callback only runs later on the main
        // thread, after these fields are assigned.
        initPermissions();
        setTitleBarVisibility(View.GONE);
        backImageView = findViewById(R.id.backImageView);
        titleTextView = findViewById(R.id.titleTextView);
        confirmTextView = findViewById(R.id.confirmTextView);
        folderListLayout = findViewById(R.id.imageFolderListLayout);

        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        // Cells are spaced 3 dp apart, converted to pixels for this screen.
        BaseGridSpacingItemDecoration itemDecoration =
                new BaseGridSpacingItemDecoration(spanCount, DensityUtils.dp2px(this, 3), BaseGridSpacingItemDecoration.IncludeEdgeType.NONE);

        adapter = createAdapter();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Single mode has no confirm button, since a tap finishes at once; in multiple mode
        // updateConfirmButton hides it again while nothing is selected.
        if (PhotoPicker.MODE_SINGLE == pickMode) {
            //既没有多选 按钮，
            confirmTextView.setVisibility(View.GONE);
        } else {
            confirmTextView.setVisibility(View.VISIBLE);
            updateConfirmButton();
        }
    }

    @Override
    public void onDataInit() {

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean showFolderList = folderListLayout.getVisibility() != View.VISIBLE;
                setFolderListVisible(showFolderList);
            }
        });
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnSelectedImages();
            }
        });
        folderListLayout.setListener(new ImageFolderListLayout.OnFolderSelectedListener() {
            @Override
            public void onFolderSelected(ImageFolder imageFolder) {
                setFolderListVisible(false);
                showFolder(imageFolder);
            }
        });
    }



    //显示按钮
    private void updateConfirmButton() {
        if (selectedImages.isEmpty()) {
            confirmTextView.setVisibility(View.GONE);
        } else {
            String confirmTitle = getString(R.string.selected_image_count,
                    selectedImages.size(), maxSize);
            confirmTextView.setText(confirmTitle);
            confirmTextView.setVisibility(View.VISIBLE);
        }
    }

    //显示数据
    private void handleCapturedPhoto() {
        if (cameraFile != null && cameraFile.exists()) {
            String path = cameraFile.getAbsolutePath();
            if (PhotoPicker.MODE_SINGLE == pickMode) {
                selectedImages.clear();
                selectedImages.add(path);
                returnSelectedImages();
            } else {
                scanMediaFile(path);
                allImagePaths.add(0, path);
                selectedImages.add(0, path);
                updateConfirmButton();
                adapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.show(R.string.get_album_image_failed);
        }
    }

    /**
     * Announces the file twice: through the scan broadcast and through MediaScannerConnection with
     * a JPEG MIME type and no completion callback.
     */
    private void scanMediaFile(String path) {
        File file = new File(path);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        MediaScannerConnection.scanFile(this, new String[]{path},
                new String[]{"image/jpeg"}, null);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named by the current milliseconds into a fixed
     * directory under external storage, which is created when absent. It then inserts the file
     * into MediaStore and broadcasts a scan. Failures are printed and never thrown.
     */
    public void saveBitmapToGallery(Context context, Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Tell the media scanner about the new file so that it is immediately available to the user.
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(file.getPath()))));
    }

    //显示相册，数据，
    private void setFolderListVisible(boolean visible) {
        folderListLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        int icon = R.mipmap.ic_album_folder_collapse;
        if (visible) {
            icon = R.mipmap.ic_album_folder_expand;
        }
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
    }

    /**
     * Does nothing on an empty selection, so the confirm button cannot finish with an empty
     * result.
     */
    private void returnSelectedImages() {
        if (!selectedImages.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("data", selectedImages);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The anonymous subclass returns the live selectedImages list, so the adapter always sees the
     * selection that these callbacks change.
     */
    private ChooseImageAdapter createAdapter() {
        ChooseImageAdapter itemAdapter = new ChooseImageAdapter(this, spanCount, pickMode) {
            @Override
            public List<String> getSelectedPhotos() {
                return selectedImages;
            }
        };
        itemAdapter.setMaxCount(maxSize);
        itemAdapter.setShowCamera(needCamera);
        itemAdapter.setLimitToast(promptMessage);
        itemAdapter.setListener(new ChooseImageAdapter.ChooseListener() {
            @Override
            public void onImageSelected(String path) {
                selectedImages.add(path);
                updateConfirmButton();
                // In single mode the first pick ends the screen immediately with that one path.
                if (PhotoPicker.MODE_SINGLE == pickMode) {
                    returnSelectedImages();
                }
            }

            @Override
            public void onImageDeselected(String path) {
                selectedImages.remove(path);
                updateConfirmButton();
            }

            @Override
            public void onCameraClick() {
                takePhoto();
            }

            @Override
            public void onPreviewClick(String path) {
                previewImage(path);
            }

            @Override
            public void onImageClick(String path) {
                // Unlike preview, this opens only the tapped image.
                String[] images = new String[]{path};
                ImagePageActivity.startPagerWithFilePaths(ChooseImageActivity.this, 0, images);
            }

        });

        return itemAdapter;
    }

    //相册，显示数据
    void loadAlbumImages() {

        ThreadPools.executeBackground(new Runnable() {
            @Override
            public void run() {
                allImagePaths = ImageScanner.queryImagePaths(ChooseImageActivity.this);
                folderList = ImageScanner.buildFolders(allImagePaths);
                UiThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        folderListLayout.setImageFolderList(folderList);
                        // The first folder is shown; a non-subfolder entry shows the whole album.
                        showFolder(folderList.get(0));
                    }
                });
            }
        });
    }

    /**
     * A non-subfolder entry shows every scanned image, plus the camera cell if needCamera is set.
     * A subfolder shows only the images ImageScanner lists for it, and the camera cell is hidden.
     */
    private void showFolder(ImageFolder folder) {
        List<String> imageList;
        if (!folder.isSubFolder()) {
            titleTextView.setText(R.string.all_album);
            adapter.setShowCamera(needCamera);
            imageList = allImagePaths;
            adapter.setPhotoPaths(imageList);
            adapter.notifyDataSetChanged();
        } else {
            titleTextView.setText(folder.getName());
            imageList = ImageScanner.listFolderImages(folder);
            adapter.setShowCamera(false);
            adapter.setPhotoPaths(imageList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes a new target file each time and passes it as a file Uri in EXTRA_OUTPUT. When
     * frontCamera is set it adds the string extra "android.intent.extras.CAMERA_FACING" with value
     * 1; otherwise it sets EXTRA_VIDEO_QUALITY to 1.
     */
    void takePhoto() {
        cameraFile = createCameraFile();
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);// 启动系统相机
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        if (frontCamera) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        } else {
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        }
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    /**
     * Finds the tapped path by linear search. Example: selection [a, b, c] and path b gives start
     * page 1; a path not in the selection starts at 0.
     */
    private void previewImage(String path) {
        int currentItem = 0;
        for (int i = 0; i < selectedImages.size(); i++) {
            if (selectedImages.get(i).equals(path)) {
                currentItem = i;
                break;
            }
        }
        String[] mediasItem = new String[selectedImages.size()];
        for (int i = 0; i < selectedImages.size(); i++) {
            mediasItem[i] = selectedImages.get(i);
        }
        ImagePageActivity.startPagerWithFilePaths(this, currentItem, mediasItem);
    }

    @SuppressLint("SimpleDateFormat")
    public File createCameraFile() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = String.format("IMG_%s.jpg", format.format(
                new Date(System.currentTimeMillis())));
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), fileName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is also destroyed in initPermissions when every permission was already
        // granted.
        permissionsHelper.onDestroy();
    }


    /******** 权限管理 **********************/
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Created in initPermissions; permission and activity results are forwarded to it.
     */
    private PermissionsHelper permissionsHelper;

    /**
     * If any permission is missing it starts a request, and the listener then loads the album on
     * grant or finishes on denial. If all are held, the album loads at once.
     */
    private void initPermissions(){
        permissionsHelper = new PermissionsHelper(this, PERMISSIONS, null);
        if (!permissionsHelper.checkAllPermissions(PERMISSIONS)) {
            permissionsHelper.startRequestNeedPermissions(); //申请权限
        } else {
            permissionsHelper.onDestroy();
            loadAlbumImages();
        }

        permissionsHelper.setonAllNeedPermissionsGrantedListener(new PermissionsHelper.onAllNeedPermissionsGrantedListener() {
            @Override
            public void onAllNeedPermissionsGranted() {
                loadAlbumImages();
            }

            @Override
            public void onPermissionsDenied() {
                finish();
            }

            @Override
            public void hasLockForever() {

            }

            @Override
            public void onBeforeRequestFinalPermissions(PermissionsHelper permissionsHelper) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the helper fire the listener set in initPermissions.
        permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper sees every result first; only RESULT_OK capture results are handled, so a
        // cancelled camera leaves the selection unchanged.
        permissionsHelper.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_CAPTURE:
                    handleCapturedPhoto();
                    break;
                default:
                    break;
            }
        }
    }
    /***********************  end ************************/
}
