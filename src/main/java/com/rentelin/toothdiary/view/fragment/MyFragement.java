/*
 * Runs the user profile tab: it shows the cached user, refreshes the profile and treatment
 * calendar from the server, routes taps to other screens and lets the user replace the header
 * image. initViews binds the views and starts a pull-to-refresh whose listener calls loadUserInfo
 * and loadCalendar. loadUserInfo saves the fetched user to PreferenceCache and renders it, and
 * once the request ends it stops the refresh and plays the count animation. Changing the header
 * runs a chain: action sheet, photo picker, onActivityResult, crop, upload token request, file
 * upload, then updateHeader posting the new address and saving it into the cached user. EventBus
 * events trigger the same reloads, and many handlers read the cached user, so they depend on one
 * having been saved.
 */
package com.rentelin.toothdiary.view.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.only.core.base.fragment.BaseFragment;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.DateUtil;
import com.android.only.core.util.FileManager;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.common.http.QiniuUploadSetting;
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
import com.rentelin.toothdiary.model.entity.QiniuEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.activity.AboutUsActivity;
import com.rentelin.toothdiary.view.activity.ArticleListActivity;
import com.rentelin.toothdiary.view.activity.BindAccountActivity;
import com.rentelin.toothdiary.view.activity.DynamicsListActivity;
import com.rentelin.toothdiary.view.activity.FeedbackActivity;
import com.rentelin.toothdiary.view.activity.LoginActivity;
import com.rentelin.toothdiary.view.activity.PushSetActivity;
import com.rentelin.toothdiary.view.activity.ToothRecordActivity;
import com.rentelin.toothdiary.view.activity.UserAccountActivity;
import com.rentelin.toothdiary.view.activity.UserCenterActivity;
import com.rentelin.toothdiary.view.activity.UserEditInfoActivity;
import com.rentelin.toothdiary.view.activity.UserFansActivity;
import com.rentelin.toothdiary.view.activity.UserFoucsActivity;
import com.rentelin.toothdiary.view.widget.SuperCircleView;
import com.rentelin.toothdiary.view.widget.cropview.CropImage;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;
import com.rentelin.toothdiary.view.widget.photogallery.widget.PhotoPicker;
import com.rentelin.toothdiary.view.widget.photopage.ImagePageActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyFragement extends BaseFragment {
    @BindView(R.id.pull_refresh_layout)
    RefreshLayout pullRefreshLayout;
    @BindView(R.id.user_header_img)
    CircleImageView userHeaderImg;
    @BindView(R.id.nickname_txt)
    TextView nicknameTxt;
    @BindView(R.id.user_signature_txt)
    TextView userSignatureTxt;
    @BindView(R.id.user_info_layout)
    RelativeLayout userInfoLayout;
    @BindView(R.id.dynamic_count)
    TextView dynamicCount;
    @BindView(R.id.dynamic_layout)
    LinearLayout dynamicLayout;
    @BindView(R.id.foucs_count)
    TextView foucsCount;
    @BindView(R.id.foucs_layout)
    LinearLayout foucsLayout;
    @BindView(R.id.fans_count)
    TextView fansCount;
    @BindView(R.id.fans_layout)
    LinearLayout fansLayout;
    @BindView(R.id.favor_ly)
    RelativeLayout favorLy;
    @BindView(R.id.user_info_ly)
    RelativeLayout userInfoLy;
    @BindView(R.id.user_account_ly)
    RelativeLayout userAccountLy;
    @BindView(R.id.bind_account_ly)
    RelativeLayout bindAccountLy;
    @BindView(R.id.push_set_app)
    RelativeLayout pushSetApp;
    @BindView(R.id.share_app)
    RelativeLayout shareApp;
    @BindView(R.id.tucao_ly)
    RelativeLayout tucaoLy;
    @BindView(R.id.aboutus_layout)
    RelativeLayout aboutusLayout;
    @BindView(R.id.cache_txt)
    TextView cacheTxt;
    @BindView(R.id.clear_cache_layout)
    RelativeLayout clearCacheLayout;
    @BindView(R.id.calender_type_txt)
    TextView calenderTypeTxt;
    @BindView(R.id.calender_days_txt)
    TextView calenderDaysTxt;
    @BindView(R.id.calender_layout)
    LinearLayout calenderLayout;
    /**
     * Last calendar received from the server, written by loadCalendar and read by the calendar tap
     * handler; it stays null until a load succeeds, so an early tap passes null to
     * ToothRecordActivity.
     */
    private CalenderEntity calender;

    /**
     * Returned by ButterKnife.bind in initViews and used in onDestroyView to clear the view
     * fields.
     */
    Unbinder unbinder;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void initViews(View contentView) {
        // Guarded because EventBus rejects registering the same subscriber twice, which would
        // happen if initViews ran again for a recreated view while the fragment stayed registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Every @BindView field stays null until this call, so the refresh-layout calls below
        // must follow it.
        unbinder = ButterKnife.bind(this, contentView);
        // Load-more is disabled so the layout offers only pull-down refresh, the one gesture the
        // listener set in initListeners handles.
        pullRefreshLayout.setEnableLoadmore(false);
        pullRefreshLayout.autoRefresh();//第一次进入触发自动刷新
    }

    @Override
    public void setUpViews() {
        super.setUpViews();
        // Renders the user kept in PreferenceCache straight away, so the profile shows data before
        // the network refresh replaces it.
        showUserInfo(PreferenceCache.getUser());
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initListeners() {
        // Opens the action sheet that starts the flow for viewing or changing the header image.
        userHeaderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeaderDialog();
            }
        });
        calenderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToothRecordActivity.start(activity, calender);
            }
        });
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterActivity.start(activity, PreferenceCache.getUser());
            }
        });
        dynamicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each profile entry reads the cached user at tap time; without one it shows a
                // re-login message and opens LoginActivity instead of the target screen.
                if (PreferenceCache.getUser() != null) {
                    DynamicsListActivity.start(activity, "我的动态", PreferenceCache.getUser().userId);
                } else {
                    ToastUtils.show("请重新登录");
                    LoginActivity.start(activity);
                }
            }
        });
        foucsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceCache.getUser() != null) {
                    UserFoucsActivity.start(activity, PreferenceCache.getUser().userId);
                } else {
                    ToastUtils.show("请重新登录");
                    LoginActivity.start(activity);
                }
            }
        });
        fansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceCache.getUser() != null) {
                    UserFansActivity.start(activity, PreferenceCache.getUser().userId);
                } else {
                    ToastUtils.show("请重新登录");
                    LoginActivity.start(activity);
                }
            }
        });
        favorLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceCache.getUser() != null) {
                    ArticleListActivity.startByUser(activity, "我的收藏", PreferenceCache.getUser().userId);
                } else {
                    ToastUtils.show("请重新登录");
                    LoginActivity.start(activity);
                }
            }
        });
        userInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceCache.getUser() != null) {
                    UserEditInfoActivity.start(activity, PreferenceCache.getUser());
                } else {
                    ToastUtils.show("请重新登录");
                    LoginActivity.start(activity);
                }
            }
        });
        userAccountLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAccountActivity.start(activity);
            }
        });
        bindAccountLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindAccountActivity.start(activity);
            }
        });
        pushSetApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushSetActivity.start(activity);
            }
        });
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        tucaoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.start(activity);
            }
        });
        aboutusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsActivity.launch(activity);
            }
        });
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Every refresh, automatic or by pull, reloads both profile and calendar, but only
        // loadUserInfo ends the refresh indicator, so it stays visible until the user request
        // completes.
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadUserInfo();
                loadCalendar();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animator may still be running and writing to views that are about to be unbound, so
        // it is cancelled before they are cleared.
        if (countAnimator != null) {
            countAnimator.cancel();
        }
        // Clears every bound view field. Callbacks that complete after this point, from network
        // or EventBus, will find them null.
        unbinder.unbind();
    }

    /**
     * Fetches the current user and overwrites the cache. With no cached user it only stops the
     * refresh.
     */
    private void loadUserInfo() {

        GetRequest request = OkGo.get(ApiUrls.getUserInfoUrl);
        if (PreferenceCache.getUser() == null) {
            if (pullRefreshLayout != null) {
                pullRefreshLayout.finishRefresh();
            }
            return;
        }
        // The cached user's id selects whose profile the server returns.
        request.params("userId", PreferenceCache.getUser().userId);

        request.execute(new ErrorHandlingCallback<LzyResponse<UserEntitiy>>(activity, false) {
            @Override
            public void onSuccess(LzyResponse<UserEntitiy> mLzyResponse, Call call, Response response) {
                LogUtils.logResponse(mLzyResponse);
                if (mLzyResponse.isSuccess()) {
                    final UserEntitiy u = mLzyResponse.data;
                    // The fetched user replaces the cached one wholesale, so the token already in
                    // the cache is copied onto it before saving to keep it.
                    u.token = PreferenceCache.getToken();
                    PreferenceCache.saveUser(u);
                    showUserInfo(u);
                } else {
                    ToastUtils.show(mLzyResponse.getMsg());
                }
            }

            // OkGo calls this after success or failure alike, so the refresh stops and the
            // animation plays either way; the null check skips both if the views were unbound
            // while the request was in flight.
            @Override
            public void onAfter(@Nullable LzyResponse<UserEntitiy> mLzyResponse, @Nullable Exception e) {
                super.onAfter(mLzyResponse, e);
                if (pullRefreshLayout == null) {
                    return;
                }
                pullRefreshLayout.finishRefresh();
                playCountAnimation();
            }
        });
    }

    /**
     * Kept as a field so onDestroyView can cancel it and the update listener can stop it early;
     * each call to playCountAnimation replaces it with a new animator.
     */
    private ValueAnimator countAnimator;

    @BindView(R.id.superview)
    SuperCircleView mSuperCircleView;
    @BindView(R.id.tv)
    TextView textView;

    /**
     * The animator runs from 0 to 365 over 2000 ms, and each value v is shown as text and mapped
     * to v / 365 of 360 for the circle, so v = 146 gives 0.4 and 144. The first value above 300
     * shows "300", sets the circle to 295 and cancels. That matches 300 / 365 * 360 ≈ 295.9
     * truncated, so the circle does not jump at the cap.
     */
    private void playCountAnimation() {
        mSuperCircleView.setShowSelect(false);
        countAnimator = ValueAnimator.ofInt(0, 365);
        countAnimator.setTarget(textView);
        countAnimator.setDuration(2000);
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For an ofInt animator the animated value is a boxed Integer, so the trip through
                // String only unboxes it.
                int curValue = Integer.valueOf(String.valueOf(animation.getAnimatedValue()));
                if (curValue > 300) {
                    textView.setText("300");
                    mSuperCircleView.setSelect(295);
                    // Cancelling here ends the run, so later frames never overwrite the capped
                    // values.
                    countAnimator.cancel();
                } else {
                    textView.setText("" + curValue);
                    float percent = curValue / 365f;
                    mSuperCircleView.setSelect((int) (percent * 360));
                }
            }
        });
        countAnimator.start();
    }

    /**
     * A null user, or views already unbound, is ignored. The counts get a trailing space appended
     * after the number.
     */
    private void showUserInfo(UserEntitiy u) {
        // Only nicknameTxt is tested because bind and unbind set and clear all of these fields
        // together.
        if (u != null && nicknameTxt != null) {
            nicknameTxt.setText(u.getUserName());
            userSignatureTxt.setText(u.getUserSignature());
            ImageLoader.with(userHeaderImg)
                    .load(u.userHeader)
                    .placeholder(R.mipmap.default_user_icon)
                    .show();
            dynamicCount.setText(u.dynamicNumber + " ");
            foucsCount.setText(u.attentionNumber + " ");
            fansCount.setText(u.fansNumber + " ");
        }

    }

    /**
     * Unlike loadUserInfo, it sends no user id and leaves the refresh indicator alone; a response
     * that is not a success keeps the previous calendar and texts.
     */
    private void loadCalendar() {

        OkGo.get(ApiUrls.userCalenderUrl)
                .execute(new ErrorHandlingCallback<LzyResponse<CalenderEntity>>(activity, false) {
                    @Override
                    public void onSuccess(LzyResponse<CalenderEntity> mLzyResponse, Call call, Response response) {
                        LogUtils.logResponse(mLzyResponse);
                        if (mLzyResponse.isSuccess()) {
                            calender = mLzyResponse.data;
                            showCalender(calender);
                        } else {
                            ToastUtils.show(mLzyResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * Type 1 counts days between now and the start time. Any other type counts between the start
     * time and the end time, and uses now when the end time is 0 or less, so an unset end keeps
     * the count growing day by day. A null calendar resets both texts to the unselected state with
     * zero days.
     */
    private void showCalender(CalenderEntity calender) {
        if (calender != null) {
            if (calender.getType() == 1) {
                calenderTypeTxt.setText("术后");
                int days = DateUtil.daysBetween(new Date(), new Date(calender.getStarttime()));
                calenderDaysTxt.setText(days + "天");
            } else {
                calenderTypeTxt.setText("牙套");
                Date now = new Date();
                int days = DateUtil.daysBetween((calender.getEndtime() > 0 ? new Date(calender.getEndtime()) : now), new Date(calender.getStarttime()));
                calenderDaysTxt.setText(days + "天");
            }
        } else {
            calenderTypeTxt.setText("未选择");
            calenderDaysTxt.setText("0天");
        }
    }

    //分享事件
    public void showShareDialog() {

        ShareDialogHelper shareDialog = new ShareDialogHelper(activity);
        shareDialog.setListener(new ShareDialogHelper.ShareDialogListener() {
            @Override
            public void onPlatformShared(String target) {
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
        // The message embeds the same download address that is passed separately as the link
        // argument.
        String text = "牙记，移动牙齿管家！下载地址：https://download.example/app。";
        shareDialog.showShareTitleDialog(text, "https://download.example/app");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker result starts cropping on the first selected path only, even though the picker
        // allows up to 3. 6709 is the request code startCrop gives the crop screen, so both places
        // must keep that number in step.
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            ArrayList<String> photos = data.getStringArrayListExtra("data");
            startCrop(Uri.fromFile(new File(photos.get(0))));
        } else if (requestCode == 6709) {
            handleCropResult(resultCode, data);
        }
    }

    private void startCrop(Uri uri) {
        // The cropped image is written to the download directory as icon_ plus the cached user id
        // plus .png, e.g. icon_42.png for id 42, so a cached user is required here.
        Uri outputUri = Uri.fromFile(new File(FileManager.getDownloadDirPath(), "icon_" + PreferenceCache.getUser().userId + ".png"));
        new CropImage(uri)
                .setOutputUri(outputUri)
                .build()
                .setRequestCode(6709)
                .start(activity);
    }

    private void handleCropResult(int resultCode, Intent data) {
        // RESULT_OK uploads the cropped file and result code 404 shows the crop error message; any
        // other code, such as a cancel, does nothing.
        if (resultCode == Activity.RESULT_OK) {
            uploadHeader(CropImage.getCropOutput(data));
        } else if (resultCode == 404) {
            ToastUtils.show(R.string.crop_get_error);
        }
    }

    /**
     * First step of the upload: it fetches an upload token and file domain from the server, then
     * hands them to uploadToQiniu together with the cropped file.
     */
    private void uploadHeader(final Uri uri) {

        OkGo.get(ApiUrls.qiNiuUpTokenUrl)
                .execute(new ErrorHandlingCallback<LzyResponse<QiniuEntity>>(activity) {
                    @Override
                    public void onSuccess(LzyResponse<QiniuEntity> mLzyResponse, Call call, Response response) {
                        LogUtils.logResponse(mLzyResponse);
                        if (mLzyResponse.isSuccess()) {
                            QiniuEntity mQiniuEntity = mLzyResponse.data;
                            uploadToQiniu(mQiniuEntity, uri);
                        } else {
                            ToastUtils.show(mLzyResponse.getMsg());
                        }
                    }
                });
    }

    private void uploadToQiniu(final QiniuEntity entity, Uri uri) {
        // An empty file path skips the upload without any message.
        if (!TextUtils.isEmpty(uri.getPath())) {
            UploadManager uploadManager = QiniuUploadSetting.newUploadManager();
            // No key is given for the stored file, so the name it was stored under is read back
            // from the response JSON in the handler.
            uploadManager.put(uri.getPath(), null, entity.getUptoken(),
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            try {
                                // If res is null or has no "key", getString throws and the catch
                                // turns that into the retry message. The public address is the
                                // domain joined directly to the key, with no separator added
                                // between them.
                                String imgRelPath = res.getString("key");
                                String url = entity.getDomain() + imgRelPath;
                                updateHeader(url);
                            } catch (Exception e) {
                                ToastUtils.show("图片上传失败，请重试");
                            }
                        }
                    }, null);
        }
    }

    /**
     * Last step of the header change: it stores the new address on the server, then shows it and
     * writes it into the cached user. It needs a cached user, because it assigns to the result of
     * PreferenceCache.getUser directly.
     */
    public void updateHeader(final String url) {
        PostRequest request = OkGo.post(ApiUrls.updateUserHeaderUrl);
        request.params("userHeader", url);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity) {
            @Override
            public void onSuccess(LzyResponse<Object> mLzyResponse, Call call, Response response) {
                LogUtils.logResponse(mLzyResponse);
                if (mLzyResponse.isSuccess()) {
                    ToastUtils.show("头像更新成功");
                    ImageLoader.with(userHeaderImg)
                            .load(url)
                            .placeholder(R.mipmap.default_user_icon)
                            .show();
                    UserEntitiy u = PreferenceCache.getUser();
                    u.userHeader = url;
                    PreferenceCache.saveUser(u);
                } else {
                    ToastUtils.show(mLzyResponse.getMsg());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initViews and runs only when the fragment itself is
        // destroyed, not with each view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both handlers are delivered on the main thread because they end up updating views; a
     * UserCarrier reloads the profile without starting the pull indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefrsh(UserCarrier event) {
        loadUserInfo();
    }

    /**
     * A CalenderRefreshEvent reloads only the calendar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalenderRefrsh(CalenderRefreshEvent event) {
        loadCalendar();
    }

    private void showHeaderDialog() {
        new ActionSheetDialog().setActivity(activity)
                .setItems(getResources().getStringArray(com.rentelin.toothdiary.R.array.header_action_list))
                .setOnItemClickListener(new ActionSheetDialog.ActionSheetItemListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Positions follow the order of header_action_list. Position 0 opens the
                        // cached user's header image in the image pager and needs a cached user.
                        // Position 1 opens the photo picker with preview and cropping and no
                        // camera, and onActivityResult matches its result by
                        // PhotoPicker.REQUEST_CODE. Any other position does nothing.
                        switch (position) {
                            case 0:
                                String[] urls = {PreferenceCache.getUser().userHeader};
                                ImagePageActivity.startPagerWithUrls(activity, 0, urls);
                                break;
                            case 1:
                                PhotoPicker.PhotoPickerBuilder builder = new PhotoPicker.PhotoPickerBuilder(activity)
                                        .setShowCamera(false)
                                        .setPreviewEnabled(true)
                                        .setCrop(true);
                                builder.setMaxCount(3)
                                        .setMode(PhotoPicker.DEFAULT_MODE)
                                        .start();
                        }
                    }
                }).show();
    }

}
