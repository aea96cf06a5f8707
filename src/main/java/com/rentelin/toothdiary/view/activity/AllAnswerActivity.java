/*
 * Screen listing the answers to one question. It reads a title and a question id from the
 * launching intent and hosts an AnswerListFragment for that id. It also offers add-answer, share,
 * favorite and report actions. The question itself is fetched once by loadAskDetail while the
 * content view is built. favoriteState is kept only in this activity: it starts at 0, picks the
 * menu label, and flips only when the server reports success for a toggle.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.component.social.utils.ShareDialogHelper;
import com.rentelin.toothdiary.model.entity.AskEntity;
import com.rentelin.toothdiary.view.fragment.AnswerListFragment;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog2;
import com.rentelin.toothdiary.view.widget.dialog.OnItemSelectedListener;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class AllAnswerActivity extends BaseActivity {

    @BindView(R.id.iv_add_answer)
    ImageView mIvAddAnswer;
    @BindView(R.id.rl_no_reply)
    RelativeLayout rl_no_reply;

    private AnswerListFragment answerListFragment;

    private String titleName;
    private int favoriteState;
    private int askId;

    /**
     * ask is assigned only when the loadAskDetail response arrives, and the add-answer click
     * handlers read ask.title.
     */
    private AskEntity ask;

    /**
     * Entry point for other screens. The id travels as the int extra "id", which onPreInit reads
     * back into askId.
     */
    public static void start(Context activity, String titleName, int id) {
        Intent intent = new Intent(activity, AllAnswerActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        titleName = getIntent().getStringExtra("titleName");
        if (TextUtils.isEmpty(titleName)) {
            titleName = "回答详情";
        }
        askId = getIntent().getIntExtra("id", 0);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_all_answer;
    }

    @Override
    public void initContentView(Bundle saveInstanceState) {
        ButterKnife.bind(this);
        // The base title bar is hidden and the layout's own bar is wired up instead. Its left
        // action closes the screen, and its right icon opens the more menu.
        setTitleBarVisibility(View.GONE);
        View actionBarLeft = findViewById(R.id.title_left_actions);
        actionBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleContentText = (TextView) findViewById(R.id.title_content_txts);
        IconFontView actionShareMore = (IconFontView) findViewById(R.id.share_icon);
        titleContentText.setText("回答列表");
        actionShareMore.setVisibility(View.VISIBLE);
        actionShareMore.setText(R.string.more);
        actionShareMore.setTextSize(28);
        actionShareMore.setTextColor(getResources().getColor(R.color.theme_color));
        actionShareMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        // The request is asynchronous, so the setup below runs on without waiting. Until the
        // response sets ask, the add-answer handlers return without doing anything.
        loadAskDetail();

        FragmentManager fm = getSupportFragmentManager();
        answerListFragment = AnswerListFragment.newInstance(null, askId,false);
        fm.beginTransaction().add(R.id.dynamic_list_layout, answerListFragment).commit();

        mIvAddAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ask == null) {
                    return;
                }
                AnswerIssueActivity.start(AllAnswerActivity.this, ask.title,askId);
            }
        });

        rl_no_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ask == null) {
                    return;
                }
                AnswerIssueActivity.start(AllAnswerActivity.this, ask.title,askId);
            }
        });

    }

    private void loadAskDetail() {
        // The request URL is problemUrl followed by the id, so id 42 requests problemUrl + "42".
        // Only success is handled here, and failures are left to ErrorHandlingCallback.
        OkGo.get(ApiUrls.problemUrl + askId).execute(new ErrorHandlingCallback<LzyResponse<AskEntity>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<AskEntity> response, Call call, Response res) {
                LogUtils.logResponse(response);
                ask = response.data;
            }
        });
    }

    private void showMoreMenu() {
        // Share is at position 0, the favorite entry at 1 and report at 2, and these positions
        // must stay in step with the switch below. Only the second label depends on favoriteState.
        final String[] menus = {"分享", favoriteState == 0 ? "收藏" : "取消收藏", "举报"};
        final ActionSheetDialog2 dialog = new ActionSheetDialog2(this, menus, null);
        dialog.setCancelable(false).show();
        dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        showShareDialog();//分享
                        break;
                    case 1:
                        toggleFavorite();
                        break;
                    case 2:
                        Intent intent=new Intent(AllAnswerActivity.this,ReportActivity.class);
                        // toggleFavorite sends the same target type 4 and this askId, so both
                        // actions name this question the same way.
                        intent.putExtra("target_type",4);
                        intent.putExtra("target_id",askId);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                // Reached after every selection, including positions the switch does not handle,
                // so the dialog always closes once an item is picked.
                dialog.dismiss();
            }
        });

    }

    private void toggleFavorite() {
        PostRequest request = OkGo.post(ApiUrls.collectOrCancelUrl);
        request.params("targetId", askId);
        request.params("targetType", 4);
        // The requested type is the inverse of favoriteState: 1 when it is 0, and 0 when it is 1.
        request.params("type", favoriteState == 1 ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<Object> res, Call call, Response response) {
                LogUtils.logResponse(res);
                if (res.isSuccess()) {
                    // The local state flips only on a success reply, so a failed request leaves
                    // the menu label unchanged. Any value other than 1 becomes 1.
                    favoriteState = favoriteState == 1 ? 0 : 1;
                } else {
                    ToastUtils.show(res.getMsg());
                }
            }
        });
    }

    public void showShareDialog() {
        ShareDialogHelper shareDialogHelper = new ShareDialogHelper(AllAnswerActivity.this);
        shareDialogHelper.setListener(new ShareDialogHelper.ShareDialogListener() {
            @Override
            public void onPlatformShared(String platform) {

            }

            @Override
            public void onShareFailed() {
            }

            @Override
            public void onDialogCancel() {
            }

            @Override
            public void onDialogDismissed() {

            }
        });
        shareDialogHelper.showShareTitleDialog("牙记，移动牙齿管家！下载地址：https://app.example/download。", "https://app.example/download");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Shows the placeholder row pushed down by paddingTop pixels. The constructor here takes the
     * plain ViewGroup.LayoutParams, so only width and height carry over into the new params. The
     * other margins become 0 and only the top margin is set before the new params replace the old
     * ones.
     */
    public void showNoReply(int paddingTop) {
        rl_no_reply.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(rl_no_reply.getLayoutParams()); //取rl_no_reply当前的布局参数
        linearParams.setMargins(0, paddingTop, 0, 0);
        rl_no_reply.setLayoutParams(linearParams);

    }

    public void hideNoReply() {

        rl_no_reply.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground reloads the question and its replies through the fragment.
        // The null check skips this while no fragment has been created.
        if (answerListFragment != null) {
            answerListFragment.loadQuestion();
            answerListFragment.loadReplies();
        }
    }

}
