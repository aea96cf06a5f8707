/*
 * Collects a sign-up for an event: name, phone, appointment slot, birth year, six service
 * checkboxes and a remark. It validates them and posts them as JSON to the join-activity endpoint,
 * then closes once the server reports success. initContentView reads the hospital and activity ids
 * from the intent, prefills the phone from the cached user and builds the year list for the age
 * picker. onDataInit wires the picker callbacks and the keyboard scroll handling. onClick then
 * dispatches by view id. Two pieces of state are shared: the time picker callback sets
 * appointmentTime, and submit copies every input into one reused ReserveEntity.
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 预约——目前是活动报名
 */

public class JoinActivity extends BaseActivity {

    /**
     * Log tag used by the submit and keyboard-layout logging.
     */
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
    /**
     * Created once in initContentView, refilled on every submit, then serialized with Gson as the
     * request body.
     */
    private ReserveEntity reserve;
    /**
     * This id and activityId come from the launching intent's "id" and "activityId" extras and are
     * 0 when those extras are absent.
     */
    private int hospitalId;
    private int activityId;
    private AgePickerDialog ageDialog;
    /**
     * Labels for the age picker; the position the picker reports indexes this list.
     */
    private List<String> ageItems = new ArrayList<>();
    /**
     * Epoch milliseconds of the chosen slot; null until the time picker reports a selection.
     */
    private Long appointmentTime;

    /**
     * Starts the screen with no extras, so hospitalId and activityId read as 0 when it is opened
     * this way.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, JoinActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_appointment;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("活动报名");
        hospitalId = getIntent().getIntExtra("id", 0);
        activityId = getIntent().getIntExtra("activityId", 0);
        mLoginBtn.setText("提交");
        // The phone field starts with the cached user's number but can still be edited before
        // submitting.
        mEtPhone.setText(PreferenceCache.getUser().userPhone);
        reserve = new ReserveEntity();
        ageDialog = new AgePickerDialog(this);
        // Integer addition runs before the string join, so i = 0 gives "1965年" and i = 49 gives
        // "2014年", 50 labels in all.
        for (int i = 0; i < 50; i++) ageItems.add(1965 + i + "年");
        // Index 30 is "1995年" in the list built above.
        ageDialog.setSelectedItem(30);
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        // Cancelling only closes the picker and leaves mTvAge unchanged.
        ageDialog.setOnPickerCancelListener(new AgePickerDialog.OnPickerCancelListener() {
            @Override
            public void onPickerCancel() {
                ageDialog.dismissPicker();
            }
        });
        ageDialog.setOnPickerSelectListener(new AgePickerDialog.OnPickerSelectListener() {
            @Override
            public void onPickerSelect(int position) {
                // The chosen label becomes the row text, and that same text is what submit sends
                // as the age.
                mTvAge.setText(ageItems.get(position));
                ageDialog.dismissPicker();
            }
        });
        // The listener fires both when focus arrives and when it leaves, and each call registers a
        // new global layout listener on mLl.
        mEtDoc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                adjustScrollForKeyboard(mLl, mEtDoc);
            }
        });
    }

    private void requestAboutUs() {
        OkGo.get(ApiUrls.aboutUsUrl).execute(new ErrorHandlingCallback<LzyResponse<AboutUsEntity>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<AboutUsEntity> response, Call call, Response httpResponse) {
                LogUtils.logResponse(response);
            }

            @Override
            public void onAfter(@Nullable LzyResponse<AboutUsEntity> response, @Nullable Exception e) {
                super.onAfter(response, e);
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
        String name = null;
        String phone = null;
        String serverTags = "";
        switch (view.getId()) {
            case R.id.rl_age:
                ageDialog.showPicker();
                break;
            case R.id.rl_appointment_time:
                // The keyboard is hidden first so it does not sit over the time picker.
                KeyboardUtils.hideKeyboardForView(mEtPhone);
                pickAppointmentTime();
                break;
            case R.id.login_btn:
                name = mEtName.getText().toString().trim();
                phone = mEtPhone.getText().toString().trim();
                // The first failing check shows its toast and nothing is sent. The time and age
                // rows count as unset while their text still reads "添加", which only the picker
                // callbacks replace.
                if (TextUtils.isEmpty(name)) ToastUtils.show("请输入姓名");
                else if (TextUtils.isEmpty(phone)) ToastUtils.show("请输入手机号码");
                else if ("添加".equals(mTvAppointmentTime.getText().toString()))
                    ToastUtils.show("请选择预约时间");
                else if ("添加".equals(mTvAge.getText().toString())) ToastUtils.show("请选择年龄");
                else {
                    reserve.hospital_id = hospitalId;
                    reserve.activity_id = activityId;
                    reserve.name = name;
                    reserve.tel = phone;
                    // appointmentTime is non-null here, because the time text and this value
                    // change together in the picker callback, and the check above rejects the
                    // unchanged text.
                    reserve.time = appointmentTime;
                    reserve.age = mTvAge.getText().toString();
                    // Each checked box appends its number and a comma, so checking the first and
                    // third gives "1,3," before the trim below.
                    if (mAa.isChecked()) serverTags = serverTags + 1 + ",";
                    if (mBb.isChecked()) serverTags = serverTags + 2 + ",";
                    if (mCc.isChecked()) serverTags = serverTags + 3 + ",";
                    if (mDd.isChecked()) serverTags = serverTags + 4 + ",";
                    if (mEe.isChecked()) serverTags = serverTags + 5 + ",";
                    if (mFf.isChecked()) serverTags = serverTags + 6 + ",";
                    // The trailing comma is dropped, turning "1,3," into "1,3". With no box
                    // checked the string stays "" and is sent as such.
                    if (serverTags.length() > 0)
                        serverTags = serverTags.substring(0, serverTags.length() - 1);
                    reserve.server_tag = serverTags;
                    // The remark is only set when the field has text.
                    if (!TextUtils.isEmpty(mEtDoc.getText().toString()))
                        reserve.remark = mEtDoc.getText().toString();
                    final String data = new Gson().toJson(reserve);
                    Log.e(TAG, "onClick: data == " + data);
                    OkGo.post(ApiUrls.joinActivityUrl).upJson(data)
                            .execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
                                @Override
                                public void onSuccess(LzyResponse<Object> response, Call call, Response httpResponse) {
                                    // Only a success flag in the response body closes the screen;
                                    // otherwise the form stays filled for another attempt.
                                    if (response.success) {
                                        ToastUtils.show("提交成功");
                                        finish();
                                    }
                                }
                            });
                }
                break;
        }
    }

    /**
     * Opens the picker at the current time with all date and time fields, then stores the chosen
     * slot both as a label and as milliseconds.
     */
    private void pickAppointmentTime() {
        Date date = new Date();// 系统当前时间
        long currentTime = date.getTime();
        TimePickerUtils.showTimePicker(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                DateUtil.Week week = DateUtil.getWeek(date);
                // The label is the weekday's Chinese name followed by the date formatted in the
                // MM_DD_HH_MM_CN style.
                String timeNy = DateUtil.format(date, DateUtil.DateStyle.MM_DD_HH_MM_CN);
                mTvAppointmentTime.setText(week.getChineseName() + " " + timeNy);
                appointmentTime = date.getTime();
            }
        }, TimePickerView.Type.ALL, currentTime);
    }

    /**
     * True while the content is shifted up for the keyboard, so repeated layout passes with the
     * keyboard open scroll only once.
     */
    private boolean scrolled = false;

    private void adjustScrollForKeyboard(final View contentView, final View inputView) {
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Log.e(TAG, "onGlobalLayout: 123");
                        Rect r = new Rect();
                        contentView.getWindowVisibleDisplayFrame(r);
                        // Pixels of the root view below the bottom of the visible window frame;
                        // the keyboard takes up this area when it is open.
                        int invisibleHeight =
                                contentView.getRootView().getHeight() - r.bottom;
                        Log.e(TAG, "onGlobalLayout: 456 rootInvisibleHeight = " + invisibleHeight);
                        // a large hidden area means the keyboard is shown
                        if (invisibleHeight > 100)
                        {
                            int[] anchorPos = new int[2];
                            inputView.getLocationInWindow(anchorPos);

                            // scroll so that the bottom of the input view sits above the keyboard
                            int scrollValue =
                                    anchorPos[1] + inputView.getHeight() - r
                                            .bottom;
                            // Example: with the input's top at 1500 in the window, a height of 120
                            // and a visible bottom of 1200, scrollValue is 420, so the content
                            // moves up 420 px and the input's bottom meets the visible edge.
                            if (!scrolled) {
                                scrolled = true;
                                contentView.scrollTo(0, scrollValue);
                            }
                        } else {
                            // Clearing the flag lets the next keyboard opening scroll again.
                            scrolled = false;
                            // keyboard probably just became hidden
                            contentView.scrollTo(0, 0);
                        }
                    }
                });
    }
}
