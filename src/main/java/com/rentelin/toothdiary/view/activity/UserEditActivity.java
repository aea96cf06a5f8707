/*
 * Screen for editing the signed-in user's profile: it fills its views from the user cached in
 * PreferenceCache and sends the edited profile to the server when the title-bar save action is
 * tapped. Sex and region choices are written straight into the cached user, and updateUserInfo
 * later reads those values from the cache, not from the views. Changing the avatar runs as a chain
 * of callbacks: photo picker result, crop activity, upload-token request, Qiniu upload, then
 * posting the resulting URL to the server and cache. A successful save refreshes the cache, posts
 * UserCarrier and DynamicRefreshEvent on EventBus, and closes the screen.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.DateUtil;
import com.android.only.core.util.FileManager;
import com.android.only.core.util.KeyboardUtils;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.common.http.QiniuUploadSetting;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.DynamicRefreshEvent;
import com.rentelin.toothdiary.common.event.UserCarrier;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.common.util.TimePickerUtils;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.model.entity.ProvinceEntity;
import com.rentelin.toothdiary.model.entity.QiniuEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.widget.cropview.CropImage;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog2;
import com.rentelin.toothdiary.view.widget.dialog.OnItemSelectedListener;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;
import com.rentelin.toothdiary.view.widget.photogallery.widget.PhotoPicker;
import com.rentelin.toothdiary.view.widget.pickerview.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Response;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserEditActivity extends BaseActivity {

    private final static String TAG = "UserEditActivity";

    /**
     * Holds this activity so anonymous callbacks can pass it as the context for dialogs, pickers,
     * requests and activity starts.
     */
    private UserEditActivity activity;

    /**
     * Left package-private because the generated binder assigns these fields directly.
     */
    @BindView(R.id.iv_user)
    CircleImageView mIvUser;
    @BindView(R.id.et_doc)
    EditText mEtDoc;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.ll)
    LinearLayout mLl;
    @BindView(R.id.rl_birth)
    RelativeLayout mRlBirth;
    @BindView(R.id.tv_tel)
    TextView mTvTel;
    @BindView(R.id.tv_birth)
    TextView mTvBirth;
    @BindView(R.id.location_tv)
    TextView locationTv;
    @BindView(R.id.tv_sex)
    TextView mTvSex;
    @BindView(R.id.rl_phone)
    RelativeLayout mRlPhone;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_edit;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Binding has to come before showUserInfo, which writes into the bound views.
        ButterKnife.bind(this);
        activity = this;
        UserEntitiy user = PreferenceCache.getUser();
        showUserInfo(user);
    }

    /**
     * With a null user nothing is written, and the views keep their layout defaults.
     */
    private void showUserInfo(UserEntitiy user) {
        if (null != user) {
            mEtDoc.setSingleLine(false);
            mEtName.setText(user.getUserName());
            mTvTel.setText(user.userPhone);
            // A missing birth date shows placeholder text; the birth picker and updateUserInfo
            // both test for that exact text and treat it as no date.
            mTvBirth.setText(TextUtils.isEmpty(user.userBirth) ? "未设置" : user.userBirth);
            mEtDoc.setText(user.userSignature);
            // A userSex of 0 shows the first label and any other value shows the second, matching
            // the item positions showSexMenu uses.
            mTvSex.setText(user.userSex == 0 ? "女" : "男");
            locationTv.setText(user.getLocationData());
            ImageLoader.with(mIvUser).load(user.userHeader).placeholder(R.mipmap.default_user_icon).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle("编辑资料");
        setRightAction("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values are trimmed, so a nickname made only of spaces counts as empty
                // and nothing is sent.
                String nick = mEtName.getText().toString().trim();
                String phone = mTvTel.getText().toString().trim();
                String birth = mTvBirth.getText().toString().trim();
                String userSiganature = mEtDoc.getText().toString().trim();
                if(TextUtils.isEmpty(nick)){
                    ToastUtils.show("账号名不能为空");
                }else{
                    updateUserInfo(nick,phone,birth,userSiganature);
                }
            }
        });
    }


    /**
     * The four text values come from the views, while sex and region are read from the cached
     * user, so picks made earlier on this screen reach the server only through that cache.
     */
    private void updateUserInfo(String nick, String phone, String birth, String userSiganature) {
        PostRequest request = OkGo.post(ApiUrls.updateUserInfoUrl);
        request.params("userNick", nick, new boolean[0]);
        if(!TextUtils.isEmpty(userSiganature)){
            request.params("userSignature", userSiganature, new boolean[0]);
        }else{
            // An empty signature is sent as a single space instead of being omitted.
            request.params("userSignature", " ", new boolean[0]);
        }

        request.params("userPhone", phone, new boolean[0]);
        // When no birth date was ever set, the placeholder text shown by showUserInfo goes out
        // as an empty string.
        request.params("userBirth", "未设置".equals(birth) ? "" : birth, new boolean[0]);
        // showSexMenu and onActivityResult have already saved any new sex or region here, which is
        // why these parameters come from the cache rather than from the views.
        UserEntitiy entitiy = PreferenceCache.getUser();
        request.params("userSex", entitiy.userSex, new boolean[0]);
        request.params("userProvince", entitiy.userProvince, new boolean[0]);
        request.params("userCity", entitiy.userCity, new boolean[0]);
        request.params("userDistrict", entitiy.userDistrict, new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<UserEntitiy>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<UserEntitiy> response, Call call, Response httpResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    UserEntitiy userEntitiy = response.data;
                    // The returned user is given the stored token before it replaces the cached
                    // user, so the cached session token carries over.
                    userEntitiy.token = PreferenceCache.getToken();
                    PreferenceCache.saveUser(userEntitiy);
                    EventBus.getDefault().post(new UserCarrier(userEntitiy));
                    EventBus.getDefault().post(new DynamicRefreshEvent());
                    // The screen closes only after a successful save; on failure it stays open and
                    // shows the server message.
                    finish();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        // Both gaining and losing focus call adjustScrollForKeyboard.
        mEtDoc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                adjustScrollForKeyboard(mLl, mEtDoc);
            }
        });

        mRlBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboardForView(getCurrentFocus());
                // The picker opens at the current time unless the row already holds a real date.
                long selected_data = new Date().getTime();
                //解析已设置的时间数据
                if (!TextUtils.isEmpty(mTvBirth.getText().toString()) && !"未设置".equals(mTvBirth.getText().toString())) {
                    // The text is parsed as yyyy-MM-dd.
                    Date date = DateUtil.parse(mTvBirth.getText().toString(), DateUtil.DateStyle.YYYY_MM_DD);
                    // For example, text 2001-03-09 becomes that day's epoch milliseconds, and the
                    // picker opens there.
                    selected_data = date.getTime();
                }
                //弹出时间选择器
                TimePickerUtils.showTimePicker(UserEditActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // The picked date is written back in the same yyyy-MM-dd form that the
                        // parse above reads, so reopening the picker starts at the last choice.
                        mTvBirth.setText(DateUtil.format(date, DateUtil.DateStyle.YYYY_MM_DD));
                    }
                }, TimePickerView.Type.YEAR_MONTH_DAY, selected_data);
            }
        });
        mRlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone changes happen on a separate screen; this screen only displays the number
                // and sends it back as shown.
                ChangePhoneActivity.start(UserEditActivity.this);
            }
        });


    }

    /**
     * Reached through the generated binder's debounced listeners; ids other than these three fall
     * through and do nothing.
     */
    @OnClick({R.id.rl_head, R.id.location_layout,R.id.rl_sex})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_head:
                showAvatarMenu();
                break;
            case R.id.location_layout:
                // The region picker starts with the cached user, and its result is handled in
                // onActivityResult.
                SelectProvinceActivity.start(activity, PreferenceCache.getUser());
                break;
            case R.id.rl_sex:
                showSexMenu();
                break;
        }
    }

    private void showAvatarMenu() {
        String[] items = new String[]{"更换头像"};
        final ActionSheetDialog2 actionSheet = new ActionSheetDialog2(activity, items, null);
        // The dialog is not cancelable, so it closes only by choosing an item; the listener
        // dismisses it after any position.
        actionSheet.setCancelable(false).show();
        actionSheet.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        new PhotoPicker.PhotoPickerBuilder(activity)
                                .setShowCamera(false)
                                .setPreviewEnabled(true)//显示预览
                                .setCrop(true)//裁剪
                                .setMaxCount(3)//最大数3
                                .setOutputDir(PhotoPicker.OUTPUT_DIR)
                                .start();
                        break;
                }
                actionSheet.dismiss();
            }
        });
    }

    private void showSexMenu() {
        String[] items = new String[]{"女", "男"};
        final ActionSheetDialog2 actionSheet = new ActionSheetDialog2(activity, items, null);
        actionSheet.setCancelable(false).show();
        actionSheet.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item position becomes the userSex value directly: 0 for the first label, 1
                // for the second.
                switch (position) {
                    case 0:
                        UserEntitiy entitiy = PreferenceCache.getUser();
                        mTvSex.setText(items[0]);
                        entitiy.userSex = 0;
                        // The choice goes only into the cache; the server sees it on the next
                        // save.
                        PreferenceCache.saveUser(entitiy);
                        break;
                    case 1:
                        UserEntitiy user = PreferenceCache.getUser();
                        mTvSex.setText(items[1]);
                        user.userSex = 1;
                        PreferenceCache.saveUser(user);
                        break;
                }
                actionSheet.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any OK result that carries data is read as a region pick; each level that is present
        // overwrites its id and name, so a result without a district keeps the old district.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            ProvinceEntity provinceEntity = (ProvinceEntity) intent.getSerializableExtra("province");
            ProvinceEntity cityEntity = (ProvinceEntity) intent.getSerializableExtra("city");
            ProvinceEntity districtEntity = (ProvinceEntity) intent.getSerializableExtra("district");
            UserEntitiy userEntitiy = PreferenceCache.getUser();
            if (null != provinceEntity) {
                userEntitiy.userProvince = provinceEntity.id;
                userEntitiy.provinceName = provinceEntity.areaname;
            }
            if (null != cityEntity) {
                userEntitiy.userCity = cityEntity.id;
                userEntitiy.cityName = cityEntity.areaname;
            }
            if (null != districtEntity) {
                userEntitiy.userDistrict = districtEntity.id;
                userEntitiy.districtName = districtEntity.areaname;
            }
            locationTv.setText(userEntitiy.getLocationData());
            PreferenceCache.saveUser(userEntitiy);
        }

        // A picked photo is not uploaded directly; uploadAvatar first sends it to the crop screen.
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            ArrayList<String> selectedPhotos = intent.getStringArrayListExtra("data");
            Uri outputUri = Uri.fromFile(new File(selectedPhotos.get(0)));
            uploadAvatar(outputUri);
        } else if (requestCode == 6709) {
            handleCropResult(resultCode, intent);
        }
    }

    /**
     * 上传图像，先裁剪在上传
     */
    private void uploadAvatar(Uri inputUri) {
        // The output file is named by user id in the download directory, so a user with id 42
        // writes icon_42.png and each new crop overwrites the last.
        Uri outputUri = Uri.fromFile(new File(FileManager.getDownloadDirPath(), "icon_" + PreferenceCache.getUser().userId + ".png"));
        //剪切图片
        new CropImage(inputUri)
                .setOutputUri(outputUri)
                .build()
                .setRequestCode(6709)
                .start(activity);

    }

    /**
     * 上传图像处理
     */
    private void handleCropResult(int resultCode, Intent data) {
        // Result codes other than OK and 404 are ignored without a message.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = CropImage.getCropOutput(data);
            //上传到七牛服务器
            fetchUploadToken(uri);
        } else if (resultCode == 404) {
            ToastUtils.show(R.string.crop_get_error);
        }
    }

    /**
     * 获取用户上传七牛的token
     */
    private void fetchUploadToken(Uri uri) {
        // A new upload token is fetched for every avatar upload, and the upload starts only from
        // this callback.
        OkGo.get(ApiUrls.qiNiuUpTokenUrl)
                .execute(new ErrorHandlingCallback<LzyResponse<QiniuEntity>>(activity) {
                    @Override
                    public void onSuccess(LzyResponse<QiniuEntity> response, Call call, Response httpResponse) {
                        LogUtils.logResponse(response);
                        if (response.isSuccess()) {
                            QiniuEntity qiniuEntity = response.data;
                            //上传到七牛
                            uploadToQiniu(qiniuEntity, uri);
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    private void uploadToQiniu(final QiniuEntity qiniuEntity, final Uri uri) {
        // An empty path skips the upload without any message.
        if (!TextUtils.isEmpty(uri.getPath())) {
            UploadManager qiniuUploadManager = QiniuUploadSetting.newUploadManager();
            // No key is passed, so the stored object's key is read back from the response; the
            // null last argument leaves the upload options unset.
            qiniuUploadManager.put(uri.getPath(), null, qiniuEntity.getUptoken(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    try {
                        // A null response or one without a key throws, and the catch shows the
                        // upload-failed toast instead.
                        String res_key = res.getString("key");
                        final String header = "http://" + qiniuEntity.getDomain() + "/" + res_key;
                        //上传headr到服务器
                        updateHeader(header);
                    } catch (Exception e) {
                        ToastUtils.show("图片上传失败，请重试");
                    }
                }
            }, null);

        }
    }


    /**
     * 上传头像到自己的服务器
     */
    public void updateHeader(final String header) {
        // The new avatar is shown and cached only after the server accepts the URL; a rejected
        // update leaves the old avatar in place.
        PostRequest request = OkGo.post(ApiUrls.updateUserHeaderUrl);
        request.params("userHeader", header, new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(activity) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response httpResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    ToastUtils.show("头像更新成功");
                    ImageLoader.with(mIvUser).load(header).placeholder(R.mipmap.default_user_icon).show();
                    UserEntitiy entitiy = PreferenceCache.getUser();
                    entitiy.userHeader = header;
                    PreferenceCache.saveUser(entitiy);
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    /**
     * 软键盘弹出后是否已滚动过布局
     */
    private boolean keyboardScrolled = false;


    /**
     * 软键盘弹出时滚动布局，使焦点控件可见
     */
    private void adjustScrollForKeyboard(final View layout, final View focusView) {

        // The listener runs on every layout pass of the tree and is never removed, so its state is
        // carried in keyboardScrolled.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e(TAG, "onGlobalLayout: 123");
                Rect r = new Rect();
                layout.getWindowVisibleDisplayFrame(r);
                // The hidden height is the root height minus the bottom of the visible frame; a
                // root of 1920 with a visible bottom of 1200 hides 720 px, over the 100 px limit,
                // and counts as an open keyboard.
                int rootInvisibleHeight = layout.getRootView().getHeight() - r.bottom;
                Log.e(TAG, "onGlobalLayout: 456 rootInvisibleHeight = " + rootInvisibleHeight);
                if (rootInvisibleHeight > 100) {
                    int[] location = new int[2];
                    focusView.getLocationInWindow(location);
                    // The scroll is the distance from the visible bottom to the focus view's
                    // bottom edge; an edit box ending at 1500 with a visible bottom of 1200
                    // scrolls by 300 so it sits above the keyboard.
                    int scrollHeight = (location[1] + focusView.getHeight()) - r.bottom;
                    if (!keyboardScrolled) {
                        keyboardScrolled = true;
                        layout.scrollTo(0, scrollHeight);
                    }
                } else {
                    // Once the keyboard is gone, the layout returns to the top and the flag resets
                    // for the next opening.
                    keyboardScrolled = false;
                    layout.scrollTo(0, 0);
                }
            }
        });

    }
}
