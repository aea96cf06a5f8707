/*
 * Report screen where the user writes a description, may pick up to six images, and submits a
 * report about a target given by intent extras. Tapping submit either posts the report at once or
 * first runs a chain. fetchUploadToken gets an upload token, uploadImages compresses and uploads
 * each image, and the last upload to finish joins the ordered URLs into uploadedUrlString and
 * calls submitReport. uploadedUrlString is the shared state that decides whether images still need
 * uploading, and picking new images resets it to null.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.KeyboardUtils;
import com.android.only.core.util.StringUtils;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.common.http.QiniuUploadSetting;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.ImageCompressor;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.QiniuEntity;
import com.rentelin.toothdiary.view.widget.image.EditPickImgView;
import com.rentelin.toothdiary.view.widget.photogallery.widget.PhotoPicker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity {

    @BindView(R.id.feedback_edt)
    EditText feedbackEdt;
    @BindView(R.id.submit_btn)
    Button submitBtn;
    @BindView(R.id.edit_pick_img_view)
    EditPickImgView mEditPickImgView;

    /**
     * Comma-joined image URLs of the last finished upload batch; null or empty means the picked
     * images have not been uploaded yet.
     */
    private String uploadedUrlString;
    /**
     * Image URLs in completion order, filled by upload callbacks; sortedUrls holds the same URLs
     * reordered by key index, and both are cleared at the start of each batch.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    private List<String> sortedUrls = new ArrayList<>();
    /**
     * Read from the target_type and target_id extras and sent with the report; each is 0 when its
     * extra is absent, as with intents built by start, which adds no extras.
     */
    private int targetType, targetId;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ReportActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("举报");
        targetType = getIntent().getIntExtra("target_type",0);
        targetId = getIntent().getIntExtra("target_id",0);
        initViews();
    }

    private void initViews() {
        mEditPickImgView.setOnAddClickListener(new EditPickImgView.OnAddClickListener() {
            @Override
            public void onAddClick(int position) {
                openImagePicker();
            }
        });
    }

    private void openImagePicker() {
        KeyboardUtils.hideKeyboardForView(getCurrentFocus());
        // Caps the total at six images: with two already picked, remain is 4 and the picker allows
        // four more; with six or more a toast is shown instead.
        if (mEditPickImgView.getImgUrlList().size() < 6) {
            int remain = 6 - mEditPickImgView.getImgUrlList().size();
            new PhotoPicker.PhotoPickerBuilder(this)
                    .setShowGif(false)
                    .setShowCamera(true)
                    .setMaxCount(remain)
                    .setColumnCount(3)
                    .setMode(PhotoPicker.MODE_MULTI)
                    .start();
        } else if (mEditPickImgView.getImgUrlList().size() >= 6) {
            ToastUtils.show(getResources().getString(R.string.toast_dynamic_img_limit));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked paths come back under the "data" extra.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            mEditPickImgView.setVisibility(View.VISIBLE);
            ArrayList<String> dataList = data.getStringArrayListExtra("data");
            mEditPickImgView.addData(dataList);
            // Clearing the URL string makes the next submit upload the whole, now larger, image
            // list again.
            uploadedUrlString = null;
        }
    }

    /**
     * First step of the upload chain: a successful response hands the token entity to
     * uploadImages, otherwise the server message is shown and nothing is uploaded.
     */
    private void fetchUploadToken() {
        OkGo.get(ApiUrls.qiNiuUpTokenUrl)
                .execute(new ErrorHandlingCallback<LzyResponse<QiniuEntity>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<QiniuEntity> response, Call call, Response okResponse) {
                        LogUtils.logResponse(response);
                        if (response.isSuccess()) {
                            QiniuEntity qiniuEntity = response.data;
                            uploadImages(qiniuEntity);
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Compresses every picked image to a JPEG file and starts one upload per file, all running at
     * the same time. Completion callbacks collect URLs, and only the callback that brings the
     * count up to the number of files orders the URLs and submits.
     */
    private void uploadImages(final QiniuEntity qiniuEntity) {
        final List<String> dataList = new ArrayList<>();
        uploadedUrls.clear();
        sortedUrls.clear();
        if (mEditPickImgView.getImgUrlList() == null || mEditPickImgView.getImgUrlList().size() == 0)
            return;
        for (int i = 0; i < mEditPickImgView.getImgUrlList().size(); i++) {
            // A random name per image keeps compressed copies from overwriting one another.
            String fileName = "feed_img_" + Math.random();
            dataList.add(ImageCompressor.compressAndSaveJpeg(mEditPickImgView.getImgUrlList().get(i), fileName).getPath());
        }
        for (int i = 0; i < dataList.size(); i++) {
            final String data = dataList.get(i);
            if (!TextUtils.isEmpty(data)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                // The key ends with the image index i, so index 3 gives a key ending in 3; the
                // sort below reads that last character back from the URL.
                final String key = "dynamic_" + sdf.format(new Date()) + i;
                final UploadManager uploadManager = QiniuUploadSetting.newUploadManager();
                Log.e("dy", "doBatchUploadImgs: key == " + key);
                uploadManager.put(data, key, qiniuEntity.getUptoken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                        // Any exception while building or ordering URLs, such as a last character
                        // that is not a digit, is reported as an upload failure.
                        try {
                            if (info.isOK()) {
                                // The URL is built from the token entity's domain and the same
                                // key, so its last character is still the image index.
                                String url = "http://" + qiniuEntity.getDomain() + "/" + key;
                                uploadedUrls.add(url);
                                Log.e("dy", "complete: url == " + url);
                                // A failed upload never adds to uploadedUrls, so the count stays
                                // short and this batch does not call submitReport.
                                if (uploadedUrls.size() == dataList.size()) {
                                    // order the urls by the index digit at the end of each upload key
                                    for (int a = 0; a < uploadedUrls.size(); a++) {
                                        // Each inner pass appends any URL whose index equals the
                                        // current sorted size, and the outer loop repeats that
                                        // once per URL. For completions u2, u0, u1, the first pass
                                        // adds u0 then u1 and the second adds u2, giving u0, u1,
                                        // u2.
                                        for (int b = 0; b < uploadedUrls.size(); b++) {
                                            String s = uploadedUrls.get(b);
                                            int length = s.length();
                                            // Only one trailing character is parsed, so the
                                            // ordering relies on indexes 0 to 9.
                                            int substring = Integer.parseInt(s.substring(length - 1, length));
                                            if (sortedUrls.size() == substring) {
                                                sortedUrls.add(s);
                                            }
                                        }
                                    }
                                    // Joined in index order, so three URLs become "u0,u1,u2".
                                    uploadedUrlString = StringUtils.join(sortedUrls, ",");
                                    Log.e("dy", "complete: strUrl == " + uploadedUrlString);
                                    submitReport();
                                }
                            } else {
                                Log.e("dy", "complete: info.message == " + info.error);
                                ToastUtils.show("图片上传失败，请重试");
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

    @Override
    public void onDataInit() {
        super.onDataInit();
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no uploaded URLs yet and images picked, tapping submit starts the
                // token-and-upload chain, which then calls submitReport itself; otherwise the
                // report is posted straight away.
                if (TextUtils.isEmpty(uploadedUrlString)) {
                    if (mEditPickImgView.getImgUrlList().size() > 0) {
                        fetchUploadToken();
                    } else {
                        submitReport();
                    }
                } else {
                    submitReport();
                }
            }
        });
    }

    /**
     * Checks that a description was entered, builds the JSON body and posts it; a successful
     * response closes the screen.
     */
    private void submitReport() {
        String content = feedbackEdt.getText().toString();
        // An empty description stops here even after images were uploaded; uploadedUrlString stays
        // set, so the next tap posts without uploading again.
        if(TextUtils.isEmpty(content)){
            ToastUtils.show("请描述举报内容");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("target_type",targetType);
            object.put("target_id",targetId);
            object.put("content",content);
            // imgurls is sent only after an upload batch has finished; a report without images
            // leaves the key out.
            if (!TextUtils.isEmpty(uploadedUrlString)){
                object.put("imgurls",uploadedUrlString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest request = OkGo.post(ApiUrls.reportUrl);
        request.upJson(object);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response okResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()){
                    ToastUtils.show("谢谢您的宝贵意见~");
                    // The screen closes only on a successful server response; a rejected one shows
                    // the server message and keeps the user's input.
                    finish();
                }else{
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
