/*
 * Screen for posting a question: the user types a title and body, picks up to six images and
 * checks one or more tag marks (at most three by clicking) loaded from the server. The publish
 * action goes through submitIssue. With images it first fetches an upload token, compresses and
 * uploads each image to Qiniu, and calls postIssue with their URLs only after the last upload
 * returns; without images it calls postIssue directly. markEntities, checkedCount and markIds are
 * shared state: click handlers flip the model flags, recountCheckedMarks rebuilds the count and
 * ids, and postIssue sends those ids.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.KeyboardUtils;
import com.android.only.core.util.StringUtils;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.common.http.QiniuUploadSetting;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.ArticleRefreshEvent;
import com.rentelin.toothdiary.common.event.UserCarrier;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.BitmapUtils;
import com.rentelin.toothdiary.common.util.ImageCompressor;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.MarkEntity;
import com.rentelin.toothdiary.model.entity.QiniuEntity;
import com.rentelin.toothdiary.view.fragment.HomeFragment2;
import com.rentelin.toothdiary.view.fragment.WenDaListFragment;
import com.rentelin.toothdiary.view.widget.flowlayout.FlowLayout;
import com.rentelin.toothdiary.view.widget.image.EditPickImgView;
import com.rentelin.toothdiary.view.widget.photogallery.widget.PhotoPicker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class AskIssueActivity extends BaseActivity {
    @BindView(R.id.et_ask)
    EditText askEdt;
    @BindView(R.id.content_edt)
    EditText contentEdt;
    @BindView(R.id.edit_pick_img_view)
    EditPickImgView editPickImgView;
    @BindView(R.id.hot_flow_layout)
    FlowLayout mHotFlowLayout;
    @BindView(R.id.tv_fuzhu)
    TextView tvFuzhu;
    /**
     * Not read anywhere in this class; the tags shown come from the server mark list loaded in
     * loadMarks.
     */
    private String[] flagLabels = {"环境舒适 2","服务态度好 4","医生技术帮 5","体验不错 5","设备齐全 6","很棒~！ 6"};
    /**
     * Marks returned by the mark list request; each one's isChecked flag decides how its button
     * toggles. This stays null until that request succeeds.
     */
    private List<MarkEntity> markEntities;
    /**
     * Rebuilt by recountCheckedMarks after every toggle, so it always holds the ids of the marks
     * currently checked, in list order.
     */
    private List<Integer> markIds = new ArrayList<>();
    /**
     * Number of checked marks as last counted by recountCheckedMarks; the click handler refuses a
     * new check once it reaches 3.
     */
    private int checkedCount = 0;

    /**
     * Opens the screen with no extras.
     */
    public static void start(final Activity activity) {
        Intent intent = new Intent(activity, AskIssueActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_ask_issue;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("问答");
        setUpImagePicker();
        // Marks load asynchronously, so the tag buttons appear only once the request succeeds.
        loadMarks();
    }

    private void loadMarks() {
        GetRequest request = OkGo.get(ApiUrls.markListUrl);
        request.params("type", 4, new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<List<MarkEntity>>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<List<MarkEntity>> userResponse, Call call, Response response) {
                LogUtils.logResponse(userResponse);
                // On a failed response markEntities stays null and no buttons are added.
                if (userResponse.success) {
                    markEntities = userResponse.data;
                    addMarkButtons();
                }
            }
        });
    }

    /**
     * Inflates one item per mark into the flow layout. Each button starts in the checked state the
     * server sent and gets a click handler tied to its list position.
     */
    private void addMarkButtons() {
        for (int i = 0; i < markEntities.size(); i++) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.item_ask_flag, null);
            final RadioButton rb = (RadioButton) convertView.findViewById(R.id.rb_flag);
            MarkEntity markEntity = markEntities.get(i);
            String flagName = markEntity.name;
            rb.setText(flagName);
            rb.setChecked(markEntity.isChecked);
            final int position = i;
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("123", "onClick: markIdList.size() == " + checkedCount);
                    // The model flag, not the button's own state, decides the toggle, and the
                    // button is then set to match; a RadioButton click alone only ever turns
                    // itself on. Example: with checkedCount at 3, clicking an unchecked fourth
                    // mark shows the limit toast and resets it to unchecked, while clicking a
                    // checked one unchecks it and the count drops to 2.
                    boolean isChecked = markEntities.get(position).isChecked;
                    Log.e("1111", "onCheckedChanged: isChecked  == " + isChecked);
                    if (!isChecked) {
                        if (checkedCount == 3) {
                            ToastUtils.show("最多只能选择三个标签~！");
                            rb.setChecked(isChecked);
                        } else {
                            rb.setChecked(!isChecked);
                            markEntities.get(position).isChecked =  !isChecked;
                            String s = rb.getText().toString();
                            recountCheckedMarks();
                        }
                    } else {
                        rb.setChecked(!isChecked);
                        markEntities.get(position).isChecked =  !isChecked;
                        String s = rb.getText().toString();
                        recountCheckedMarks();
                    }
                }
            });
            mHotFlowLayout.addView(convertView);
        }
    }

    /**
     * Rebuilds checkedCount and markIds from scratch by scanning every mark, so both match the
     * flags whatever was toggled; markIds is replaced with a new list rather than cleared.
     */
    private void recountCheckedMarks() {
        checkedCount = 0;
        markIds = new ArrayList<>();
        for(int j = 0; j < markEntities.size(); j++) {
            MarkEntity stub1 = markEntities.get(j);
            if (stub1.isChecked) {
                checkedCount++;
                markIds.add(stub1.id);
                Log.e("1", "toGetMarkIdList: markId == " + stub1.id);
            }
        }
        Log.e("2", "flagCount == " + checkedCount);
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        // The title-bar action starts submitIssue.
        setRightAction("发布", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitIssue();
            }
        });
        contentEdt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // heightDiff is how far the visible window frame stops above the bottom of the
                // root view, and it grows when the soft keyboard covers part of the window. For
                // example, a 1920px root with the visible bottom at 1100 gives tvFuzhu an 820px
                // top margin.
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int heightDiff = getWindow().getDecorView().getRootView().getHeight() - r.bottom;
                // 边距没变就不再设置：每次设置都会重新布局，又回到这里，布局永不停
                if (((LinearLayout.LayoutParams) tvFuzhu.getLayoutParams()).topMargin == heightDiff) return;
                // Copies the current params so that only the top margin changes.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tvFuzhu.getLayoutParams());
                lp.setMargins(0, heightDiff, 0, 0);
                tvFuzhu.setLayoutParams(lp);
            }
        });
    }


    /**
     * With images, the title is checked only after every upload finishes, inside
     * uploadImagesToQiniu. Without images it is checked here, and postIssue gets null for the
     * image list.
     */
    private void submitIssue() {
        String issueTitle = askEdt.getText().toString();
        String content = contentEdt.getText().toString();
        if (editPickImgView.getImgUrlList() != null && editPickImgView.getImgUrlList().size() != 0) {
            ToastUtils.show("正在上传图片中...");
            fetchUploadToken();
        } else {
            if (TextUtils.isEmpty(issueTitle))
                ToastUtils.show("请填写问题");
            else
                postIssue(issueTitle, content, null);
        }
    }

    private void fetchUploadToken() {
        // The token response supplies both the upload token and the domain used to build the image
        // URLs.
        OkGo.get(ApiUrls.qiNiuUpTokenUrl)
                .execute(new ErrorHandlingCallback<LzyResponse<QiniuEntity>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<QiniuEntity> lzyResponse, Call call, Response response) {
                        LogUtils.logResponse(lzyResponse);
                        if (lzyResponse.isSuccess()) {
                            final QiniuEntity qiniuEntity = lzyResponse.data;//获取七牛数据
                            uploadImagesToQiniu(qiniuEntity);//七牛图片上传
                        } else {
                            ToastUtils.show(lzyResponse.getMsg());
                        }
                    }
                });
    }

    private void uploadImagesToQiniu(final QiniuEntity qiniuEntity) {
        // Each picked image is compressed to a JPEG under a random name, and those files, not the
        // originals, are what get uploaded.
        final List<String> imgPaths = new ArrayList<>();
            if (editPickImgView.getImgUrlList() != null && editPickImgView.getImgUrlList().size() != 0) {
                for (int i = 0; i < editPickImgView.getImgUrlList().size(); i++) {
                    String imgName = "issue_img_" + Math.random();
                    //压缩图片
                    File saveFile = ImageCompressor.compressAndSaveJpeg((String) editPickImgView.getImgUrlList().get(i), imgName);
                    imgPaths.add(saveFile.getPath());
                }
            }
        final List<String> urls = new ArrayList<>();
                for (final String path : imgPaths) {
                    if (TextUtils.isEmpty(path)) continue;
                    // Each file gets its own UploadManager, and no key is passed, so the key read
                    // back from the response is what forms the URL.
                    final UploadManager uploadManager = QiniuUploadSetting.newUploadManager();
                    uploadManager.put(path, null, qiniuEntity.getUptoken(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject res) {
                            try {
                                // Uploads can finish in any order, so urls follows completion
                                // order, and only the callback that brings urls to imgPaths.size()
                                // goes on to post. A response without a key throws here; the
                                // exception is caught below and shows the retry toast instead of
                                // adding a URL.
                                String imgKey = res.getString("key");
                                urls.add("http://" + qiniuEntity.getDomain() + "/" + imgKey);
                                //当数组长度等于imgPaths集合长度，即图片全部上传完成，进行下一步网络请求
                                if (urls.size() == imgPaths.size()) {
                                    StringUtils.join(urls, ",");
                                    // Title and content are read again at this point, so edits
                                    // made during the uploads are included.
                                    String issueTitle = askEdt.getText().toString();
                                    String content = contentEdt.getText().toString();
                                    if (TextUtils.isEmpty(issueTitle))
                                        ToastUtils.show("请填写问题");
                                    else
                                        postIssue(issueTitle, content, urls);
                                }
                            } catch (Exception e) {
                                ToastUtils.show("图片上传失败，请重试");// 这里捕捉异常，返回信息过程中任何一个位置有异常就会被捕捉到
                            }
                        }
                    }, null);
                }
    }


    private void postIssue(String askTitle, String content, List<String> imageList) {
        // At least one mark must be checked; markIds is whatever recountCheckedMarks last built.
        if (markIds.size() == 0) {
            ToastUtils.show("请选择一个或多个问题标签");
        } else {
            JSONObject params = null;
            try {
                // Body shape: title, content, markIds as a JSON array, and images as an array only
                // when there are URLs.
                params = new JSONObject();
                params.put("title", askTitle);
                params.put("content", content);
                JSONArray markArray = new JSONArray(markIds);
                params.put("markIds", markArray);
                if (imageList != null && imageList.size() > 0) {
                    JSONArray jsonArray = new JSONArray(imageList);
                    params.put("images", jsonArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PostRequest request = OkGo.post(ApiUrls.addProblemUrl);
            Log.e("ask", "doSubmitDynamic: json = " + params.toString());
            request.upJson(params);
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this) {
                @Override
                public void onSuccess(LzyResponse<Object> dynamicResponse, Call call, Response response) {
                    LogUtils.logResponse(dynamicResponse);
                    if (dynamicResponse.isSuccess()) {
                        // The question list is refreshed directly only if that fragment currently
                        // exists; other screens are told through EventBus events.
                        if (WenDaListFragment.instance != null) {
                            WenDaListFragment.instance.loadReplies();
                        }
                        ToastUtils.show("问题发布成功");
                        EventBus.getDefault().post(new UserCarrier(PreferenceCache.getUser()));
                        EventBus.getDefault().post(new ArticleRefreshEvent());
                        // finish only schedules the close, so the home reload below still runs.
                        finish();
                        HomeFragment2.instance.reloadHome();
                    } else
                        ToastUtils.show(dynamicResponse.getMsg());
                }
            });
        }
    }

    private void setUpImagePicker() {
        editPickImgView.setOnAddClickListener(new EditPickImgView.OnAddClickListener() {
            @Override
            public void onAddClick(int number) {
                openImagePicker();
            }
        });
    }

    /**
     * Hides the keyboard first, then lets the picker offer only the slots left out of six. With 2
     * images already chosen, the picker allows 4 more; at 6 or more it shows the limit toast
     * instead.
     */
    private void openImagePicker() {
        KeyboardUtils.hideKeyboardForView(getCurrentFocus());
        if (editPickImgView.getImgUrlList().size() < 6) {
            int integer = 6 - editPickImgView.getImgUrlList().size();
            new PhotoPicker.PhotoPickerBuilder(this)
                    .setSingleSelect(false).setShowCamera(true).setMaxCount(integer).setColumnCount(3)
                    .setRequestCode(PhotoPicker.REQUEST_CODE)
                    .start();
        } else if (editPickImgView.getImgUrlList().size() >= 6) {
            ToastUtils.show(getResources().getString(R.string.toast_dynamic_img_limit));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results are handled.
        if (resultCode != Activity.RESULT_OK || requestCode != PhotoPicker.REQUEST_CODE) {
            return;
        }
        // Makes the image grid visible and appends the paths from the "data" extra to the images
        // it already holds.
        editPickImgView.setVisibility(View.VISIBLE);
        List<String> photos = data.getStringArrayListExtra("data");
        for(int i = 0; i < photos.size(); i++) {
            Log.e("ask", "onActivityResult: path " + i + " == " + photos.get(i));
        }
        editPickImgView.addData(photos);
    }

    //为选择的图片添加水印
    private void applyWatermark(List<String> photos) {
        // Loads each photo, passes it with the watermark bitmap and the values 20 and 20 to
        // overlayTopRight, and saves the result as a PNG named by the current time in
        // milliseconds. The saved paths, not the originals, are appended to the grid.
        List<String> imgs = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            Bitmap bitmap = com.android.only.core.util.BitmapUtils.loadBitmap(photos.get(i));
            //对图片加入水印
            Bitmap bitmap1 = BitmapUtils.overlayTopRight(this, bitmap, BitmapFactory.decodeResource(getResources(), R.mipmap.watermark_bg), 20, 20);
            imgs.add(com.android.only.core.util.BitmapUtils.saveBitmap(bitmap1, String.valueOf(System.currentTimeMillis()) + ".png"));
        }
        editPickImgView.addData(imgs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the annotated view fields after super.onCreate returns.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
