/*
 * Lets the user write a post from text, up to six picked images and a visibility choice, then
 * publishes it. A publish tap checks for images, fetches an upload token, compresses and uploads
 * every image under a key ending in its index, rebuilds the image order from those keys and
 * finally posts the content, visibility and comma-joined URLs. uploadedPaths and imageUrlString
 * carry the last complete batch across taps, so an unchanged selection skips the upload. A layout
 * listener moves tvFuzhu down by the keyboard height, and a successful post notifies listeners
 * through EventBus and closes the screen.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.BitmapUtils;
import com.android.only.core.util.KeyboardUtils;
import com.android.only.core.util.StringUtils;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.common.http.QiniuUploadSetting;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.DynamicRefreshEvent;
import com.rentelin.toothdiary.common.event.UserCarrier;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.ImageCompressor;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.QiniuEntity;
import com.rentelin.toothdiary.view.fragment.HomeFragment2;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog2;
import com.rentelin.toothdiary.view.widget.dialog.OnItemSelectedListener;
import com.rentelin.toothdiary.view.widget.image.EditPickImgView;
import com.rentelin.toothdiary.view.widget.photogallery.widget.PhotoPicker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DynamicIssueActivity extends BaseActivity {

    @BindView(R.id.ll)
    LinearLayout mll;
    @BindView(R.id.tv_fuzhu)
    TextView tvFuzhu;
    @BindView(R.id.content_edt)
    EditText contentEdt;
    @BindView(R.id.tv_visity)
    TextView tvVisity;
    @BindView(R.id.create_repic_scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.edit_pick_img_view)
    EditPickImgView editPickImgView;

    /**
     * Starts this screen from the given activity with no extras, so every post begins empty.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, DynamicIssueActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_dynamic_issue;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Binding must run before setUpImagePicker, which uses editPickImgView.
        ButterKnife.bind(this);
        setTitle("发布动态");
        setUpImagePicker();
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        setRightAction("发布", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publishDynamic();
            }
        });

        // Runs after every layout pass, including the one caused by the soft keyboard opening or
        // closing, so the margin follows the keyboard.
        contentEdt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                // The part of the root view below the visible frame is taken as the keyboard
                // height: with a root height of 1920 and a visible bottom of 1200, tvFuzhu gets a
                // top margin of 720.
                int keypadHeight = screenHeight - r.bottom;
                // Setting the same margin again would request yet another layout pass, without end.
                if (((LinearLayout.LayoutParams) tvFuzhu.getLayoutParams()).topMargin == keypadHeight) return;
                // The copy keeps the existing width and height and replaces only the margins.
                LinearLayout.LayoutParams layoutp = new LinearLayout.LayoutParams(tvFuzhu.getLayoutParams());
                layoutp.setMargins(0, keypadHeight, 0, 0);
                tvFuzhu.setLayoutParams(layoutp);
            }
        });

        tvVisity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVisibilityDialog();

            }
        });
    }

    //选择可见范围
    private void showVisibilityDialog() {
        String[] items = {"公开", "仅自己可见"};
        ActionSheetDialog2 dialog = new ActionSheetDialog2(this, items, null);
        // Not cancelable, so the sheet closes only through a selection, which also dismisses it.
        dialog.setCancelable(false).show();
        dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen label is shown and its index is kept as the visibility value sent
                // with the post.
                tvVisity.setText(items[position]);
                visibility = position;
                dialog.dismiss();
            }
        });
    }


    /**
     * Handles the publish tap. At least one image is required. If imageUrlString is still empty or
     * the picked images changed since the last upload, an upload token is fetched and the images
     * are uploaded first. Otherwise the earlier uploaded
     * URLs are reused and the post is sent directly.
     */
    private void publishDynamic() {
        String content = contentEdt.getText().toString();
        // Both a null and an empty image list stop here, so the upload and submit steps always
        // start with at least one image.
        if (editPickImgView.getImgUrlList() == null || editPickImgView.getImgUrlList().size() == 0) {
            ToastUtils.show("请添加图片");
            return;
        }
        // List equals compares the paths in order, so reordering, adding or removing an image
        // forces a new upload; on the first tap uploadedPaths is null and imageUrlString is empty,
        // which also selects the upload.
        if (TextUtils.isEmpty(imageUrlString) || !editPickImgView.getImgUrlList().equals(uploadedPaths)) {
            fetchUploadToken();

        } else {
            submitDynamic();

        }
    }

    /**
     * 获取七牛上传凭证
     */
    private void fetchUploadToken() {
        OkGo.get(ApiUrls.qiNiuUpTokenUrl)
                .execute(new ErrorHandlingCallback<LzyResponse<QiniuEntity>>(this, true) {

                    @Override
                    public void onSuccess(LzyResponse<QiniuEntity> dataLzyResponse, Call call, Response response) {
                        LogUtils.logResponse(dataLzyResponse);
                        // Only a successful response carries the token and domain that
                        // uploadImages needs; otherwise the server message is shown and nothing is
                        // uploaded.
                        if (dataLzyResponse.isSuccess()) {
                            QiniuEntity qiniuEntity = dataLzyResponse.data;
                            uploadImages(qiniuEntity);
                        } else {
                            ToastUtils.show(dataLzyResponse.getMsg());
                        }
                    }
                });
    }

    //上传到七牛完成之后，返回的url链接
    private List<String> uploadedUrls = new ArrayList<>();

    /**
     * The uploaded URLs in the order the images were picked, rebuilt from the index at the end of
     * each key.
     */
    private List<String> sortedUrls = new ArrayList<>();

    /**
     * Comma-joined sortedUrls of the last complete batch; publishDynamic reuses it and
     * submitDynamic sends it as imgurls.
     */
    private String imageUrlString;

    //上次上传所用的本地图片路径
    private List<String> uploadedPaths;

    //可见范围
    private int visibility = 0;


    /**
     * Compresses each picked image to a JPEG and uploads them all at once. Uploads finish in any
     * order. The post is sent only when the count of successful uploads equals the number of
     * files. A failed upload shows a retry toast, and that count is then never reached for this batch.
     */
    private void uploadImages(QiniuEntity qiniuEntity) {

        List<String> files = new ArrayList<>();
        // Both lists are cleared so URLs from an earlier, possibly partial, batch do not count
        // toward this one.
        uploadedUrls.clear();
        sortedUrls.clear();
        if (editPickImgView.getImgUrlList() != null && editPickImgView.getImgUrlList().size() != 0) {
            // A copy, so later changes to the picker list show up as a difference in
            // publishDynamic.
            uploadedPaths = new ArrayList<>(editPickImgView.getImgUrlList());
            ToastUtils.show("正在上传图片中...");
            for (int i = 0; i < editPickImgView.getImgUrlList().size(); i++) {
                String url = editPickImgView.getImgUrlList().get(i);
                String fileName = "issue_img_" + Math.random();
                // All images are compressed before any upload starts, so files has the same size
                // and order as the picked list.
                files.add(ImageCompressor.compressAndSaveJpeg(url, fileName).getPath());
            }


            for (int i = 0; i < files.size(); i++) {
                String uriPath = files.get(i);
                if (!TextUtils.isEmpty(uriPath)) {
                    Date currentTime = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    // The loop index comes last, so the key and the resulting URL end with the
                    // image's position; the sort below reads only that final character.
                    String key = "dynamic_" + formatter.format(currentTime) + i;
                    Log.e("dy", "doBatchUploadImgs: key == " + key);
                    // Uploads run asynchronously and may complete in any order, and every
                    // completion handler adds to the same uploadedUrls and sortedUrls.
                    QiniuUploadSetting.newUploadManager().put(uriPath, key, qiniuEntity.getUptoken(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            try {
                                if (info.isOK()) {
                                    //上传图片返回地址
                                    uploadedUrls.add("http://" + qiniuEntity.getDomain() + "/" + key);
                                    Log.e("dy", "complete: url == http://" + qiniuEntity.getDomain() + "/" + key);
                                    // Only the completion that brings the count up to the number
                                    // of files does the sorting and the submit.
                                    if (uploadedUrls.size() == files.size()) {
                                        // 按 key 末位的序号恢复图片顺序
                                        for (int i1 = 0; i1 < uploadedUrls.size(); i1++) {
                                            for (int i2 = 0; i2 < uploadedUrls.size(); i2++) {
                                                String url = uploadedUrls.get(i2);
                                                int counts = Integer.parseInt(url.substring(url.length() - 1, url.length()));
                                                if (sortedUrls.size() == counts) {
                                                    sortedUrls.add(url);

                                                }
                                            }

                                        }
                                        // Stored before submitting, so a later tap with the same
                                        // images can skip the upload.
                                        imageUrlString = StringUtils.join(sortedUrls, ",");
                                        Log.e("dy", "complete: strUrl == " + imageUrlString);
                                        submitDynamic();
                                    }
                                } else {
                                    ToastUtils.show("图片上传失败，请重试");
                                    Log.e("dy", "complete: info.message == " + info.error);
                                }

                            } catch (Exception e) {
                                ToastUtils.show("图片上传失败，请重试");
                                Log.e("dy", "complete: e == " + e.getMessage());
                            }
                        }
                    }, null);

                }

            }

        }
    }


    private synchronized void uploadImage(String picPath, QiniuEntity qiniuEntity) {

    }

    /**
     * 提交动态
     */
    private void submitDynamic() {
        String content = contentEdt.getText().toString();
        // This check runs after the upload, so a missing text leaves the uploaded batch stored for
        // the next tap.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请填写动态内容");
            return;
        }
        PostRequest request = OkGo.post(ApiUrls.issueDynamicUrl);

        Log.e("dy", "doSubmitDynamic: content === " + content);
        request.params("content", content);

        // 0 for the first dialog entry and 1 for the second, as set in showVisibilityDialog.
        request.params("visibility", visibility);
        if (!TextUtils.isEmpty(imageUrlString)) {
            request.params("imgurls", imageUrlString);
        }
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this) {
            @Override
            public void onSuccess(LzyResponse<Object> dataLzyResponse, Call call, Response response) {
                LogUtils.logResponse(dataLzyResponse);
                if (dataLzyResponse.isSuccess()) {
                    ToastUtils.show("动态发布成功");
                    // On success, listeners get the refreshed user and a DynamicRefreshEvent
                    // before this screen closes.
                    EventBus.getDefault().post(new UserCarrier(PreferenceCache.getUser()));
                    EventBus.getDefault().post(new DynamicRefreshEvent());
                    // finish only schedules the close, so the home reload on the next line still
                    // runs inside this callback.
                    finish();
                    HomeFragment2.instance.reloadHome();
                } else {
                    ToastUtils.show(dataLzyResponse.getMsg());
                }

            }
        });
    }


    private void setUpImagePicker() {

        // Each tap on the add item opens the picker; the position argument is not used.
        editPickImgView.setOnAddClickListener(new EditPickImgView.OnAddClickListener() {
            @Override
            public void onAddClick(int position) {
                openImagePicker();
            }
        });

    }

    /**
     * 选择照片
     */
    private void openImagePicker() {
        KeyboardUtils.hideKeyboardForView(getCurrentFocus());
        if (editPickImgView.getImgUrlList().size() < 6) {
            // Only the free slots can be picked: with four images already chosen, remainCount is
            // 2.
            int remainCount = 6 - editPickImgView.getImgUrlList().size();
            // The picker returns its selection to onActivityResult under PhotoPicker.REQUEST_CODE.
            new PhotoPicker.PhotoPickerBuilder(this)
                    .setShowCamera(false).setSingleSelect(false).setMaxCount(remainCount).setColumnCount(3)
                    .setSelected(PhotoPicker.DEFAULT_SELECTED).start();
        } else if (editPickImgView.getImgUrlList().size() >= 6) {
            ToastUtils.show(getResources().getString(R.string.toast_dynamic_img_limit));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes leave the image list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            editPickImgView.setVisibility(View.VISIBLE);
            ArrayList<String> list = data.getStringArrayListExtra("data");
            // New paths are added to the existing list, which publishDynamic later compares with
            // uploadedPaths.
            editPickImgView.addData(list);
        }
    }


    private void addWatermarkToImages(List<String> paths) {
        ToastUtils.show("正在上传图片中。。。");
        List<String> watermarkedPaths = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            // Each image is loaded, given a text mark at its top-right corner and saved as a PNG
            // named by the current time in milliseconds.
            Bitmap sourceBitmap = BitmapUtils.loadBitmap(paths.get(i));
            Bitmap targetBitmap =
                    com.rentelin.toothdiary.common.util.BitmapUtils.drawTextTopRight(this, sourceBitmap, "牙记", 20, "#44ffffff", 20, 20);
            String targetPath = BitmapUtils.saveBitmap(targetBitmap, String.valueOf(System.currentTimeMillis()) + ".png");
            watermarkedPaths.add(targetPath);
        }
    }
}
