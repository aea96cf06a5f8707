/*
 * Shows one image in a zoomable PhotoView from one of three sources, chosen by the "type"
 * argument: a resource id, a URL or a file path. A factory method stores the type and source in
 * the arguments bundle. onCreate reads back only the field matching that type, onCreateView
 * inflates the photo view and progress bar, and onActivityCreated starts the ImageLoader request,
 * hiding the progress bar from the loader's callbacks. Tapping the photo finishes the host
 * activity. A URL image taller than the screen's aspect ratio is shifted to show its top, then
 * fetched again as a file on a background thread and swapped in as a FileDrawable.
 */
package com.rentelin.toothdiary.view.widget.photopage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.opengl.GLES10;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.only.core.common.image.FileDrawable;
import com.android.only.core.common.image.ImageLoadListener;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.common.thread.ThreadPools;
import com.android.only.core.util.FileManager;
import com.android.only.core.util.FileUtils;
import com.android.only.core.util.ScreenUtils;
import com.android.only.core.util.ToastUtils;
import com.android.only.core.util.UiThreadUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog;
import com.rentelin.toothdiary.view.widget.dialog.LoadingDialog;

import java.io.File;
import java.util.concurrent.ExecutionException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 显示图片的组件页面
 */
public class ImageDetailFragment extends Fragment {
    /**
     * Created in onCreateView; every load targets it and it carries the tap-to-close listener.
     */
    private PhotoView photoView;

    /**
     * Set in onCreate only for TYPE_URL; the save action in showActionMenu also copies from this
     * URL.
     */
    private String imageUrl;

    private ProgressBar loadingBar;

    /**
     * Read only when the type is TYPE_RES_ID; otherwise it stays 0.
     */
    private int resId;

    /**
     * One of ImagePageActivity's TYPE_ constants, or 0 when there are no arguments, which matches
     * no branch so nothing is loaded.
     */
    private int imageType;

    /**
     * Read only when the type is TYPE_FILE_PATH.
     */
    private String filePath;

    /**
     * Host captured in onCreate; it gives the screen size in the URL load callback and owns the
     * action sheet.
     */
    private Activity activity;

    /**
     * Largest texture edge reported by GLES10, read once in onCreate.
     */
    private int maxTextureSize;

    /**
     * Always tags the arguments as TYPE_URL, unlike the other two factories, which store whatever
     * type the caller passes. The keys must match those read in onCreate.
     */
    public static ImageDetailFragment newInstanceWithUrl(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putInt("type", ImagePageActivity.TYPE_URL);
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    /**
     * The type is stored as given; onCreate reads "resId" only when it equals TYPE_RES_ID.
     */
    public static ImageDetailFragment newInstanceWithResId(int type, int resId) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("resId", resId);
        f.setArguments(args);

        return f;
    }

    /**
     * The type is stored as given; onCreate reads "filePath" only when it equals TYPE_FILE_PATH.
     */
    public static ImageDetailFragment newInstanceWithFilePath(int type, String filePath) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("filePath", filePath);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        int[] maxSize = new int[1];
        // glGetIntegerv writes the limit into the single slot of maxSize, starting at offset 0.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize,0);
        maxTextureSize = maxSize[0];
        // Without arguments the type becomes 0, and none of the branches below sets a source
        // field.
        imageType = getArguments() != null ? getArguments().getInt("type") : 0;
        if (imageType == ImagePageActivity.TYPE_RES_ID) {
            resId = getArguments() != null ? getArguments().getInt("resId") : 0;
        } else if (imageType == ImagePageActivity.TYPE_URL) {
            imageUrl = getArguments() != null ? getArguments().getString("url") : null;
        } else if (imageType == ImagePageActivity.TYPE_FILE_PATH) {
            filePath = getArguments() != null ? getArguments().getString("filePath") : null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        final View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        photoView = (PhotoView) v.findViewById(R.id.image);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Any single tap on the image closes the whole pager activity, not just this page.
                getActivity().finish();
            }
        });
        loadingBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shown before the request starts; each branch's listener sets it back to GONE.
        loadingBar.setVisibility(View.VISIBLE);
        if (imageType == ImagePageActivity.TYPE_RES_ID) {
            ImageLoader.with(getActivity())
                    .load(Integer.valueOf(resId))
                    .placeholder(0)
                    .listener(new ImageLoadListener() {
                        @Override
                        public void onLoaded(Drawable drawable) {
                            loadingBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailed(Exception e) {
                            loadingBar.setVisibility(View.GONE);
                        }
                    })
                    .into(photoView);
        } else if (imageType == ImagePageActivity.TYPE_URL) {
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.with(getActivity())
                        .load(imageUrl)
                        .placeholder(0)
                        .animate(false)
                        .listener(new ImageLoadListener() {
                            @Override
                            public void onLoaded(Drawable drawable) {
                                // Example: image 1000x4000 on a 1080x1920 screen gives sh = 4.0
                                // and ws ≈ 1.78, so the image counts as long.
                                float imageWidth = drawable.getIntrinsicWidth();
                                float imageHeight = drawable.getIntrinsicHeight();
                                int screenWidth = ScreenUtils.getScreenWidth((Context) activity);
                                float screenHeight = ScreenUtils.getScreenHeight((Context) activity);
                                // Both ratios are height over width, so sh > ws means the image is
                                // proportionally taller than the screen.
                                float sh = imageHeight / imageWidth;
                                float ws = screenHeight / screenWidth;
                                // The larger factor is the one CENTER_CROP applies so the image
                                // covers the screen; in the example above max(1.08, 0.48) = 1.08.
                                float scale = Math.max(screenWidth / imageWidth, screenHeight
                                        / imageHeight);
                                // 长图：居中裁剪后下移，从图片顶部开始显示
                                if (sh > ws) {
                                    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    Matrix matrix = new Matrix();
                                    // CENTER_CROP centres the scaled image, so its top sits
                                    // (scaledHeight - screenHeight) / 2 above the screen; in the
                                    // example (1.08*4000 - 1920) / 2 = 1200, and moving down by
                                    // 1200 brings the image's top edge to the screen's top.
                                    matrix.postTranslate(0, (scale * imageHeight - screenHeight) / 2);
                                    photoView.setDisplayMatrix(matrix);
                                } else {
                                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }

                                // Long images are fetched again as a file and shown as a
                                // FileDrawable, and the progress bar stays up until that swap
                                // finishes.
                                if (sh > ws) {
                                    ThreadPools.executeBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // fetchFile blocks until the file is ready, which is
                                                // why it runs on a background thread; its checked
                                                // failures are the ExecutionException and
                                                // InterruptedException caught below.
                                                File sourceFile = ImageLoader.with(getContext())
                                                        .load(imageUrl)
                                                        .fetchFile();
                                                final FileDrawable imageDrawable = new FileDrawable(getActivity(), sourceFile.getAbsolutePath());
                                                // Setting the drawable and hiding the bar are view
                                                // changes, so they are posted to the UI thread.
                                                UiThreadUtils.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (imageDrawable != null) {
                                                            photoView.setImageDrawable(imageDrawable);
                                                        }
                                                        loadingBar.setVisibility(View.GONE);
                                                    }
                                                });
                                            } catch (ExecutionException e) {
                                                e.printStackTrace();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                } else {
                                    // Images that are not long are finished as soon as the loader
                                    // delivers them.
                                    loadingBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailed(Exception e) {
                                // Both the exception and the bar are null-checked before use.
                                if (e != null) {
                                    e.printStackTrace();
                                }
                                if (loadingBar != null) {
                                    loadingBar.setVisibility(View.GONE);
                                }
                            }
                        })
                        .error(R.mipmap.default_user_icon)
                        .into(photoView);
            }
        } else if (imageType == ImagePageActivity.TYPE_FILE_PATH) {
            // An empty or null path starts no request.
            if (!TextUtils.isEmpty(filePath)) {
                ImageLoader.with(getActivity())
                        .load((Object) new File(filePath))
                        .placeholder(0)
                        .listener(new ImageLoadListener() {
                            @Override
                            public void onLoaded(Drawable drawable) {
                                loadingBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailed(Exception e) {
                                loadingBar.setVisibility(View.GONE);
                            }
                        })
                        .into(photoView);
            }
        }
    }

    /**
     * Shows an action sheet built from R.array.img_action_list; clicking any item, whatever its
     * position, saves the current URL image to the download directory.
     */
    private void showActionMenu() {
        new ActionSheetDialog()
                .setActivity(activity)
                .setItems(getResources().getStringArray(R.array.img_action_list))
                .setOnItemClickListener(new ActionSheetDialog.ActionSheetItemListener() {
                    @Override
                    public void onItemClick(View view, int itemPosition) {
                        // Shown before the background copy starts and dismissed on the UI thread
                        // once the copy has ended.
                        final LoadingDialog dialog = new LoadingDialog(getActivity());
                        dialog.show();
                        ThreadPools.executeBackground(new Runnable() {
                            @Override
                            public void run() {
                                boolean isSave = false;
                                File fileSource = null;
                                try {
                                    // fetchFile blocks, so it runs inside the background task.
                                    fileSource = ImageLoader.with(ImageDetailFragment.this)
                                            .load(imageUrl)
                                            .fetchFile();
                                    if (fileSource != null && fileSource.exists()) {
                                        // A millisecond timestamp name keeps repeated saves from
                                        // overwriting each other, unless two saves fall in the
                                        // same millisecond.
                                        String fileName = System.currentTimeMillis() + ".jpg";
                                        File fileTarget = new File(FileManager.getDownloadDirPath(), fileName);
                                        isSave = FileUtils.copyFile(fileSource, fileTarget);
                                        // A target left by a failed copy is deleted.
                                        if (!isSave) {
                                            fileTarget.delete();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // isSave is still false after a missing source, a failed copy or
                                // any exception, and all three show the failure toast.
                                if (isSave) {
                                    ToastUtils.show(getString(R.string.save_success_with_path, FileManager.getDownloadDirPath()));
                                } else {
                                    ToastUtils.show(R.string.save_fail);
                                }

                                UiThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Exceptions raised while dismissing the dialog are
                                        // printed instead of propagating.
                                        try {
                                            dialog.dismiss();
                                            isAdded();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                    }
                })
                .show();
    }
}
