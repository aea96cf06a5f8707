/*
 * Shows the detail screen for one answer: the answer id, a title and a collect flag arrive in the
 * launching intent, and the layout's own title row replaces the base title bar. initContentView
 * relies on onPreInit having already filled answerId, because it uses that id both for a request
 * to the answer endpoint and for the answer list fragment it hosts. The title row's more icon
 * opens an action sheet whose entries lead to the share dialog, a collect or cancel request, or a
 * report toast. The collected field is the state shared between the menu label and the request
 * type, and it changes only after the server reports success.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.component.social.utils.ShareDialogHelper;
import com.rentelin.toothdiary.view.fragment.AnswerDetailListFragment;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog2;
import com.rentelin.toothdiary.view.widget.dialog.OnItemSelectedListener;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class AllAnswerDetailActivity extends BaseActivity {
    /**
     * Falls back to a default heading in onPreInit when the extra is null or empty.
     */
    private String titleName;
    /**
     * Becomes 0 when the launching intent has no "id" extra, and 0 is then used in the request URL
     * and passed to the fragment.
     */
    private int answerId;
    /**
     * Cached collect state read by both showMoreMenu and toggleCollect; 1 and every other value
     * are the only two cases the code tells apart.
     */
    private int collected;

    /**
     * Starts this screen. The extra keys must match the ones read back in onPreInit.
     */
    public static void a(Context context, String titleName, int id, int collected) {
        Intent intent = new Intent(context, AllAnswerDetailActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("id", id);
        intent.putExtra("collected", collected);
        context.startActivity(intent);
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        this.titleName = getIntent().getStringExtra("titleName");
        if (TextUtils.isEmpty(this.titleName)) {
            this.titleName = "回答详情";
        }
        this.answerId = getIntent().getIntExtra("id", 0);
        this.collected = getIntent().getIntExtra("collected", 0);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_all_answer;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // The base activity's title bar is hidden because the layout supplies its own back action,
        // title text and icon.
        setTitleBarVisibility(View.GONE);
        findViewById(R.id.title_left_actions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_content_txts);
        IconFontView moreFont = (IconFontView) findViewById(R.id.share_icon);
        title.setText("回答详情");
        moreFont.setVisibility(View.VISIBLE);
        moreFont.setText(R.string.more);
        // The single-float setTextSize overload takes scaled pixels, so the icon glyph is 28sp.
        moreFont.setTextSize(28f);
        moreFont.setTextColor(getResources().getColor(R.color.theme_color));
        moreFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu();
            }
        });

        requestAnswerDetail();

        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only when the container holds none yet, so a restored instance is
        // reused instead of adding another one.
        if (fm.findFragmentById(R.id.dynamic_list_layout) == null) {
            final AnswerDetailListFragment fragment = AnswerDetailListFragment.newInstance(null, answerId, false);
            fm.beginTransaction().add(R.id.dynamic_list_layout, fragment).commit();
        }
    }

    // Requests the answer endpoint; the response is ignored
    private void requestAnswerDetail() {
        // The id is appended straight onto the base URL, so id 42 requests problemReplyUrl
        // followed by "42".
        OkGo.get(ApiUrls.problemReplyUrl + answerId)
                .execute(new ErrorHandlingCallback<LzyResponse<Object>>(AllAnswerDetailActivity.this, false) {
                    @Override
                    public void onSuccess(LzyResponse<Object> data, Call call, Response response) {

                    }
                });
    }

    private void showMoreMenu() {
        // The middle label depends on the cached flag: 1 shows "收藏", any other value shows "取消收藏".
        // The same value decides the request type in toggleCollect, so label and request stay
        // paired.
        String[] menus = new String[]{"分享", (collected == 1 ? "收藏" : "取消收藏"), "举报"};
        final ActionSheetDialog2 dialog = new ActionSheetDialog2(AllAnswerDetailActivity.this, menus, null);
        // The dialog is shown before the listener is attached. A tap is handled only once
        // setOnItemSelectedListener has run.
        dialog.setCancelable(false).show();
        dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The index is the position in the menus array built above, so the order of this
                // switch must match that array.
                switch (i) {
                    case 0:
                        showShareDialog();
                        break;
                    case 1:
                        // 收藏、取消收藏
                        toggleCollect();
                        break;
                    case 2:
                        // 举报
                        ToastUtils.show("举报");
                        break;
                }
                // Dismissal runs after every selection, including an index that no case matches.
                dialog.dismiss();
            }
        });
    }

    private void toggleCollect() {
        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        // targetId carries the answer id, and targetType is a fixed value sent with every request
        // from this screen.
        request.params("targetId", answerId, new boolean[0]);
        request.params("targetType", 4, new boolean[0]);
        // With collected equal to 1 the request sends type 0, and after a success the flag becomes
        // 0, so the next menu shows "取消收藏" and the next request sends type 1.
        request.params("type", (collected == 1 ? 0 : 1), new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(AllAnswerDetailActivity.this, true) {
            @Override
            public void onSuccess(LzyResponse<Object> data, Call call, Response response) {
                LogUtils.logResponse(data);
                if (data.isSuccess()) {
                    // The flag flips only on a successful reply; on failure the server message is
                    // shown and the cached state stays as it was.
                    collected = collected == 1 ? 0 : 1;
                } else {
                    ToastUtils.show(data.getMsg());
                }
            }
        });
    }

    public void showShareDialog() {
        // Every listener callback is empty, so the outcome of sharing, whether it succeeds, fails
        // or is cancelled, is not acted on.
        ShareDialogHelper shareHelper = new ShareDialogHelper(this);
        shareHelper.setListener(new ShareDialogHelper.ShareDialogListener() {
            @Override
            public void onPlatformShared(String shareTarget) {
            }

            @Override
            public void onDialogDismissed() {
            }

            @Override
            public void onShareFailed() {
            }

            @Override
            public void onDialogCancel() {
            }
        });
        // The share text and target are fixed strings; nothing about the current answer goes into
        // the share.
        shareHelper.showShareTitleDialog("牙记，移动牙齿管家！下载地址：https://download.example/app。", "https://download.example/app");
    }
}
