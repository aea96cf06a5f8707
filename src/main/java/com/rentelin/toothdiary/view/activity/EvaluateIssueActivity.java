/*
 * Shows a product from an order with three star ratings, a text box and picked photos, and posts
 * them as a review. Tapping the title bar's publish action runs publishReview. With photos, it
 * fetches a Qiniu upload token, compresses each photo and starts one upload per photo; once all
 * have succeeded, the last callback orders the URLs and calls submitReview. Without photos, it
 * calls submitReview directly. submitReview checks the text and all three ratings before posting
 * JSON, while uploadedImageUrls, sortedImageUrls and imageUrls carry state from the upload
 * callbacks to that post. A global layout listener moves a helper text down by the height cut off
 * from the window's visible frame.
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.common.http.QiniuUploadSetting;
import com.rentelin.toothdiary.common.util.BitmapUtils;
import com.android.only.core.util.KeyboardUtils;
import com.android.only.core.util.StringUtils;
import com.android.only.core.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.ImageCompressor;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.model.entity.QiniuEntity;
import com.rentelin.toothdiary.view.widget.image.EditPickImgView;
import com.rentelin.toothdiary.view.widget.photogallery.widget.PhotoPicker;
import com.rentelin.toothdiary.view.widget.ratingbar.RatingBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluateIssueActivity extends BaseActivity {
    @BindView(R.id.content_edt)
    EditText contentEdt;
    @BindView(R.id.create_repic_scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.edit_pick_img_view)
    EditPickImgView editPickImgView;
    @BindView(R.id.ll)
    LinearLayout mll;
    @BindView(R.id.tv_fuzhu)
    TextView tvFuzhu;
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.rl_product)
    RelativeLayout mRlProduct;
    @BindView(R.id.hj_star)
    RatingBar mHjStar;
    @BindView(R.id.fw_star)
    RatingBar mFwStar;
    @BindView(R.id.xg_star)
    RatingBar mXgStar;
    private String logo;
    private String title;
    private String price;
    /**
     * Read from the launch extras with 0 as the default, and sent as orderId in the review JSON.
     */
    private int orderId;
    /**
     * Comma-joined upload URLs in photo order, set only after every photo of a batch has uploaded;
     * a non-empty value makes submitReview attach the images array.
     */
    private String imageUrls;
    /**
     * Filled by upload callbacks in completion order, which need not match the order the photos
     * were picked.
     */
    private List<String> uploadedImageUrls = new ArrayList<>();
    /**
     * The same URLs reordered by photo index; this list, not imageUrls, is what goes into the
     * images array.
     */
    private List<String> sortedImageUrls = new ArrayList<>();

    /**
     * Passes no extras, so a screen opened this way gets orderId 0 and null logo, title and price.
     */
    public static void start(Activity context) {
        context.startActivity(new Intent(context, EvaluateIssueActivity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_evaluate_issue;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("评价");
        Intent intent = getIntent();
        orderId = intent.getIntExtra("orderId",0);
        logo = intent.getStringExtra("logo");
        title = intent.getStringExtra("title");
        price = intent.getStringExtra("price");
        setUpImagePicker();
        initViews();
    }

    private void initViews() {
        // Glide applies CenterCrop first and then RoundedCornersTransformation with 6, so the
        // corners are cut from the already cropped image.
        Glide.with(this).load(logo).transform(new CenterCrop(this), new RoundedCornersTransformation(this, 6)).into(mIvLogo);
        mTvTitle.setText(title);
        mTvPrice.setText("¥ "+price);
    }


    @Override
    public void onDataInit() {
        super.onDataInit();
        // The publish action is the only entry into the upload and submit flow on this screen.
        setRightAction("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishReview();
            }
        });
        contentEdt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Shift tvFuzhu down by the height hidden below the visible window area
                Rect r = new Rect();
                // r receives the part of the window still visible, and its bottom moves up when
                // something such as the soft keyboard covers the lower screen.
                EvaluateIssueActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = EvaluateIssueActivity.this.getWindow().getDecorView().getRootView().getHeight();
                // Example: a root height of 1920 and a visible bottom of 1180 give a top margin of
                // 740; when the visible bottom equals the root height, the difference and the
                // margin return to 0.
                int heightDifference = screenHeight - (r.bottom);
                // 新的 params 会让界面重新布局、再次回调这里：边距没变就不再设，免得无休止地重排
                if (((ViewGroup.MarginLayoutParams) tvFuzhu.getLayoutParams()).topMargin == heightDifference) return;
                // Copying the current params keeps tvFuzhu's width and height; setMargins then
                // replaces all four margins, so any side or bottom margin becomes 0.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tvFuzhu.getLayoutParams());
                layoutParams.setMargins(0, heightDifference, 0, 0);
                tvFuzhu.setLayoutParams(layoutParams);
            }
        });
    }

    private void publishReview() {
        String content = contentEdt.getText().toString();
        // Any picked photo sends the flow through the token fetch and upload, and the review is
        // then posted from the last upload callback rather than here.
        if (editPickImgView.getImgUrlList().size() > 0) {
            fetchUploadToken();
        } else {
            submitReview();
        }
    }

    private void fetchUploadToken() {
        // The token body's QiniuEntity supplies both the upload token and the domain used to build
        // public URLs; a failed body only shows its message, and nothing is uploaded.
        OkGo.get(ApiUrls.qiNiuUpTokenUrl).execute(new ErrorHandlingCallback<LzyResponse<QiniuEntity>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<QiniuEntity> body, Call call, Response response) {
                LogUtils.logResponse(body);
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
        // Both lists are emptied so each publish attempt starts a fresh batch; the completion
        // check below counts against this call's imagePaths.
        uploadedImageUrls.clear();
        sortedImageUrls.clear();
        List<String> imagePaths = new ArrayList<>();
        if (editPickImgView.getImgUrlList() != null && editPickImgView.getImgUrlList().size() != 0) {
            for (int i = 0; i < editPickImgView.getImgUrlList().size(); i++) {
                String path;
                String str = "issue_img_" + Math.random();
                // Every photo is compressed to a JPEG file before any upload starts, and the
                // random suffix above goes into that file's name.
                path = ImageCompressor.compressAndSaveJpeg(editPickImgView.getImgUrlList().get(i), str).getPath();
                imagePaths.add(path);
            }
            for (int i = 0; i < imagePaths.size(); i++) {
                String path = imagePaths.get(i);
                if (!TextUtils.isEmpty(path)) {
                    String format = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    // The key ends with the photo's index i, which the sorting step later reads
                    // back as the URL's last character; the timestamp is taken again for each
                    // photo, so keys in one batch can differ in time as well as in index.
                    String key = "dynamic_" + format + i;
                    Log.e("dy", "doBatchUploadImgs: key == " + key);
                    // A new UploadManager is made for each photo, and each put reports back
                    // through its own handler.
                    UploadManager uploadManager = QiniuUploadSetting.newUploadManager();
                    uploadManager.put(path, key, qiniuEntity.getUptoken(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            try {
                                if (info.isOK()) {
                                    // The public URL is the token's domain followed by the key, so
                                    // it ends in the same index digit as the key.
                                    String url = "http://" + qiniuEntity.getDomain() + "/" + key;
                                    uploadedImageUrls.add(url);
                                    Log.e("dy", "complete: url == " + url);
                                    // Only the callback that brings the count up to the number of
                                    // compressed paths sorts and submits; earlier callbacks just
                                    // record their URL.
                                    if (uploadedImageUrls.size() == imagePaths.size()) {
                                        // Order the URLs by the image index that ends each upload key
                                        for (int j = 0; j < uploadedImageUrls.size(); j++) {
                                            // Each outer pass scans every URL and appends any
                                            // whose last digit equals the current sorted size, so
                                            // at least one URL is placed per pass and n passes
                                            // place all n. Example: completions ending 2, 0, 1 are
                                            // handled this way: the first pass adds 0 and then 1,
                                            // and the second adds 2, giving 0, 1, 2.
                                            for (int m = 0; m < uploadedImageUrls.size(); m++) {
                                                String url1 = uploadedImageUrls.get(m);
                                                // The index is read as one digit, which holds while
                                                // there are fewer than ten photos; a non-digit makes
                                                // parseInt throw, which lands in the catch below.
                                                int i1 = Integer.parseInt(url1.substring(url1.length() - 1, url1.length()));
                                                if (sortedImageUrls.size() == i1) {
                                                    sortedImageUrls.add(url1);
                                                }
                                            }
                                        }
                                        // imageUrls must be set before submitReview runs, because
                                        // its non-empty check is what adds the images array.
                                        imageUrls = StringUtils.join(sortedImageUrls,",");
                                        Log.e("dy", "complete: strUrl == " + imageUrls);
                                        submitReview();
                                    }
                                } else {
                                    // A failed upload adds no URL, so the count never reaches the
                                    // total and this batch does not submit; tapping publish again
                                    // restarts the whole batch.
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

    private synchronized void uploadFile(String url, final QiniuEntity qiniuEntity) {

    }

    private void submitReview() {
        String content = contentEdt.getText().toString();
        // Checks stop at the first problem, each with its own toast: empty text, then a zero step
        // on mHjStar, mFwStar and mXgStar in that order.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请填写动态评价内容");
        } else {
            float hjStar = mHjStar.getStarStep();
            float fwStar = mFwStar.getStarStep();
            float xgStar = mXgStar.getStarStep();
            Log.e("111", "doSubmitDynamic: hjStar == " + hjStar);
            if (hjStar == 0) {
                ToastUtils.show("请给环境来个星级评价~！");
            } else if (fwStar == 0) {
                ToastUtils.show("请给服务来个星级评价~！");
            } else if (xgStar == 0) {
                ToastUtils.show("请给效果来个星级评价~！");
            } else {
                JSONObject json = null;
                try {
                    json = new JSONObject();
                    json.put("orderId", orderId);
                    // Casting to int truncates, so a step of 3.5 is sent as 3.
                    json.put("ambienceScore", (int) hjStar);
                    json.put("serviceScore", (int) fwStar);
                    json.put("effectScore", (int) xgStar);
                    json.put("content", content);
                    if (!TextUtils.isEmpty(imageUrls)) {
                        // The array is built from sortedImageUrls in photo order; when imageUrls
                        // is empty, the images key is left out.
                        JSONArray array = new JSONArray(sortedImageUrls);
                        json.put("images", array);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PostRequest mRequest;
                String url = ApiUrls.evaluateProductUrl;
                Log.e("eva", "doSubmitDynamic: json = " + json.toString());
                mRequest = OkGo.post(url);
                // The review goes as a JSON body, whereas FeedbackActivity sends form parameters.
                mRequest.upJson(json);
                mRequest.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<Object> body, Call call, Response response) {
                        LogUtils.logResponse(body);
                        if (body.isSuccess()) {
                            ToastUtils.show("动态评价发布成功");
                            // The screen closes only on a success body; otherwise the server's
                            // message is shown and the entered text and ratings stay.
                            finish();
                        } else {
                            ToastUtils.show(body.getMsg());
                        }
                    }
                });
            }
        }
    }

    private void setUpImagePicker() {
        // itemHeight is not used; every add tap just opens the picker.
        editPickImgView.setOnAddClickListener(new EditPickImgView.OnAddClickListener() {
            @Override
            public void onAddClick(int itemHeight) {
                openImagePicker();
            }
        });
    }

    private void openImagePicker() {
        // Hides the keyboard of the focused view before the picker screen opens.
        KeyboardUtils.hideKeyboardForView(getCurrentFocus());
        if (editPickImgView.getImgUrlList().size() < 6) {
            // The picker's maximum is the room left under six: with 4 photos already picked,
            // imgEach is 2.
            int imgEach = 6 - editPickImgView.getImgUrlList().size();
            PhotoPicker.PhotoPickerBuilder builder = new PhotoPicker.PhotoPickerBuilder(this)
                    .setSingleSelect(false)
                    .setPreviewEnabled(true)
                    .setMaxCount(imgEach)
                    .setColumnCount(3)
                    .setMode(PhotoPicker.DEFAULT_MODE);
            builder.start();
        } else if (editPickImgView.getImgUrlList().size() >= 6) {
            ToastUtils.show(getResources().getString(R.string.toast_dynamic_img_limit));
        }
    }

    //图片选择完毕返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying PhotoPicker's request code is handled, and the returned paths
        // are appended to the photos already shown.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            editPickImgView.setVisibility(View.VISIBLE);
            ArrayList<String> photos = data.getStringArrayListExtra("data");
            editPickImgView.addData(photos);
        }
    }

    //水印
    private void addWatermarkToImages(List<String> pickedList) {
        ToastUtils.show("正在上传图片中。。。");
        List<File> imgFiles = new ArrayList<>();
        for (int i = 0; i < pickedList.size(); i++) {
            Bitmap bitmapFromFile = com.android.only.core.util.BitmapUtils.loadBitmap(pickedList.get(i));
            Bitmap bitmap = BitmapUtils.drawTextTopRight(this, bitmapFromFile, "牙记", 20, "#44ffffff", 20, 20);
            File file = new File(com.android.only.core.util.BitmapUtils.saveBitmap(bitmap, String.valueOf(System.currentTimeMillis()) + ".png"));
            imgFiles.add(file);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
