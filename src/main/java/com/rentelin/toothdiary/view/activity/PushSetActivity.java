/*
 * Lets the user turn six categories of push notification on or off and reach the system
 * notification settings for the app. loadPushSettings fetches the per-category flags into
 * pushSetEntity, and showPushSettings paints them onto six checkboxes. Each checkbox click flips
 * one flag and calls savePushSettings, which posts all six. The master checkbox is separate: it is
 * never saved, it mirrors the system notification check on every onResume, and a click on it only
 * opens a dialog leading to the app's settings page.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.NotificationUtils;
import com.rentelin.toothdiary.model.entity.PushSetEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * pushSet
 *
 * @package com.rentelin.toothdiary.view.activity
 */
public class PushSetActivity extends BaseActivity {
    // 评论
    @BindView(R.id.comment_cb)
    CheckBox commentCb;
    // 回复
    @BindView(R.id.reply_cb)
    CheckBox replyCb;
    // 点赞
    @BindView(R.id.like_cb)
    CheckBox likeCb;
    // 关注
    @BindView(R.id.attention_cb)
    CheckBox attentionCb;
    // 收藏
    @BindView(R.id.favor_cb)
    CheckBox favorCb;
    // 系统消息
    @BindView(R.id.system_cb)
    CheckBox systemCb;
    // 通知总开关
    @BindView(R.id.all_cb)
    CheckBox allCb;

	/**
	 * Holds the six per-category flags (1 on, anything else off) and stays null until the first
	 * load returns; the checkbox listeners undo and ignore clicks made while it is still null.
	 */
	private PushSetEntity pushSetEntity;
    /**
     * Launches this screen from another activity with no extras; everything shown comes from the
     * server and the system check.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PushSetActivity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_push_set;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
		// Fills the seven @BindView fields; every method below that touches a checkbox relies on
		// this having run first.
		ButterKnife.bind(this);
        setTitle("推送设置");
    }
    @Override
    public void onViewInit() {
        super.onViewInit();
        // The request is asynchronous, so the checkboxes keep their layout state until the
        // response arrives; the click listeners guard against that window.
        loadPushSettings();
    }
    @Override
    public void onDataInit() {
        super.onDataInit();
        //评论
        commentCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox flips its own state before the listener runs, so toggle here undoes
                // the click while no settings are loaded, and nothing is saved.
                if (pushSetEntity == null){ commentCb.toggle(); return; }
                // The new state comes from the entity, not the view: a stored 1 becomes 0 and
                // unchecked, and any other value (0, 2, ...) becomes 1 and checked; the view is
                // then forced to match.
                if (pushSetEntity.comment == 1){
					commentCb.setChecked(false);
					pushSetEntity.comment = 0;
                }else{
					commentCb.setChecked(true);
					pushSetEntity.comment = 1;
                }
				// Saves right after each single change, and the request carries all six flags, not
				// just this one.
				savePushSettings();
            }
        });

		//回复
		replyCb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pushSetEntity == null){ replyCb.toggle(); return; }
				if (pushSetEntity.reply == 1){
					replyCb.setChecked(false);
					pushSetEntity.reply = 0;
				}else{
					replyCb.setChecked(true);
					pushSetEntity.reply = 1;
				}
				savePushSettings();
			}
		});

		//点赞
		likeCb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pushSetEntity == null){ likeCb.toggle(); return; }
				if (pushSetEntity.like == 1){
					likeCb.setChecked(false);
					pushSetEntity.like = 0;
				}else{
					likeCb.setChecked(true);
					pushSetEntity.like = 1;
				}
				savePushSettings();
			}
		});

		//关注
		attentionCb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pushSetEntity == null){ attentionCb.toggle(); return; }
				if (pushSetEntity.attention == 1){
					attentionCb.setChecked(false);
					pushSetEntity.attention = 0;
				}else{
					attentionCb.setChecked(true);
					pushSetEntity.attention = 1;
				}
				savePushSettings();
			}
		});
		//收藏
		favorCb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pushSetEntity == null){ favorCb.toggle(); return; }
				// The favourites box is stored in the entity's collect field and is posted under
				// collect.
				if (pushSetEntity.collect == 1){
					favorCb.setChecked(false);
					pushSetEntity.collect = 0;
				}else{
					favorCb.setChecked(true);
					pushSetEntity.collect = 1;
				}
				savePushSettings();
			}
		});
		//系统消息
		systemCb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pushSetEntity == null){ systemCb.toggle(); return; }
				if (pushSetEntity.system == 1){
					systemCb.setChecked(false);
					pushSetEntity.system = 0;
				}else{
					systemCb.setChecked(true);
					pushSetEntity.system = 1;
				}
				savePushSettings();
			}
		});

        //是否开启通知
        allCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already flipped allCb, so it is reset to the real system state
                // before either dialog opens. Example: with notifications enabled, the user
                // unticks the box, it is ticked again, and the close dialog appears.
                if(NotificationUtils.isNotificationEnabled(PushSetActivity.this)){
                    allCb.setChecked(true);
                    showCloseNotifyDialog();
                }else {
                    allCb.setChecked(false);
                    showOpenNotifyDialog();
                }
            }
        });
    }
    /**
     * Shown when notifications are off: confirming opens the app's system details page, and
     * cancelling just closes the dialog. onResume refreshes allCb when the user comes back.
     */
    private void showOpenNotifyDialog() {
        final Dialog dialog = new Dialog(PushSetActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent window background lets only the inflated layout's own drawing show,
        // with the activity dimmed behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        View inflate = View.inflate(this, R.layout.dialog_to_open_notify, null);
        dialog.setContentView(inflate);

        Button sureBtn = (Button) inflate.findViewById(R.id.btn_sure);
        Button cancelBtn = (Button) inflate.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Picks how to reach the details page by platform level. API 9 and later use the
                // application details action with a package URI; older levels start the settings
                // app's installed-app screen by class name, with the package as an extra.
                if (Build.VERSION.SDK_INT >= 9) {
                    mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    mIntent.setAction(Intent.ACTION_VIEW);
                    mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    mIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(mIntent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Shown when notifications are on. The button roles are reversed from the open dialog:
     * btn_cancel builds the settings intent and leaves, and btn_sure only dismisses.
     */
    private void showCloseNotifyDialog() {
        final Dialog dialog = new Dialog(PushSetActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        View inflate = View.inflate(this, R.layout.dialog_to_close_notify, null);
        dialog.setContentView(inflate);

        Button sureBtn = (Button) inflate.findViewById(R.id.btn_sure);
        Button cancelBtn = (Button) inflate.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= 9) {
                    mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    mIntent.setAction(Intent.ACTION_VIEW);
                    mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    mIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(mIntent);
                dialog.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * @Description: 加载内容
     * @Function: loadPushSettings
     */
    private void loadPushSettings() {
        // Runs on first view setup and again after a failed save, so a failed save ends with the
        // checkboxes showing what the server holds.
        OkGo.get(ApiUrls.userPushSetUrl).execute(new ErrorHandlingCallback<LzyResponse<PushSetEntity>>(this,true) {
            @Override
            public void onSuccess(LzyResponse<PushSetEntity> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()){
					// May be null when the response carries no data; showPushSettings replaces null
					// with a default entity.
					pushSetEntity = response.data;
					showPushSettings();
                }else{
                    // On a business failure the entity stays as it was, which is null on first
                    // load, so clicks keep being undone.
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }
    private void showPushSettings() {
		// A successful response without data still yields a usable entity, so the listeners stop
		// rejecting clicks. Its flag values are whatever PushSetEntity starts with.
		if (pushSetEntity == null){
			pushSetEntity = new PushSetEntity();
		}
		// Only a value of exactly 1 ticks a box. allCb is not touched here because onResume sets
		// it.
		commentCb.setChecked(pushSetEntity.comment == 1 ?true:false);
		replyCb.setChecked(pushSetEntity.reply == 1 ?true:false);
		likeCb.setChecked(pushSetEntity.like == 1 ?true:false);
		attentionCb.setChecked(pushSetEntity.attention == 1 ?true:false);
		favorCb.setChecked(pushSetEntity.collect == 1 ?true:false);
		systemCb.setChecked(pushSetEntity.system == 1 ?true:false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the system setting each time the screen returns to the front, which is how a
        // change made on the settings page opened from a dialog shows up.
        allCb.setChecked(NotificationUtils.isNotificationEnabled(PushSetActivity.this));
    }

	/**
	 * Sends the whole entity as form parameters. It is skipped while nothing is loaded, matching
	 * the listeners' own null guard.
	 */
	private void savePushSettings() {
        if (pushSetEntity != null){
            PostRequest request = OkGo.post(ApiUrls.saveUserPushSetUrl);
            request.params("collect",pushSetEntity.collect);
            request.params("like",pushSetEntity.like);
            request.params("comment",pushSetEntity.comment);
            request.params("reply",pushSetEntity.reply);
            request.params("attention",pushSetEntity.attention);
            request.params("system",pushSetEntity.system);
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(PushSetActivity.this, true) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response rawResponse) {
                    LogUtils.logResponse(response);
                    // A rejected save only shows the server message; the local flag and checkbox
                    // keep the new value, unlike the transport-error path below.
                    if (!response.isSuccess()) {
                        ToastUtils.show(response.getMsg());
                    }
                }

                @Override
                public void onError(Call call, Response rawResponse, Exception e) {
                    super.onError(call, rawResponse, e);
                    // After the base error handling, reloads the settings so the checkboxes drop
                    // the change the server never stored.
                    loadPushSettings();
                }
            });
        }
	}
}
