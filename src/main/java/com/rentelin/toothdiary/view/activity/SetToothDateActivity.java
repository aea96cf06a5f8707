/*
 * Lets the user view and edit a braces start date, the last check-up date and the check-up
 * interval, then saves them to the server. On create it loads the stored values into the texts and
 * fields, falling back to a 4-week interval. The date pickers validate and update the String
 * fields, and the interval dialog maps a label index to a week count. Saving posts those fields,
 * then either moves on to the main screen (isNext) or returns the formatted start date to the
 * caller.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.DateUtil;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.MainActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.TimePickerUtils;
import com.rentelin.toothdiary.model.entity.BracesEntity;
import com.rentelin.toothdiary.view.widget.dialog.NumPickDialog;
import com.rentelin.toothdiary.view.widget.pickerview.TimePickerView;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class SetToothDateActivity extends BaseActivity {

    @BindView(R.id.begin_time_txt)
    TextView mBeginTimeTxt;
    @BindView(R.id.interval_time_txt)
    TextView mIntervalTimeTxt;
    @BindView(R.id.last_time_txt)
    TextView mLastTimeTxt;
    @BindView(R.id.tv_next)
    TextView mTvNext;
    /**
     * beginDate and lastDiagnosisDate are YYYY_MM_DD strings sent as-is by saveDates.
     * beginDateValue keeps the start as a Date for the order check in pickLastDate.
     */
    private String beginDate;
    private String lastDiagnosisDate;
    private String intervalValue;
    private Date beginDateValue;
    private boolean isNext;
    /**
     * Set only when a start date is picked on this screen, so a save without such a pick returns a
     * null "date" extra.
     */
    private String beginDateCn;
    private ImmersionBar immersionBar8;
    private String[] intervalLabels = new String[]{"1周", "2周", "3周", "1个月", "2个月", "3个月"};
    // Interval in weeks, index-aligned with intervalLabels
    private String[] intervalValues = new String[]{"1", "2", "3", "4", "8", "12"};

    /**
     * isNext marks the setup flow: it shows the skip text, and a save opens the main screen
     * instead of returning a result.
     */
    public static void start(Activity activity, boolean isNext) {
        Intent intent = new Intent(activity, SetToothDateActivity.class);
        intent.putExtra("isNext", isNext);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_tooth_date_set;
    }


    @Override
    public void initContentView(Bundle savedInstanceState) {
        immersionBar8 = ImmersionBar.with(this);
        immersionBar8.statusBarDarkFont(true).init();
        // isNext is read before binding, and used right after it to show mTvNext, which must be
        // bound by then.
        isNext = getIntent().getBooleanExtra("isNext", false);
        ButterKnife.bind(this);
        if (isNext) {
            mTvNext.setVisibility(View.VISIBLE);
        }
        setTitleBarVisibility(View.GONE);
        // The dialog is built once and reused, so each tap on the interval row only calls show.
        intervalDialog = new NumPickDialog(this);
        intervalDialog.setItems(intervalLabels);
        intervalDialog.setOnCancelListener(new NumPickDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                intervalDialog.dismiss();
            }
        });
        intervalDialog.setOnConfirmListener(new NumPickDialog.OnConfirmListener() {
            @Override
            public void onConfirm(int index) {
                // index comes from the dialog over intervalLabels and is used in both arrays,
                // which stay index-aligned; for example index 3 gives "4" and "1个月".
                intervalValue = intervalValues[index];
                mIntervalTimeTxt.setText(intervalLabels[index]);
                intervalDialog.dismiss();
            }
        });
        // The default interval is 4 weeks, the value of the "1个月" entry. Values loaded in
        // loadDates replace it.
        mIntervalTimeTxt.setText("一个月");
        intervalValue = "4";
        // Loading starts after the dialog and defaults are set, so a successful response
        // overwrites the defaults.
        loadDates();
    }

    private void loadDates() {
        // Only a success flag is acted on; an unsuccessful response leaves the texts and defaults
        // as they are.
        OkGo.get(ApiUrls.toothBracesInfoUrl).execute(new ErrorHandlingCallback<LzyResponse<BracesEntity>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<BracesEntity> response, Call call, Response okResponse) {
                LogUtils.logResponse(response);
                if (response.success) {
                    BracesEntity data = response.data;
                    // The server times are taken as epoch milliseconds and shown as YYYY_MM_DD
                    // strings.
                    beginDateValue = new Date(data.beginTime);
                    beginDate = DateUtil.format(new Date(data.beginTime), DateUtil.DateStyle.YYYY_MM_DD);
                    lastDiagnosisDate = DateUtil.format(new Date(data.lastDiagnosisTime), DateUtil.DateStyle.YYYY_MM_DD);
                    mBeginTimeTxt.setText(beginDate);
                    mLastTimeTxt.setText(lastDiagnosisDate);
                    // Finds the label for the stored week count by string match. A value of 8
                    // matches "8" at index 4 and shows "2个月". With no match, index stays 0, so
                    // "1周" and "1" are used.
                    int index = 0;
                    for(int i = 0; i < intervalValues.length; i++) {
                        if(intervalValues[i].equals(String.valueOf(data.diagnosisInterval))) {
                            index = i;
                        }
                    }
                    mIntervalTimeTxt.setText(intervalLabels[index]);
                    intervalValue = intervalValues[index];
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The status bar helper set up in initContentView is released with the activity.
        if (null != immersionBar8) immersionBar8.destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    private NumPickDialog intervalDialog;

    /**
     * One handler serves all four click targets: the two date rows, the interval row and the
     * confirm button.
     */
    @OnClick({R.id.begin_time_layout, R.id.last_time_layout, R.id.interval_time_layout, R.id.sure_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.begin_time_layout:
                pickBeginDate();
                break;
            case R.id.last_time_layout:
                pickLastDate();
                break;
            case R.id.interval_time_layout:
                intervalDialog.show();
                break;
            case R.id.sure_btn:
                saveDates();
                break;
        }
    }


    /**
     * Posts the current field values, not the texts on screen. The caller gets the outcome only on
     * success; a failed response shows the server message and the screen stays open.
     */
    private void saveDates() {
        PostRequest post = OkGo.post(ApiUrls.saveToothBracesInfoUrl);
        post.params("beginTime", beginDate);
        post.params("lastDiagnosisTime", lastDiagnosisDate);
        post.params("diagnosisInterval", intervalValue);
        post.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response okResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    // In the setup flow the main screen replaces this one. Otherwise the caller
                    // gets result code 456 with the start date in its Chinese date format.
                    if (isNext) {
                        MainActivity.start(SetToothDateActivity.this);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("date", beginDateCn);
                        setResult(456, intent);
                        finish();
                    }
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }



    /**
     * Opens the picker at the shown start date, or now when none is shown. Only dates up to now
     * are accepted, and a rejected date changes nothing.
     */
    private void pickBeginDate() {
        long currTime = new Date().getTime();
        long selectTime = TextUtils.isEmpty(mBeginTimeTxt.getText().toString()) ? currTime :
                DateUtil.parse(mBeginTimeTxt.getText().toString(), DateUtil.DateStyle.YYYY_MM_DD).getTime();
        TimePickerUtils.showTimePicker(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if(date.getTime() <= System.currentTimeMillis()) {
                    beginDateValue = date;
                    beginDate = DateUtil.format(date, DateUtil.DateStyle.YYYY_MM_DD);
                    beginDateCn = DateUtil.format(date, DateUtil.DateStyle.YYYY_MM_DD_CN);
                    mBeginTimeTxt.setText(beginDate);
                    // When no last check-up date exists yet, it defaults to the new start date.
                    // This keeps that date from being empty and never earlier than the start.
                    if (TextUtils.isEmpty(mLastTimeTxt.getText().toString())) {
                        mLastTimeTxt.setText(beginDate);
                        lastDiagnosisDate = beginDate;
                    }
                } else {
                    ToastUtils.show("请确认带牙套时间~！");
                }

            }
        }, TimePickerView.Type.YEAR_MONTH_DAY, selectTime);
    }

    /**
     * Opens the picker at the shown check-up date, or now when none is shown.
     */
    private void pickLastDate() {
        long currTime = new Date().getTime();
        long selectTime = TextUtils.isEmpty(mLastTimeTxt.getText().toString()) ? currTime :
                DateUtil.parse(mLastTimeTxt.getText().toString(), DateUtil.DateStyle.YYYY_MM_DD).getTime();
        TimePickerUtils.showTimePicker(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A start date is needed first, and the check-up may be on the start date but not
                // before it. Without a start date every pick is rejected with the same message.
                if(beginDateValue != null && date.getTime() >= beginDateValue.getTime()) {
                    lastDiagnosisDate = DateUtil.format(date, DateUtil.DateStyle.YYYY_MM_DD);
                    mLastTimeTxt.setText(lastDiagnosisDate);
                } else {
                    ToastUtils.show("请确认带牙套时间~！");
                }
            }
        }, TimePickerView.Type.YEAR_MONTH_DAY, selectTime);
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        // The "next" text skips saving and goes straight to the main screen; it is visible only in
        // the isNext flow.
        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.start(SetToothDateActivity.this);
                finish();
            }
        });
    }
}
