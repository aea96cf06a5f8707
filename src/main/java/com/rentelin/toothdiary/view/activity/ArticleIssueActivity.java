/*
 * Lets the user write an article from a title, text blocks and images, pick its types on a
 * separate screen and publish it, keeping unfinished work as a draft in PreferenceCache. The
 * adapter holds the edited content. Picked images return through onActivityResult, and chosen type
 * ids arrive as an IdSetHolder event on EventBus, which is registered in initContentView and
 * unregistered in onDestroy. Publishing runs validateAndPublish, then, if the adapter reports
 * local images, a token request and one upload per image, and finally publishArticle. Drafts are
 * written in onSaveInstanceState, offered on the next open, and cleared after publish or discard.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.dialog.CommonDialog;
import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.KeyboardUtils;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.common.http.QiniuUploadSetting;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.IdSetHolder;
import com.rentelin.toothdiary.common.event.ArticleRefreshEvent;
import com.rentelin.toothdiary.common.event.UserCarrier;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.model.entity.ArticleContentEntity;
import com.rentelin.toothdiary.model.entity.QiniuEntity;
import com.rentelin.toothdiary.view.adapter.ArticleContentAdapter;
import com.rentelin.toothdiary.view.widget.photogallery.widget.PhotoPicker;
import com.lzy.okgo.OkGo;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ArticleIssueActivity extends BaseActivity implements ArticleContentAdapter.EditFocusListener {

    /**
     * No extras are passed, so the screen always starts from the default content and whatever
     * draft is stored.
     */
    public static void start(Activity aty) {
        aty.startActivity(new Intent(aty, ArticleIssueActivity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_article_issue;
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    ArticleContentAdapter contentAdapter;
    /**
     * This is the list handed to the adapter, seeded with the default content entries before any
     * draft or image is added.
     */
    List<ArticleContentEntity> contents;

    RelativeLayout addPicLayout;
    TextView addTypeText;
    /**
     * Holds the chosen type ids in selection order with no duplicates. Each IdSetHolder event
     * replaces the whole set, and joinSelectedTypeIds reads it.
     */
    private LinkedHashSet<Integer> selectedTypeIds = new LinkedHashSet<>();
    AlertDialog exitDialog;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        setTitle("问答");
        // The right action publishes, and the left one leaves through the same exit check as the
        // back key.
        setRightAction("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndPublish();
            }
        });
        setLeftAction("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleExit();
            }
        });
        initViews();
        contents = new ArrayList<>();
        contents.addAll(ArticleContentEntity.getDefaultContent());
        contentAdapter = new ArticleContentAdapter(this, contents);
        contentAdapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(contentAdapter);
        // The draft is offered only after the adapter is attached, because restoring writes the
        // title and content into it.
        restoreDraft();
    }

    private void initViews() {
        addPicLayout = (RelativeLayout) findViewById(R.id.rl_add_pic);
        addTypeText = (TextView) findViewById(R.id.tv_add_type);

        addPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks up to 9 gallery images in a 3-column grid without the camera. The result
                // comes back to onActivityResult with PhotoPicker.REQUEST_CODE.
                new PhotoPicker.PhotoPickerBuilder(ArticleIssueActivity.this)
                        .setShowCamera(false)
                        .setPreviewEnabled(true)
                        .setMaxCount(9)
                        .setColumnCount(3)
                        .setMode(PhotoPicker.MODE_MULTI)
                        .start();
            }
        });

        addTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current ids are passed so the type screen can preselect them. The new choice
                // returns through onGetSelectTypeIds, not through an activity result.
                ArticleIssueSelectTypeActivity.start(ArticleIssueActivity.this, selectedTypeIds);
            }
        });
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in initContentView, so IdSetHolder events stop
        // reaching this screen once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE) {
                List<String> pathList = data.getStringArrayListExtra("data");
                // Builds the entries for all picked images first, then inserts them in one call.
                // With the cursor at the start of the content, each image is preceded by the
                // default entries; otherwise each image is followed by them. For example, two
                // paths with the cursor mid-text give image1, defaults, image2, defaults.
                List<ArticleContentEntity> tempContentInsertPosition = new ArrayList<>();
                for (String path : pathList) {
                    if (contentAdapter.isCursorAtContentStart()) {
                        tempContentInsertPosition.addAll(ArticleContentEntity.getDefaultContent());
                        ArticleContentEntity entity = new ArticleContentEntity();
                        entity.imageUrl = path;
                        tempContentInsertPosition.add(entity);
                    } else {
                        ArticleContentEntity entity = new ArticleContentEntity();
                        entity.imageUrl = path;
                        tempContentInsertPosition.add(entity);
                        tempContentInsertPosition.addAll(ArticleContentEntity.getDefaultContent());
                    }
                }
                contentAdapter.insertContentList(tempContentInsertPosition);
            }
        }
    }

    /**
     * Runs on the main thread because it updates addTypeText. A null or empty id set shows the
     * prompt with a colored asterisk.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSelectTypeIds(IdSetHolder holder) {
        selectedTypeIds = holder.ids;
        if (holder.ids != null && holder.ids.size() > 0) {
            addTypeText.setText("类型已选");
        } else {
            addTypeText.setText(Html.fromHtml("选择类型<font color='#009BDB'>*</font>"));
        }
    }

    /**
     * Joins the ids with commas in set order. For example, {3, 7} builds "3,7," and the trailing
     * comma is cut to give "3,7". A null or empty set returns the empty string, which callers
     * treat as no type chosen.
     */
    private String joinSelectedTypeIds() {
        String typeIds = "";
        if (selectedTypeIds != null && selectedTypeIds.size() > 0) {
            String tempIds = "";
            for (Integer id : selectedTypeIds) {
                tempIds += id + ",";
            }
            if (tempIds.lastIndexOf(",") > 0) {
                typeIds = tempIds.substring(0, tempIds.length() - 1);
            } else {
                typeIds = tempIds;
            }
        }
        return typeIds;
    }

    /**
     * Reverses joinSelectedTypeIds for a stored draft, so "3,7" becomes ids 3 and 7. Each piece
     * must parse as an integer. An empty string leaves the current set untouched.
     */
    private void restoreTypeIds(String typeIds) {
        if (!TextUtils.isEmpty(typeIds)) {
            String[] splits = typeIds.split(",");
            if (splits != null && splits.length > 0) {
                selectedTypeIds.clear();
                for (int i = 0; i < splits.length; i++) {
                    selectedTypeIds.add(Integer.parseInt(splits[i]));
                }
            }
        }
    }

    /**
     * Repeats the checks of validateAndPublish because the upload callbacks also reach it
     * directly. The content JSON is built at call time, after uploadImages has set each uploaded
     * entity's remote URL.
     */
    private void publishArticle() {
        final String typeIds = joinSelectedTypeIds();
        if (TextUtils.isEmpty(typeIds)) {
            ToastUtils.show("请选择牙记类型");
            return;
        }

        final String title = contentAdapter.getTitle();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show("请填写牙记标题");
            return;
        }

        String content = ArticleContentEntity.getContentJson(contentAdapter.getContentList(), false);
        // A "[]" result is treated the same as an empty body.
        if (TextUtils.isEmpty(content) || content.equals("[]")) {
            ToastUtils.show("请填写牙记正文");
            return;
        }

        OkGo.post(ApiUrls.issueToothArticleUrl)
                .params("typeIdArry", typeIds)
                .params("articleTitle", title)
                .params("articleContent", content)
                .execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
                    @Override
                    public void onSuccess(LzyResponse<Object> objectLzyResponse, Call call, Response response) {
                        LogUtils.logResponse(objectLzyResponse);
                        // On success, the cached user is posted again and a refresh event is sent
                        // for subscribers. The stored draft is then wiped so it is not offered
                        // next time, and the screen closes.
                        if (objectLzyResponse.isSuccess()) {
                            EventBus.getDefault().post(new UserCarrier(PreferenceCache.getUser()));
                            EventBus.getDefault().post(new ArticleRefreshEvent());
                            clearDraft();
                            ToastUtils.show("发布牙记成功");
                            ArticleIssueActivity.this.finish();
                        } else {
                            ToastUtils.show(objectLzyResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * Checks types, then title, then body, stopping at the first failure with a toast. If local
     * images are still pending it takes the upload path, which ends in publishArticle; otherwise
     * it publishes directly.
     */
    private void validateAndPublish() {
        final String typeIds = joinSelectedTypeIds();
        if (TextUtils.isEmpty(typeIds)) {
            ToastUtils.show("请选择牙记类型");
            return;
        }

        String title = contentAdapter.getTitle();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show("请填写牙记标题");
            return;
        }

        String content = ArticleContentEntity.getContentJson(contentAdapter.getContentList(), false);
        if (TextUtils.isEmpty(content) || content.equals("[]")) {
            ToastUtils.show("请填写牙记正文");
            return;
        }

        if (contentAdapter.getUnuploadedImages() != null && contentAdapter.getUnuploadedImages().size() > 0) {
            uploadPendingImages();
        } else {
            publishArticle();
        }
    }

    /**
     * Fetches an upload token and domain first. A failed response only shows its message, and
     * nothing is uploaded.
     */
    private void uploadPendingImages() {
        OkGo.get(ApiUrls.qiNiuUpTokenUrl)
                .execute(new ErrorHandlingCallback<LzyResponse<QiniuEntity>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<QiniuEntity> qiniuEntityLzyResponse, Call call, Response response) {
                        LogUtils.logResponse(qiniuEntityLzyResponse);
                        if (qiniuEntityLzyResponse.isSuccess()) {
                            QiniuEntity qiniuEntity = qiniuEntityLzyResponse.data;
                            uploadImages(qiniuEntity);
                        } else {
                            ToastUtils.show(qiniuEntityLzyResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * Starts one upload per pending image. Each successful upload swaps the entity's local path
     * for http://domain/key.
     */
    private void uploadImages(final QiniuEntity qiniuEntity) {
        if (contentAdapter.getUnuploadedImages() == null) {
            return;
        }
        if (contentAdapter.getUnuploadedImages().size() == 0) {
            return;
        }
        // Counts completions against the size of the pending list taken before the loop. For
        // example, with 3 pending images the third successful callback calls publishArticle.
        // Entities with an empty path are skipped and start no upload.
        final List<String> uploadedUrls = new ArrayList<>();
        final int pendingCount = contentAdapter.getUnuploadedImages().size();
        for (final ArticleContentEntity entity : contentAdapter.getUnuploadedImages()) {
            if (TextUtils.isEmpty(entity.imageUrl)) {
                continue;
            }
            // The key passed is null, so the stored key is read back from the response to build
            // the remote URL.
            QiniuUploadSetting.newUploadManager().put(entity.imageUrl, null, qiniuEntity.getUptoken(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    try {
                        String path = res.getString("key");
                        uploadedUrls.add("http://" + qiniuEntity.getDomain() + "/" + path);
                        entity.imageUrl = "http://" + qiniuEntity.getDomain() + "/" + path;
                        contentAdapter.updateImageUrl(entity);
                        // publish once every pending image has been uploaded
                        if (uploadedUrls.size() == pendingCount) {
                            publishArticle();
                        }
                    } catch (Exception e) {
                        ToastUtils.show("图片上传失败，请重试");
                    }
                }
            }, null);
        }
    }

    private void restoreDraft() {
        final String title = PreferenceCache.getArticleTitle();
        final String content = PreferenceCache.getArticleContent();
        final String typeIds = PreferenceCache.getTypeIdArray();
        // The dialog is offered when any part of a draft exists: a title, a body other than "[]",
        // or type ids.
        if (!TextUtils.isEmpty(title) || (!TextUtils.isEmpty(content) && !content.equals("[]")) || !TextUtils.isEmpty(typeIds)) {
            showDraftDialog(title, content, typeIds);
        }
    }

    private void showDraftDialog(final String title, final String content, final String typeIds) {
        CommonDialog.create(this)
                .hideTitle()
                .setCancelButton(R.string.crash_create_topic_sure, new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(View view, AlertDialog dialog) {
                        restoreTypeIds(typeIds);
                        contentAdapter.setTitleAndContent(title, content);
                        contentAdapter.notifyDataChanged();
                        clearDraft();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setSureButton(R.string.crash_create_topic_cancel, new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(View view, AlertDialog dialog) {
                        clearDraft();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setContent(R.string.crash_create_topic_dialog)
                .setContentGravity(Gravity.LEFT)
                .build(false, true)
                .show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-empty parts are written, so an empty field leaves any earlier stored value in
        // place.
        String typeIds = joinSelectedTypeIds();
        if (!TextUtils.isEmpty(typeIds)) {
            PreferenceCache.saveTypeIdArray(typeIds);
        }

        String title = contentAdapter.getTitle();
        if (!TextUtils.isEmpty(title)) {
            PreferenceCache.saveArticleTitle(title);
        }

        String content = ArticleContentEntity.getContentJson(contentAdapter.getContentList(), false);
        if (!TextUtils.isEmpty(content) && !content.equals("[]")) {
            PreferenceCache.saveArticleContent(content);
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard for the focused view before the window closes, on every finish path,
        // including publish and exit.
        KeyboardUtils.hideKeyboardForView(getCurrentFocus());
        super.finish();
    }

    private void showExitDialog() {
        // The cancel button only dismisses, so editing continues. The sure button wipes the draft
        // and closes the screen.
        exitDialog = CommonDialog.create(this)
                .hideTitle()
                .setCancelButton(R.string.create_topic_cancel, new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(View view, AlertDialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setSureButton(R.string.create_topic_sure, new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(View view, AlertDialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        clearDraft();
                        finish();
                    }
                })
                .setContent(R.string.exit_create_topic_dialog)
                .build(false, true);
        if (exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * Empty strings mark the draft as absent, which is the condition restoreDraft checks for.
     */
    private void clearDraft() {
        PreferenceCache.saveArticleTitle("");
        PreferenceCache.saveTypeIdArray("");
        PreferenceCache.saveArticleContent("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the default finish does not run, and handleExit chooses between the
        // exit dialog and closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns true when type ids, a title or a body other than "[]" is present. The result decides
     * whether leaving asks for confirmation.
     */
    private boolean hasContent() {
        String typeIds = joinSelectedTypeIds();
        String title = contentAdapter.getTitle();
        String content = ArticleContentEntity.getContentJson(contentAdapter.getContentList(), false);
        if (!TextUtils.isEmpty(typeIds) || !TextUtils.isEmpty(title)) {
            return true;
        }
        if (!TextUtils.isEmpty(content) && !content.equals("[]")) {
            return true;
        }
        return false;
    }

    private void handleExit() {
        if (hasContent()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * The adapter calls the three focus callbacks. Each one shows the keyboard and scrolls the
     * list to the edited item, using a position from the adapter.
     */
    @Override
    public void titleEditOnFocusChange(View view) {
        KeyboardUtils.showKeyboardForView(view);
        scrollToPosition(recyclerView, 0);
    }

    @Override
    public void contentEditOnFocusChange(View view) {
        int position = contentAdapter.getFocusedContentPosition();
        scrollToPosition(recyclerView, position);
        KeyboardUtils.showKeyboardForView(view);
    }

    @Override
    public void imageDescEditOnFocusChange(View view) {
        int position = contentAdapter.getFocusedImageDescPosition();
        // Scrolls one item past the reported image-description position.
        scrollToPosition(recyclerView, position + 1);
        KeyboardUtils.showKeyboardForView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
