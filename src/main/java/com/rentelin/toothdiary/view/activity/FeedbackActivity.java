/*
 * Collects feedback text and picked photos and posts them as form parameters together with the
 * cached user's id. The submit button's listener picks the path. If photos are picked and no URLs
 * are stored, it fetches a Qiniu token, compresses and uploads every photo, and the last
 * successful upload callback orders the URLs and calls submitFeedback; otherwise it calls
 * submitFeedback directly. imageUrls keeps the joined URLs of the last full upload, so a repeat
 * tap can post again without uploading, and picking new photos clears it.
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
import com.rentelin.toothdiary.common.util.ImageCompressor;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.model.entity.QiniuEntity;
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

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.feedback_edt)
    EditText feedbackEdt;
    @BindView(R.id.submit_btn)
    Button submitBtn;
    @BindView(R.id.edit_pick_img_view)
    EditPickImgView mEditPickImgView;
    /**
     * Null until a whole batch uploads; once non-null, it is sent as imgurls and keeps the submit
     * button from uploading again.
     */
    private String imageUrls;
    private List<String> uploadedImageUrls = new ArrayList<>();
    private List<String> sortedImageUrls = new ArrayList<>();

    /**
     * Opens the screen with no extras; this activity reads none.
     */
    public static void start(Activity context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("意见反馈");
        initViews();
    }

    private void initViews() {
        mEditPickImgView.setOnAddClickListener(new EditPickImgView.OnAddClickListener() {
            @Override
            public void onAddClick(int itemHeight) {
                openImagePicker();
            }
        });
    }

    private void openImagePicker() {
        KeyboardUtils.hideKeyboardForView(getCurrentFocus());
        if (mEditPickImgView.getImgUrlList().size() < 6) {
            // The picker's maximum is the room left under six: with 5 photos picked, only 1 more
            // can be chosen.
            int imgEach = 6 - mEditPickImgView.getImgUrlList().size();
            PhotoPicker.PhotoPickerBuilder builder = new PhotoPicker.PhotoPickerBuilder(this)
                    .setSingleSelect(false)
                    .setPreviewEnabled(true)
                    .setMaxCount(imgEach)
                    .setColumnCount(3)
                    .setMode(PhotoPicker.DEFAULT_MODE);
            builder.start();
        } else if (mEditPickImgView.getImgUrlList().size() >= 6) {
            ToastUtils.show(getResources().getString(R.string.toast_dynamic_img_limit));
        }
    }

    //图片选择完毕返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            mEditPickImgView.setVisibility(View.VISIBLE);
            ArrayList<String> photos = data.getStringArrayListExtra("data");
            mEditPickImgView.addData(photos);
            // Cleared because the stored URLs no longer cover every picked photo; the next submit
            // tap uploads the whole set again, earlier photos included.
            imageUrls = null;
        }
    }

    private void fetchUploadToken() {
        OkGo.get(ApiUrls.qiNiuUpTokenUrl).execute(new ErrorHandlingCallback<LzyResponse<QiniuEntity>>(this) {
            @Override
            public void onSuccess(LzyResponse<QiniuEntity> body, Call call, Response response) {
                LogUtils.logResponse(body);
                // A failed token body only shows its message, and no upload starts.
                if (body.isSuccess()) {
                    QiniuEntity qiniuEntity = body.data;
                    uploadImages(qiniuEntity);
                } else {
                    ToastUtils.show(body.getMsg());
                }
            }
        });
    }

    private void uploadImages(QiniuEntity qiniuEntity) {
        List<String> imagePaths = new ArrayList<>();
        // Both lists are emptied so leftovers from an earlier attempt cannot count toward this
        // batch.
        uploadedImageUrls.clear();
        sortedImageUrls.clear();
        if (mEditPickImgView.getImgUrlList() != null && mEditPickImgView.getImgUrlList().size() != 0) {
            for (int i = 0; i < mEditPickImgView.getImgUrlList().size(); i++) {
                String path;
                String str = "feed_img_" + Math.random();
                path = ImageCompressor.compressAndSaveJpeg(mEditPickImgView.getImgUrlList().get(i), str).getPath();
                imagePaths.add(path);
            }
            for (int i = 0; i < imagePaths.size(); i++) {
                String path = imagePaths.get(i);
                if (!TextUtils.isEmpty(path)) {
                    String format = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    // Same key scheme as the review screen: a timestamp followed by the index, so
                    // each resulting URL ends with the photo's index.
                    String key = "dynamic_" + format + i;
                    Log.e("dy", "doBatchUploadImgs: key == " + key);
                    UploadManager uploadManager = QiniuUploadSetting.newUploadManager();
                    uploadManager.put(path, key, qiniuEntity.getUptoken(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            try {
                                if (info.isOK()) {
                                    String url = "http://" + qiniuEntity.getDomain() + "/" + key;
                                    uploadedImageUrls.add(url);
                                    Log.e("dy", "complete: url == " + url);
                                    // Only the callback that brings the count up to the number of
                                    // compressed paths sorts, stores imageUrls and submits.
                                    if (uploadedImageUrls.size() == imagePaths.size()) {
                                        // Order the URLs by the image index that ends each upload key
                                        for (int j = 0; j < uploadedImageUrls.size(); j++) {
                                            // Each pass appends whichever URL ends in the digit
                                            // equal to the sorted size. Example: completions
                                            // ending 1, 0 place 0 in the first pass at m equal to
                                            // 1, and 1 in the second pass.
                                            for (int m = 0; m < uploadedImageUrls.size(); m++) {
                                                String url1 = uploadedImageUrls.get(m);
                                                // Reading one digit holds while there are fewer than
                                                // ten photos; a parse failure falls into the catch
                                                // below.
                                                int i1 = Integer.parseInt(url1.substring(url1.length() - 1, url1.length()));
                                                if (sortedImageUrls.size() == i1) {
                                                    sortedImageUrls.add(url1);
                                                }
                                            }
                                        }
                                        // Stored before submitFeedback so it is sent as imgurls
                                        // and so a later tap can skip the upload.
                                        imageUrls = StringUtils.join(sortedImageUrls, ",");
                                        Log.e("dy", "complete: strUrl == " + imageUrls);
                                        submitFeedback();
                                    }
                                } else {
                                    // A failed upload leaves imageUrls empty, so the next submit
                                    // tap uploads the whole batch again.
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

    @Override
    public void onDataInit() {
        super.onDataInit();
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty imageUrls with photos picked means upload first; a stored imageUrls
                // means the last batch already uploaded, so only the post is repeated.
                if (TextUtils.isEmpty(imageUrls)) {
                    if (mEditPickImgView.getImgUrlList().size() > 0) {
                        fetchUploadToken();
                    } else {
                        submitFeedback();
                    }
                } else {
                    submitFeedback();
                }
            }
        });
    }

    private void submitFeedback() {
        String content = feedbackEdt.getText().toString();
        // Empty text is caught only here, after any uploads have already finished.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请填写反馈内容");
        } else {
            final PostRequest mRequest;
            mRequest = OkGo.post(ApiUrls.feedbackUrl);
            mRequest.params("content", content);
            // The cached user is dereferenced directly, so this expects a logged-in user.
            mRequest.params("userId", PreferenceCache.getUser().userId);
            if (!TextUtils.isEmpty(imageUrls)) {
                // imgurls is sent only when a full batch has uploaded; otherwise the feedback goes
                // out as text alone.
                mRequest.params("imgurls", imageUrls);
            }
            mRequest.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this) {
                @Override
                public void onSuccess(LzyResponse<Object> body, Call call, Response response) {
                    LogUtils.logResponse(body);
                    if (body.isSuccess()) {
                        ToastUtils.show("谢谢您的宝贵意见~");
                        // The screen closes only on a success body; otherwise the server's message
                        // is shown and the text stays for another try.
                        finish();
                    } else {
                        ToastUtils.show(body.getMsg());
                    }
                }

            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
