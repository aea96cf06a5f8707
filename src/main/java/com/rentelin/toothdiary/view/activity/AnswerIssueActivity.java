/*
 * Screen for writing an answer to one question, identified by the id passed to start, in a rich
 * HTML editor. Setup runs in initContentView, which reads the extras, wires the title-bar actions
 * and picks up the picture and type widgets. Picked photos go through an upload-token request and
 * then one upload each, and each finished upload inserts its image into the editor. Selected type
 * ids arrive as an EventBus event, so the activity registers in setup and unregisters in
 * onDestroy. Publishing posts the id and the editor HTML, and a successful post refreshes the
 * answer lists, clears the saved draft keys and closes the screen; cancel and back both go through
 * exitOrConfirm.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.base.dialog.CommonDialog;
import com.android.only.core.util.KeyboardUtils;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.common.http.QiniuUploadSetting;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.IdSetHolder;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.ArticleContentEntity;
import com.rentelin.toothdiary.model.entity.QiniuEntity;
import com.rentelin.toothdiary.view.adapter.AnswerContentAdapter;
import com.rentelin.toothdiary.view.fragment.AnswerListFragment;
import com.rentelin.toothdiary.view.fragment.WenDaListFragment;
import com.rentelin.toothdiary.view.widget.photogallery.widget.PhotoPicker;
import com.rentelin.toothdiary.view.widget.richeditor.RichEditor;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AnswerIssueActivity extends BaseActivity {

    private static final String TAG = "AnswerIssueActivity";
    @BindView(R.id.editor)
    RichEditor mEditor;
    List<ArticleContentEntity> contents;
    AnswerContentAdapter contentAdapter;
    @BindView(R.id.rl_content)
    LinearLayout rl_content;
    @BindView(R.id.rl_layout)
    RelativeLayout rl_layout;
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Keeps type ids in insertion order without duplicates, so joinSelectedTypeIds yields a stable
     * comma list; onGetSelectTypeIds replaces the whole set, possibly with null.
     */
    private LinkedHashSet<Integer> selectedTypeIds = new LinkedHashSet<>();
    /**
     * Set once scrollWithKeyboard has scrolled for the open keyboard and cleared when it closes,
     * so the scroll happens once per opening rather than on every layout pass.
     */
    private boolean scrollLocked = false;
    private InputMethodManager inputMethodManager;

    RelativeLayout editLayout;
    RelativeLayout addPicLayout;
    TextView addTypeText;

    AlertDialog exitDialog;

    /**
     * Question id from the launching intent, sent as pid when publishing; 0 when the extra is
     * absent.
     */
    private int pid;

    private View keyboardView;

    /**
     * Shows the edit bar only while its height is at most three quarters of the display height.
     * Example: on a 1920-pixel display the limit is 1440, so a 1200-pixel bar stays visible and a
     * 1600-pixel one turns invisible. The two tests are exact complements, so one of them always
     * runs.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();

            Log.e(TAG, "onGlobalLayout: mEditLayout.getHeight() = " + editLayout.getHeight() + ",  height" + height);
            //判断窗口可见区域大小
            if (editLayout.getHeight() <= height * 0.75) {
                editLayout.setVisibility(View.VISIBLE);
                Log.e(TAG, "onFocusChange: 显示");

            } else if(editLayout.getHeight() > height * 0.75){
                editLayout.setVisibility(View.INVISIBLE);
                Log.e(TAG, "onFocusChange: 隐藏");
            }
        }
    };

    /**
     * The two extras set here are read back in initContentView: title becomes the screen title and
     * id becomes pid.
     */
    public static void start(Activity activity, String title, int id) {
        Intent intent = new Intent(activity, AnswerIssueActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_article_issue;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Binding comes first so the editor field is set before it is configured below; the
        // EventBus registration is undone in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        pid = getIntent().getIntExtra("id", 0);

        setTitle(getIntent().getStringExtra("title"));
        setRightAction("发布", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAnswer();
            }
        });
        setLeftAction("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitOrConfirm();
            }
        });
        mEditor.setEditorFontSize(15);
        mEditor.setPadding(10, 0, 10, 50);
        mEditor.setPlaceholder("请填写回答内容");
        // Runs after binding and the editor setup; it looks up the remaining views by id and
        // attaches the layout listener.
        initViews();

    }

    private void initViews() {
        editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
        addPicLayout = (RelativeLayout) findViewById(R.id.rl_add_pic);
        addTypeText = (TextView) findViewById(R.id.tv_add_type);
        addPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the multi-select gallery picker for up to nine photos without camera; its
                // result arrives in onActivityResult under PhotoPicker.REQUEST_CODE.
                new PhotoPicker.
                        PhotoPickerBuilder(AnswerIssueActivity.this)
                        .setShowCamera(false)
                        .setSingleSelect(false)
                        .setMaxCount(9)
                        .setColumnCount(3)
                        .setMode(PhotoPicker.DEFAULT_MODE)
                        .start();
            }
        });

        addTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current selection to the type screen; this class takes the chosen ids
                // from the IdSetHolder event in onGetSelectTypeIds.
                ArticleIssueSelectTypeActivity.start(AnswerIssueActivity.this, selectedTypeIds);
            }
        });

        // Registered on the edit bar's view tree, so the visibility check in layoutListener reruns
        // on every layout pass.
        editLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        // Focus drives both the keyboard and the edit bar: gaining focus toggles the soft input
        // and shows the bar, losing it hides the keyboard for the editor's window and hides the
        // bar.
        mEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    editLayout.setVisibility(View.VISIBLE);
                    Log.e(TAG, "onFocusChange: 获取焦点");
                } else {
                    inputMethodManager.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
                    editLayout.setVisibility(View.INVISIBLE);
                    Log.e(TAG, "onFocusChange: 失去焦点");
                }
            }
        });

        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                Log.e(TAG, "onTextChange: text === " + text);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored; only an OK result from the photo picker starts an upload of
        // the chosen paths.
        if (resultCode == RESULT_OK) {
            // 10607: result of the photo picker
            if (requestCode == PhotoPicker.REQUEST_CODE) {
                List<String> photos = data.getStringArrayListExtra("data");
                uploadImages(photos);
            }
        }
    }

    /**
     * Runs on the main thread because it sets the label text. The event's set replaces the field
     * outright; a null or empty set restores the prompt with its coloured asterisk.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSelectTypeIds(IdSetHolder event) {
        selectedTypeIds = event.ids;
        if (event.ids != null && event.ids.size() > 0) {
            addTypeText.setText("类型已选");
        } else {
            addTypeText.setText(Html.fromHtml("选择类型<font color='#009BDB'>*</font>"));
        }
    }

    /**
     * Builds a comma list in set order: {3, 7} gives "3,7," and the trailing comma is cut to
     * "3,7". A null or empty set returns "". The lastIndexOf test holds whenever the loop ran,
     * since every id puts at least one digit before its comma.
     */
    private String joinSelectedTypeIds() {
        String idString = "";
        if (selectedTypeIds != null && selectedTypeIds.size() > 0) {
            Iterator it = selectedTypeIds.iterator();
            while (it.hasNext()) {
                idString += it.next() + ",";
            }
            if (idString.lastIndexOf(",") > 0) {
                //去掉最后的逗号
                idString = idString.substring(0, idString.length() - 1);
            }
        }
        return idString;
    }

    /**
     * Inverse of joinSelectedTypeIds: "3,7" becomes {3, 7}. The set is cleared only when input is
     * non-empty. A non-numeric part throws NumberFormatException partway through, after the clear.
     */
    private void setSelectedTypeIds(String typeId) {
        if (!TextUtils.isEmpty(typeId)) {
            String ids[] = typeId.split(",");
            if (ids != null && ids.length > 0) {
                selectedTypeIds.clear();
                for (int i = 0; i < ids.length; i++) {
                    selectedTypeIds.add(Integer.parseInt(ids[i]));
                }
            }
        }
    }


    /**
     * Sends pid and the editor HTML as request parameters. On success it refreshes whichever list
     * fragments currently hold a static instance, clears the draft keys and finishes; a failed
     * response keeps the screen open and shows the server message.
     */
    private void postAnswer() {
        PostRequest request = OkGo.post(ApiUrls.problemReplyPostUrl);
        Log.e(TAG, "doSubmitArticle: html === " + mEditor.getHtml());
        request
                .params("pid", pid)
                .params("content", mEditor.getHtml());
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response okhttpResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    if (AnswerListFragment.instance != null) {
                        AnswerListFragment.instance.loadReplies();
                    }
                    if (WenDaListFragment.instance != null) {
                        WenDaListFragment.instance.loadReplies();
                    }
                    clearDraft();
                    ToastUtils.show("回答成功");
                    finish();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    private void submitAnswer() {
        // Only an empty HTML string blocks publishing; markup with no visible text still goes on
        // to postAnswer.
        if (TextUtils.isEmpty(mEditor.getHtml())) {
            ToastUtils.show("请填写你的回答");
        } else {
            postAnswer();
        }
    }


    /**
     * Two steps: first fetch an upload token and domain from the server, then hand both with the
     * paths to uploadImagesToQiniu; a failed token response only shows its message and uploads
     * nothing.
     */
    private void uploadImages(final List<String> paths) {
        OkGo.get(ApiUrls.qiNiuUpTokenUrl).execute(new ErrorHandlingCallback<LzyResponse<QiniuEntity>>(this) {

            @Override
            public void onSuccess(LzyResponse<QiniuEntity> response, Call call, Response okhttpResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    QiniuEntity info = response.data;
                    uploadImagesToQiniu(info, paths);
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    /**
     * Starts one upload per non-empty path, each with its own UploadManager and a null key, so the
     * storage service names the file and returns the key in its JSON reply. Completions arrive
     * independently, so images enter the editor in finish order, which may differ from pick order.
     */
    private void uploadImagesToQiniu(final QiniuEntity info, List<String> photos) {
        final List<String> imageUrls = new ArrayList<>();
        for (final String path : photos) {
            if (!TextUtils.isEmpty(path)) {
                UploadManager uploadManager = QiniuUploadSetting.newUploadManager();
                uploadManager.put(path, null, info.getUptoken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                        try {
                            String key = jsonObject.getString("key");
                            imageUrls.add("http://" + info.getDomain() + "/" + key);
                            String imageUrl = "http://" + info.getDomain() + "/" + key;
                            Log.e("Answer", "complete: imageUrl == " + imageUrl);

                            mEditor.insertImage(imageUrl, "图片");
                        } catch (Exception e) {
                            ToastUtils.show("图片上传失败，请重试");
                        }
                    }
                }, null);
            }
        }
    }


    /**
     * Because && binds tighter than ||, content counts as a draft only when it is non-empty and
     * not the empty JSON array "[]"; any non-empty title or type id string counts by itself.
     */
    private void offerDraftRestore() {
        final String title = PreferenceCache.getArticleTitle();
        final String content = PreferenceCache.getArticleContent();
        final String typeIds = PreferenceCache.getTypeIdArray();

        if (!TextUtils.isEmpty(title)
                || !TextUtils.isEmpty(content) && !content.equals("[]")
                || !TextUtils.isEmpty(typeIds)) {
            showDraftDialog(title, content, typeIds);
        }
    }

    /**
     * Both buttons clear the saved draft, so the offer is made once: confirm first reloads title
     * and content into the adapter and refreshes it, cancel just discards.
     */
    private void showDraftDialog(final String title, final String content, final String typeIds) {
        CommonDialog.create(this).hideTitle().setSureButton(R.string.crash_create_topic_sure, new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(View view, AlertDialog dialog) {
                contentAdapter.reloadContent(title, content);
                contentAdapter.notifyDataChanged();
                clearDraft();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).setCancelButton(R.string.crash_create_topic_cancel, new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(View view, AlertDialog dialog) {
                clearDraft();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).setContent(R.string.crash_create_topic_dialog).setContentGravity(Gravity.LEFT).build(false, true).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        // Hides the soft keyboard for the focused view before the window closes; the exit paths in
        // this class, including postAnswer and the exit dialog, all end in this override.
        KeyboardUtils.hideKeyboardForView(getCurrentFocus());
        super.finish();
    }

    /**
     * The sure-slot button, labelled with create_topic_cancel, only dismisses and keeps editing;
     * the cancel-slot button, labelled with create_topic_sure, dismisses, clears the draft and
     * finishes.
     */
    private void showExitDialog() {
        exitDialog = CommonDialog.create(this).hideTitle().setSureButton(R.string.create_topic_cancel, new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(View view, AlertDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).setCancelButton(R.string.create_topic_sure, new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(View view, AlertDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                clearDraft();
                finish();
            }
        }).setContent(R.string.exit_create_topic_dialog).build(false, true);
        if (exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * Empty strings mark "no draft" for offerDraftRestore's isEmpty checks.
     */
    private void clearDraft() {
        PreferenceCache.saveArticleTitle("");
        PreferenceCache.saveTypeIdArray("");
        PreferenceCache.saveArticleContent("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it always goes through exitOrConfirm instead of closing the screen
        // directly; other keys fall through to the default handling.
        boolean isHandled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitOrConfirm();
                isHandled = true;
                break;
        }
        if (isHandled) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean hasDraft() {
        // Serialises the adapter's content list; an empty string or the empty JSON array "[]"
        // means nothing worth saving.
        String json = ArticleContentEntity.getContentJson(contentAdapter.getContentList(), false);
        return !TextUtils.isEmpty(json) && !json.equals("[]");
    }


    private void exitOrConfirm() {
        // Any non-empty editor HTML asks before leaving, so typed text is not dropped silently; an
        // empty editor closes straight away.
        if (!TextUtils.isEmpty(mEditor.getHtml())) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * Adds a new listener on each call. Each layout pass sets keyboardView's top margin to the gap
     * between the root view's height and the visible frame's bottom: a 1920-pixel root with the
     * frame ending at 1100 gives an 820-pixel margin, and 0 when nothing covers the window.
     */
    private void listenKeyboardHeight(EditText editText) {
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                int heightDiff = getWindow().getDecorView().getRootView().getHeight() - r.bottom;
                Log.d("Keyboard Size", "Size: " + heightDiff);

                android.widget.LinearLayout.LayoutParams params =
                        new android.widget.LinearLayout.LayoutParams(keyboardView.getLayoutParams());
                params.setMargins(0, heightDiff, 0, 0);
                keyboardView.setLayoutParams(params);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    /**
     * Scrolls scrollview once so currentview's bottom sits at the bottom of the visible frame
     * while the covered strip exceeds 100 pixels. Example: frame bottom 1100 and view bottom 1300
     * in window coordinates give scrollTo(0, 200).
     */
    private void scrollWithKeyboard(final View scrollview, final View currentview) {
        scrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                scrollview.getWindowVisibleDisplayFrame(r);
                int screenHeight = scrollview.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > 100) { // if more than 100 pixels, its probably a keyboard...
                    int[] location = new int[2];
                    currentview.getLocationInWindow(location);
                    int bottom = location[1] + currentview.getHeight();
                    int diff = bottom - r.bottom;
                    // Later layout passes while the keyboard stays open would otherwise recompute
                    // diff from the scrolled position and scroll again.
                    if (!scrollLocked) {
                        scrollLocked = true;
                        scrollview.scrollTo(0, diff);
                    }

                } else {

                    // Keyboard gone: unlock for the next opening and return to the top.
                    scrollLocked = false;
                    scrollview.scrollTo(0, 0);
                }
            }
        });

    }

}
