/*
 * Shows an appointment form, checks what the user entered, and posts it as a JSON booking request.
 * `initContentView` reads the intent extras, fills the phone number from the cached user and
 * builds the age list and age picker. `onDataInit` then wires the picker and the notes field, so
 * it needs `initContentView` to have run first. `onClick` handles three views: it opens the time
 * picker, opens the age picker, or validates the form and sends it. While the notes field has
 * focus, a layout listener scrolls the outer layout so the field stays above the soft keyboard.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.DateUtil;
import com.android.only.core.util.KeyboardUtils;
import com.android.only.core.util.ToastUtils;
import com.google.gson.Gson;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.common.util.TimePickerUtils;
import com.rentelin.toothdiary.model.entity.AboutUsEntity;
import com.rentelin.toothdiary.model.entity.ReserveEntity;
import com.rentelin.toothdiary.view.widget.dialog.AgePickerDialog;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;
import com.rentelin.toothdiary.view.widget.pickerview.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 预约
 */

public class AppointmentActivity extends BaseActivity {

    private static final String TAG = "AppointmentActivity";
    @BindView(R.id.et_name)
    ClearEditText mEtName;
    @BindView(R.id.et_phone)
    ClearEditText mEtPhone;
    @BindView(R.id.tv_appointment_time)
    TextView mTvAppointmentTime;
    @BindView(R.id.rl_appointment_time)
    RelativeLayout mRlAppointmentTime;
    @BindView(R.id.tv_age)
    TextView mTvAge;
    @BindView(R.id.rl_age)
    RelativeLayout mRlAge;
    @BindView(R.id.aa)
    CheckBox mAa;
    @BindView(R.id.bb)
    CheckBox mBb;
    @BindView(R.id.cc)
    CheckBox mCc;
    @BindView(R.id.dd)
    CheckBox mDd;
    @BindView(R.id.ee)
    CheckBox mEe;
    @BindView(R.id.ff)
    CheckBox mFf;
    @BindView(R.id.et_doc)
    ClearEditText mEtDoc;
    @BindView(R.id.login_btn)
    Button mLoginBtn;
    @BindView(R.id.ll)
    LinearLayout mLl;
    @BindView(R.id.ll_content)
    LinearLayout mLlContent;


    /**
     * Year labels shown by the age picker; a picker index maps straight to an entry here.
     */
    private List<String> ageList = new ArrayList<>();
    /**
     * Target id from the intent; depending on `isHospital`, it either goes into the request body
     * or is appended to the request URL.
     */
    private int hospitalId;
    /**
     * Stays null until a time is picked; the submit check reads the time label's text, not this
     * field.
     */
    private Long appointmentTime;
    /**
     * Created once, so a second submit reuses it and keeps a `remark` set by an earlier submit.
     */
    private ReserveEntity reserveEntity;
    /**
     * Selects which booking endpoint is used and whether the extra content section is shown.
     */
    private boolean isHospital;

    /**
     * Adds no extras, so a screen opened this way has `hospitalId` 0 and `isHospital` false.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, AppointmentActivity.class);
        context.startActivity(intent);
    }

    private AgePickerDialog agePicker;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_appointment;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        setTitle("预约");
        // Falls back to 0 and false when the extras are missing.
        hospitalId = getIntent().getIntExtra("id", 0);
        isHospital = getIntent().getBooleanExtra("isHospital", false);
        if (isHospital) {
            mLlContent.setVisibility(View.VISIBLE);
        }
        reserveEntity = new ReserveEntity();
        AgePickerDialog agePickerDialog = new AgePickerDialog(this);
        agePicker = agePickerDialog;
        // Fills the phone field in advance from the cached user, so the user usually only needs to
        // type a name.
        mEtPhone.setText(PreferenceCache.getUser().userPhone);
        // years 1965 to 2014
        for (int i = 0; i < 50; i++) {
            // Index i gives the year 1965 + i, so index 0 is "1965年" and index 49 is "2014年".
            ageList.add(i + 1965 + "年");
        }
        // Index 30 selects the "1995年" entry at first.
        agePickerDialog.setSelectedItem(30);
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        agePicker.setOnPickerCancelListener(new AgePickerDialog.OnPickerCancelListener() {
            @Override
            public void onPickerCancel() {
                agePicker.dismissPicker();
            }
        });
        agePicker.setOnPickerSelectListener(new AgePickerDialog.OnPickerSelectListener() {
            @Override
            public void onPickerSelect(int index) {
                // The picker index is used directly as a position in `ageList`, so the two must
                // hold the same number of entries.
                mTvAge.setText(ageList.get(index));
                agePicker.dismissPicker();
            }
        });
        mEtDoc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus, and each call adds one more global layout
                // listener to `mLl`.
                keepViewAboveKeyboard(mLl, mEtDoc);
            }
        });
    }

    private void requestAboutUs() {
        OkGo.get(ApiUrls.aboutUsUrl).execute(new ErrorHandlingCallback<LzyResponse<AboutUsEntity>>(this, false) {
            @Override
            public void onAfter(@Nullable LzyResponse<AboutUsEntity> body, @Nullable Exception e) {
                super.onAfter(body, e);
            }

            @Override
            public void onSuccess(LzyResponse<AboutUsEntity> body, Call call, Response response) {
                LogUtils.logResponse(body);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.rl_appointment_time, R.id.rl_age, R.id.login_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                MobclickAgent.onEvent(this, "hospital_yuyue_click");
                String name = mEtName.getText().toString().trim();
                String phone = mEtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("请输入手机号码");
                    return;
                }
                // "添加" is the label text until a picker writes a value, so matching it means no
                // time has been chosen yet.
                if ("添加".equals(mTvAppointmentTime.getText().toString())) {
                    ToastUtils.show("请选择预约时间");
                    return;
                }
                if ("添加".equals(mTvAge.getText().toString())) {
                    ToastUtils.show("请选择年龄");
                    return;
                }
                // For the hospital endpoint the id is sent in the body; otherwise the body leaves
                // `hospital_id` unset.
                if (isHospital) {
                    reserveEntity.hospital_id = hospitalId;
                }
                reserveEntity.name = name;
                reserveEntity.tel = phone;
                reserveEntity.time = appointmentTime;
                reserveEntity.age = mTvAge.getText().toString();
                // Each ticked box adds its number and a comma: ticking the first and third gives
                // "1,3,", and the trim below makes it "1,3". With nothing ticked the tag stays "".
                String serviceTag = "";
                if (mAa.isChecked()) {
                    serviceTag += "1,";
                }
                if (mBb.isChecked()) {
                    serviceTag += "2,";
                }
                if (mCc.isChecked()) {
                    serviceTag += "3,";
                }
                if (mDd.isChecked()) {
                    serviceTag += "4,";
                }
                if (mEe.isChecked()) {
                    serviceTag += "5,";
                }
                if (mFf.isChecked()) {
                    serviceTag += "6,";
                }
                if (serviceTag.length() > 0) {
                    serviceTag = serviceTag.substring(0, serviceTag.length() - 1);
                }
                reserveEntity.server_tag = serviceTag;
                // An empty notes field leaves `remark` as it was rather than clearing it.
                if (!TextUtils.isEmpty(mEtDoc.getText().toString())) {
                    reserveEntity.remark = mEtDoc.getText().toString();
                }
                PostRequest reserveRequest;

                // The non-hospital path puts the id in the URL path, for example
                // `reserveProductUrl` followed by 12.
                if (isHospital) {
                    reserveRequest = OkGo.post(ApiUrls.hospitalReserveInsertUrl);
                } else {
                    reserveRequest = OkGo.post(ApiUrls.reserveProductUrl + hospitalId);
                }


                // Gson writes the entity's fields as the JSON body sent by `upJson`.
                String data = new Gson().toJson(reserveEntity);
                Log.e(TAG, "onClick: data == " + data);
                reserveRequest
                        .upJson(data)
                        .execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
                            @Override
                            public void onSuccess(LzyResponse<Object> body, Call call, Response response) {
                                // The screen closes only when the response's `success` flag is
                                // true; otherwise the form stays open.
                                if (body.success) {
                                    ToastUtils.show("预约成功");
                                    finish();
                                }
                            }
                        });
                break;
            case R.id.rl_appointment_time:
                // Hides the keyboard before the picker opens so it does not cover the picker.
                KeyboardUtils.hideKeyboardForView(mEtPhone);
                pickAppointmentTime();
                break;
            case R.id.rl_age:
                agePicker.showPicker();
                break;
        }
    }

    private void pickAppointmentTime() {
        // The current time is given to the picker as its starting value.
        long tsLong = new Date().getTime();
        TimePickerUtils.showTimePicker(AppointmentActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                DateUtil.Week week = DateUtil.getWeek(date);
                String time = DateUtil.format(date, DateUtil.DateStyle.MM_DD_HH_MM_CN);
                // The label shows the weekday name, then the month, day and time in the
                // `MM_DD_HH_MM_CN` pattern.
                mTvAppointmentTime.setText(week.getChineseName() + " " + time);
                appointmentTime = date.getTime();
            }
        }, TimePickerView.Type.ALL, tsLong);
    }

    /**
     * Shared across layout callbacks so the outer layout is scrolled once each time the keyboard
     * appears, not on every layout pass.
     */
    private boolean keyboardScrolled = false;

    /**
     * 软键盘遮挡的处理方法
     *
     * @param root    最外层布局
     * @param scrollToView 要滑动到可见位置的View
     */
    private void keepViewAboveKeyboard(View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e(TAG, "onGlobalLayout: 123");
                //获取root在窗体的可视区域
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                Log.e(TAG, "onGlobalLayout: 456 rootInvisibleHeight = " + rootInvisibleHeight);
                //若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    // With a 1920-pixel root view and a visible frame ending at 1100, 820 pixels
                    // are hidden, which is over 100, so the keyboard counts as shown.
                    int[] location = new int[2];
                    //获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    //计算root滚动高度，使scrollToView在可见区域
                    int scrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                    // If the field's bottom is at 1350 (top 1200, height 150) and the visible
                    // frame ends at 1100, the layout scrolls up by 250 pixels. Later layout passes
                    // skip this until the keyboard hides again.
                    if (!keyboardScrolled) {
                        keyboardScrolled = true;
                        root.scrollTo(0, scrollHeight);
                    }
                } else {
                    // Resetting the flag lets the next keyboard opening scroll once more, and the
                    // layout returns to its unscrolled position.
                    keyboardScrolled = false;
                    //键盘隐藏
                    root.scrollTo(0, 0);
                }
            }

        });
    }
}
