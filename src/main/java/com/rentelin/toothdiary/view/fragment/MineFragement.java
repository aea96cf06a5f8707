/*
 * Runs the "mine" profile tab. It shows the cached user at once, then fetches fresh user data
 * whenever the fragment resumes or a UserCarrier event arrives, and saves the merged result to the
 * preference cache before rebinding the views. Taps on the profile and menu rows arrive at one
 * onClick, which opens the matching screen and sends the user to login where a cached user id is
 * needed. The fragment registers with EventBus when its views are built and unregisters in
 * onDestroy. It exposes itself through a static instance field and reaches HomeFragment2 through
 * that fragment's own static instance for the tooth date and the home reload.
 */
package com.rentelin.toothdiary.view.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.only.core.base.fragment.BaseFragment;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.CalenderRefreshEvent;
import com.rentelin.toothdiary.common.event.UserCarrier;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.component.social.utils.ShareDialogHelper;
import com.rentelin.toothdiary.model.entity.CalenderEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.activity.ContactUsActivity;
import com.rentelin.toothdiary.view.activity.FeedbackActivity;
import com.rentelin.toothdiary.view.activity.LikeListActivity;
import com.rentelin.toothdiary.view.activity.LoginActivity;
import com.rentelin.toothdiary.view.activity.MineAppointmentActivity;
import com.rentelin.toothdiary.view.activity.MineCollectActivity;
import com.rentelin.toothdiary.view.activity.OrderListActivity;
import com.rentelin.toothdiary.view.activity.SetToothDateActivity;
import com.rentelin.toothdiary.view.activity.SettingActivity;
import com.rentelin.toothdiary.view.activity.UserCenterActivity;
import com.rentelin.toothdiary.view.activity.UserFansActivity;
import com.rentelin.toothdiary.view.activity.UserFoucsActivity;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.umeng.analytics.MobclickAgent;

import didikee.com.permissionshelper.PermissionsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class MineFragement extends BaseFragment {
    /**
     * Set in initViews and used by onDestroyView to clear the bound views.
     */
    Unbinder unbinder;
    @BindView(R.id.iv_user)
    CircleImageView userHeaderImg;
    @BindView(R.id.tv_name)
    TextView nicknameTxt;
    @BindView(R.id.tv_tooth_date)
    TextView tvToothDate;

    /**
     * Created only in requestCallPermission; onRequestPermissionsResult forwards to it, so
     * forwarding relies on that method having run.
     */
    private PermissionsHelper permissionsHelper;

    @BindView(R.id.attention_count)
    TextView attentionCount;
    @BindView(R.id.fans_count)
    TextView fansCount;
    @BindView(R.id.like_count)
    TextView likeCount;

    /**
     * Filled by loadCalendar when a CalenderRefreshEvent arrives and the response succeeds.
     */
    private CalenderEntity calenderEntity;
    /**
     * Static handle other code uses to reach this fragment; it is null until initViews first runs.
     */
    public static MineFragement instance;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initViews(View contentView) {
        // The check keeps a rebuilt view from registering the same fragment a second time, which
        // EventBus rejects; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        instance = this;
        unbinder = ButterKnife.bind(this, contentView);
      // Needs HomeFragment2.instance to be set already. With a null timer the date keeps its
      // layout text. Otherwise beginTime goes into Date as epoch milliseconds and prints as year,
      // zero-padded month and day with Chinese unit characters.
      if (HomeFragment2.instance.timer != null) {
        tvToothDate.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(HomeFragment2.instance
            .timer.beginTime)));
        }
    }

    @Override
    public void setUpViews() {
        super.setUpViews();
        // Shows the cached user right away; the fetch started in onResume replaces it when the
        // response arrives.
        bindUserInfo(PreferenceCache.getUser());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen refreshes the name, avatar and
        // counts.
        loadUserInfo();
    }

    @Override
    public void initListeners() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the views bound in initViews; bindUserInfo and setToothDateText test a view field
        // for null, so later calls leave the views alone.
        unbinder.unbind();
    }

    /**
     * 拉取用户信息并更新缓存
     */
    private void loadUserInfo() {
        GetRequest request = OkGo.get(ApiUrls.getUserInfoUrl);
        // Requires a cached user; with no cached user nothing is fetched.
        if (PreferenceCache.getUser() == null) {
            return;
        }
        request.params("userId", PreferenceCache.getUser().userId);
        request.execute(new ErrorHandlingCallback<LzyResponse<UserEntitiy>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<UserEntitiy> lzyResponse, Call call, Response response) {
                LogUtils.logResponse(lzyResponse);
                if (lzyResponse.isSuccess()) {
                    UserEntitiy entitiy = lzyResponse.data;
                    // The server copy replaces the cache, but the token and both city fields come
                    // from the cached copy, so a refresh keeps them.
                    UserEntitiy entitiyCache = PreferenceCache.getUser();
                    entitiy.token = PreferenceCache.getToken();
                    entitiy.cityName = entitiyCache.cityName;
                    entitiy.userCity = entitiyCache.userCity;
                    PreferenceCache.saveUser(entitiy);
                    // Binding after saving keeps the views and the cache on the same user.
                    bindUserInfo(entitiy);
                } else {
                    ToastUtils.show(lzyResponse.getMsg());
                }
            }

            @Override
            public void onAfter(@Nullable LzyResponse<UserEntitiy> listLzyResponse, @Nullable Exception e) {
                super.onAfter(listLzyResponse, e);
            }
        });
    }

    /**
     * A null user leaves the views as they are. Calls after the views are unbound are ignored.
     */
    private void bindUserInfo(UserEntitiy entitiy) {
        if (entitiy != null && nicknameTxt != null) {
            nicknameTxt.setText(entitiy.getUserName());
            ImageLoader.with(userHeaderImg).load(entitiy.userHeader).placeholder(R.mipmap.default_user_icon).show();
            // Concatenation turns each count into a string with a trailing space before it reaches
            // setText.
            attentionCount.setText(entitiy.attentionNumber + " ");
            fansCount.setText(entitiy.fansNumber + " ");
            likeCount.setText(entitiy.likeNumber + " ");
        }
    }

    /**
     * 拉取牙齿日历
     */
    private void loadCalendar() {
        // Sends no parameters and only stores the result; a failed response shows the server's
        // message instead.
        OkGo.get(ApiUrls.userCalenderUrl).execute(new ErrorHandlingCallback<LzyResponse<CalenderEntity>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<CalenderEntity> listLzyResponse, Call call, Response response) {
                LogUtils.logResponse(listLzyResponse);
                if (listLzyResponse.isSuccess()) {
                    calenderEntity = listLzyResponse.data;
                } else {
                    ToastUtils.show(listLzyResponse.getMsg());
                }
            }
        });
    }

    /**
     * The listener callbacks are empty, so sharing, failing, cancelling or dismissing has no
     * effect on this fragment.
     */
    public void showShareDialog() {
        ShareDialogHelper shareHelper = new ShareDialogHelper(activity);

        //Set listener
        shareHelper.setListener(new ShareDialogHelper.ShareDialogListener() {
            @Override
            public void onPlatformShared(String platformString) {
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

        shareHelper.showShareTitleDialog("牙记，移动牙齿管家！下载地址：https://download.example/app。",
                "https://download.example/app");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initViews; the subscription lasts until the fragment
        // itself is destroyed, not just its view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both subscribers run on the main thread: a UserCarrier event refetches the user, and a
     * CalenderRefreshEvent refetches the calendar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefrsh(UserCarrier userCarrier) {
        loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalenderRefrsh(CalenderRefreshEvent event) {
        loadCalendar();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }


    @OnClick({R.id.iv_user, R.id.tv_user_center, R.id.focus_layout, R.id.fans_layout, R.id.ll_like, R.id.rl_feedback, R.id
            .rl_order, R.id.rl_edit, R.id.rl_collect, R.id.rl_set, R.id.rl_guanzhu, R.id.rl_call})

    public void onClick(View view) {
        // Entries that need a user id check the cache first and send a missing user to login.
        switch (view.getId()) {
            // The avatar and the user-centre link share a branch and pass the cached user as it
            // is, without the login check the next three rows use.
            case R.id.iv_user:
            case R.id.tv_user_center://用户个人中心
                UserCenterActivity.start(activity, PreferenceCache.getUser());
                break;
            case R.id.focus_layout://关注
                if (PreferenceCache.getUser() != null){
                    UserFoucsActivity.start(activity, PreferenceCache.getUser().userId);
                }else {
                    ToastUtils.show("请重新登录");
                    LoginActivity.start(activity);
                }
                break;
            case R.id.fans_layout://粉丝
                if (PreferenceCache.getUser() != null){
                    UserFansActivity.start(activity, PreferenceCache.getUser().userId);
                }else {
                    ToastUtils.show("请重新登录");
                    LoginActivity.start(activity);
                }
                break;
            case R.id.ll_like://我的点赞
                if (PreferenceCache.getUser() != null){
                    LikeListActivity.start(activity, "我的点赞", PreferenceCache.getUser().userId);
                }else {
                    ToastUtils.show("请重新登录");
                    LoginActivity.start(activity);
                }
                break;
            // These entries open their screens without checking for a cached user.
            case R.id.rl_edit://约会
                startActivity(new Intent(getActivity(), MineAppointmentActivity.class));
                break;
            case R.id.rl_collect://收藏
                startActivity(new Intent(activity, MineCollectActivity.class));
                break;
          case R.id.rl_guanzhu://牙齿纪念日
            //友盟统计打点数
            MobclickAgent.onEvent(getActivity(), "mine_tooth_date");
            // Request code 123 is not checked later; onActivityResult acts on the result code
            // alone.
            startActivityForResult(new Intent(activity, SetToothDateActivity.class),123);
            break;
          case R.id.rl_call://客服
                ContactUsActivity.start(activity);
                break;
            case R.id.rl_order://订单
                startActivity(new Intent(activity, OrderListActivity.class));
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.rl_set:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
          }
    }

    /**
     * Builds a title-less dialog with a transparent window, so only the inflated layout shows and
     * the screen behind it is dimmed; confirming dials, then dismisses.
     */
    private void showCallDialog() {
        final Dialog dialog = new Dialog(getActivity());
        // 去掉dialog的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置dialog的背景
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        View view = View.inflate(getActivity(), R.layout.dialog_call, null);
        dialog.setContentView(view);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        // 取消按钮的点击事件
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 确定按钮的点击事件
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callPhone("000-00000000");
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 打电话
     */
    public void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
    };

    private void requestCallPermission() {
        permissionsHelper = new PermissionsHelper(getActivity(), PERMISSIONS, null);
        // If access is already granted, the helper is released and the number dialed at once;
        // otherwise the system request starts and the listener below handles the answer.
        if (permissionsHelper.checkAllPermissions(PERMISSIONS)) {
            permissionsHelper.onDestroy();
            callPhone("000-00000000");
        } else {
            permissionsHelper.startRequestNeedPermissions();
        }
        // The answer arrives later through onRequestPermissionsResult, which forwards it to the
        // helper, so the listener is in place by then.
        permissionsHelper.setonAllNeedPermissionsGrantedListener(new PermissionsHelper.onAllNeedPermissionsGrantedListener() {
            @Override
            public void onBeforeRequestFinalPermissions(PermissionsHelper helper) {
            }

            @Override
            public void onAllNeedPermissionsGranted() {//权限申请成功
                callPhone("000-00000000");

            }

            @Override
            public void onPermissionsDenied() {//权限申请不成功
                ToastUtils.show("拨打电话功能将不能使用");
            }

            @Override
            public void hasLockForever() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the helper fire its granted or denied callback.
        permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result code 456 does anything: it reloads the home fragment through its static instance
    // and then falls through to default, which just breaks.
    switch (resultCode) {
      case 456:
        HomeFragment2.instance.reloadHome();
      default:
        break;
    }
  }

  /**
   * Can be called from outside at any time; before the views are bound or after they are cleared,
   * the text is simply not set.
   */
  public void setToothDateText(String date){
      if (tvToothDate != null){
        tvToothDate.setText(date);
      }
  }
}
