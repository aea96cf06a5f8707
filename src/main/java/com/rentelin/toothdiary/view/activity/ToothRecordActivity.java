/*
 * Screen for entering one oral record: a record type, a start date and, for one of the two types,
 * an end date, which are posted to the server on submit. A CalenderEntity passed through start is
 * read back in onPreInit and, when present, prefills the fields in onViewInit. onDataInit then
 * attaches the listeners that change those fields. State lives in the views themselves: the chosen
 * type is the string tag on recordTypeTxt and the dates are the year-month-day texts, which
 * submitRecord reads back, checks and posts. A successful save broadcasts CalenderRefreshEvent and
 * closes the screen.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.DateUtil;
import com.android.only.core.util.ToastUtils;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.CalenderRefreshEvent;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.TimePickerUtils;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.model.entity.CalenderEntity;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.pickerview.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.Date;

import okhttp3.Response;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ToothRecordActivity extends BaseActivity {

    @BindView(R.id.record_type)
    TextView recordTypeTxt;
    @BindView(R.id.record_type_layout)
    RelativeLayout recordTypeLayout;
    @BindView(R.id.begin_time_label)
    TextView beginTimeLabel;
    @BindView(R.id.begin_time_txt)
    TextView beginTimeTxt;
    @BindView(R.id.begin_time_layout)
    RelativeLayout beginTimeLayout;
    @BindView(R.id.end_time_txt)
    TextView endTimeTxt;
    @BindView(R.id.end_time_layout)
    RelativeLayout endTimeLayout;
    @BindView(R.id.submit_btn)
    Button submitBtn;
    @BindView(R.id.begin_time_icon)
    IconFontView beginTimeIcon;
    @BindView(R.id.end_time_icon)
    IconFontView endTimeIcon;

    /**
     * Entity passed in by start; it is null when the activity was launched without that extra, and
     * then the form starts empty.
     */
    private CalenderEntity calenderEntity;

    /**
     * The extra key is the entity class name, the same key onPreInit reads, so the two must change
     * together; the entity travels as a Serializable.
     */
    public static void start(Activity activity, CalenderEntity entity){
        Intent intent = new Intent(activity, ToothRecordActivity.class);
        intent.putExtra(CalenderEntity.class.getName(), entity);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_tooth_record;
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);

        // getSerializableExtra returns null when the key is absent, which leaves calenderEntity
        // null.
        calenderEntity = (CalenderEntity) getIntent().getSerializableExtra(CalenderEntity.class.getName());

    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("口腔记录");
    }

    @Override
    public void onViewInit() {
        super.onViewInit();

        if(calenderEntity != null){
            // Type 1 shows 术后 and any other value shows 牙套, which matches the dialog below, where
            // position 1 is 术后 and 0 is 牙套. The tag keeps the number as text: for example, type 1
            // gives tag "1", which submitRecord sends as the type parameter.
            recordTypeTxt.setText(calenderEntity.getType() == 1 ? "术后" : "牙套");
            recordTypeTxt.setTag(calenderEntity.getType() + "");

            updateLabels(calenderEntity.getType());

            // starttime is read as epoch milliseconds and shown as year-month-day; the close icon
            // signals that tapping it clears the date.
            beginTimeTxt.setText(DateUtil.format(new Date(calenderEntity.getStarttime()), DateUtil.DateStyle.YYYY_MM_DD));
            beginTimeIcon.setText(R.string.round_close_fill);

            // An end time of zero or below counts as none: the field stays empty and its icon
            // shows the arrow that opens the picker.
            if(calenderEntity.getEndtime() > 0){
                endTimeTxt.setText(DateUtil.format(new Date(calenderEntity.getEndtime()), DateUtil.DateStyle.YYYY_MM_DD));
                endTimeIcon.setText(R.string.round_close_fill);
            } else {
                endTimeIcon.setText(R.string.right);
            }

        }
    }

    /**
     * Type 1 relabels the first date as the operation date and hides the end-date row, while any
     * other type shows both rows. It is called both when prefilling and after a dialog pick.
     */
    private void updateLabels(int type){
        if(type == 1){
            beginTimeLabel.setText("手术时间");
            endTimeLayout.setVisibility(View.GONE);
        } else {
            beginTimeLabel.setText("开始时间");
            endTimeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataInit() {
        super.onDataInit();

        // Each icon acts as a toggle on its text. With a date present it clears the date and
        // switches to the arrow icon; with none it opens the picker, and a selection there puts
        // the close icon back.
        beginTimeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(beginTimeTxt.getText())){
                    beginTimeTxt.setText("");
                    beginTimeIcon.setText(R.string.right);
                } else {
                    showBeginDatePicker();
                }
            }
        });
        endTimeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(endTimeTxt.getText())){
                    endTimeTxt.setText("");
                    endTimeIcon.setText(R.string.right);
                } else {
                    showEndDatePicker();
                }
            }
        });

        recordTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of this array is the type code. The picked position becomes the tag
                // and is passed to updateLabels, so position 0 (牙套) shows the end row and position
                // 1 (术后) hides it.
                final String[] items = new String[]{ "牙套", "术后"};
                final NormalListDialog dialog = new NormalListDialog(ToothRecordActivity.this, items);
                dialog.title("请选择")
                        .titleTextSize_SP(14.0f)
                        .titleBgColor(Color.parseColor("#102844"))
                        .itemPressColor(Color.parseColor("#F2F2F2"))
                        .itemTextColor(Color.parseColor("#303030"))
                        .itemTextSize(14.0f)
                        .cornerRadius(2f)
                        .widthScale(0.8f)
                        .show();
                // The listener is attached after show(), and the dialog is dismissed only after
                // the tag, the text and the labels are updated.
                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        recordTypeTxt.setTag(position + "");
                        recordTypeTxt.setText(items[position]);
                        updateLabels(position);
                        dialog.dismiss();
                    }
                });
            }
        });

        beginTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBeginDatePicker();
            }
        });
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndDatePicker();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRecord();
            }
        });
    }

    /**
     * The picker opens at today's date unless the field already holds a date, which is then parsed
     * back from the same year-month-day format it was written in.
     */
    private void showBeginDatePicker() {
        long date = new Date().getTime();
        if (!TextUtils.isEmpty(beginTimeTxt.getText().toString())) {
            Date dateA = DateUtil.parse(beginTimeTxt.getText().toString(), DateUtil.DateStyle.YYYY_MM_DD);
            date = dateA.getTime();
        }
        TimePickerUtils.showTimePicker(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                beginTimeTxt.setText(DateUtil.format(date, DateUtil.DateStyle.YYYY_MM_DD));
                beginTimeIcon.setText(R.string.round_close_fill);
            }
        }, TimePickerView.Type.YEAR_MONTH_DAY, date);
    }

    /**
     * Same steps as showBeginDatePicker, applied to the end field and its icon.
     */
    private void showEndDatePicker() {
        long date = new Date().getTime();
        if (!TextUtils.isEmpty(endTimeTxt.getText().toString())) {
            Date dateA = DateUtil.parse(endTimeTxt.getText().toString(), DateUtil.DateStyle.YYYY_MM_DD);
            date = dateA.getTime();
        }
        TimePickerUtils.showTimePicker(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {

                endTimeTxt.setText(DateUtil.format(date, DateUtil.DateStyle.YYYY_MM_DD));
                endTimeIcon.setText(R.string.round_close_fill);
            }
        }, TimePickerView.Type.YEAR_MONTH_DAY, date);
    }

    private  void submitRecord() {
        // The tag is set only from an entity or a dialog pick; without either it is null.
        String type = (String) recordTypeTxt.getTag();
        // TextUtils.isEmpty covers both the null tag and an empty string.
        if (TextUtils.isEmpty(type)) {
            ToastUtils.show("选择记录类型");
            return;
        }
        String start = beginTimeTxt.getText().toString();
        if (TextUtils.isEmpty(start)) {
            ToastUtils.show("选择开始时间");
            return;
        }
        // The end date is optional and is sent as-is, as an empty string when none was chosen.
        String end = endTimeTxt.getText().toString();

        final PostRequest request = OkGo.post(ApiUrls.saveUserCalenderUrl);
        // Dates go out as year-month-day strings exactly as displayed, not as the millisecond
        // values the entity carries.
        request.params("starttime", start, new boolean[0]);
        request.params("endtime", end, new boolean[0]);
        request.params("type", type, new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {

            @Override
            public void onSuccess(LzyResponse<Object> lzyResponse, Call call, Response response) {
                LogUtils.logResponse(lzyResponse);
                // Only a body flagged as success refreshes the calendar listeners and closes the
                // screen. Otherwise the server's message is shown and the form stays open for
                // another try.
                if(lzyResponse.isSuccess()){
                    EventBus.getDefault().post(new CalenderRefreshEvent());
                    finish();
                } else {
                    ToastUtils.show(lzyResponse.getMsg());
                }
            }

        });
    }
}
