/*
 * Shows the details of one reservation. initContentView reads the "id" extra and calls loadInfo,
 * which fetches that reservation. On a successful response that carries data, showInfo rebuilds
 * the rows of infoLayout through addRow. Empty fields get no row, a time made only of digits is
 * formatted as milliseconds, and the status row appears only for a status code the STATUS array
 * covers.
 */
package com.rentelin.toothdiary.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.MineInfoEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 预约信息：一条预约的详情（门诊、预约人、时间、项目、诊断和医生建议）
 */
public class ShowInfoActivity extends BaseActivity {
    /**
     * 预约状态：0已预约，1已到店，2已取消，3已过期
     */
    private static final String[] STATUS = {"已预约", "已到店", "已取消", "已过期"};

    /**
     * Holds the rows. It is set in initContentView before loadInfo runs, so showInfo can rely on
     * it being there.
     */
    private LinearLayout infoLayout;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_show_info;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setTitle("预约信息");
        infoLayout = (LinearLayout) findViewById(R.id.ll_show_info);
        // If the "id" extra is missing, 0 is used and still appended to the request URL.
        loadInfo(getIntent().getIntExtra("id", 0));
    }

    //查询预约信息
    private void loadInfo(int id) {
        OkGo.get(ApiUrls.reserveInfoUrl + id).execute(new ErrorHandlingCallback<LzyResponse<MineInfoEntity>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<MineInfoEntity> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                // A successful response without data is handled like a failure, and the server
                // message is shown instead.
                if (response.isSuccess() && response.data != null) {
                    showInfo(response.data);
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    private void showInfo(MineInfoEntity info) {
        // Clearing first stops a repeated showInfo call from stacking a second set of rows.
        infoLayout.removeAllViews();
        addRow("门诊", info.hospital_name);
        addRow("姓名", info.name);
        addRow("电话", info.tel);
        addRow("出生年份", info.age);
        addRow("预约时间", formatTime(info.time));
        addRow("预约项目", info.server_tag);
        addRow("备注", info.remark);
        addRow("医生", info.doctor_name);
        addRow("诊断情况", info.situation_registration);
        addRow("医生建议", info.doctors_suggest);
        // Guards the array index. Status 2 shows "已取消", while null, a negative value or 4 and
        // above add no row at all.
        if (info.status != null && info.status >= 0 && info.status < STATUS.length) {
            addRow("状态", STATUS[info.status]);
        }
    }

    private void addRow(String label, String value) {
        // Both null and "" skip the row, so only filled-in fields show.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        TextView row = new TextView(this);
        // The padding is in raw pixels, not dp.
        row.setPadding(0, 12, 0, 12);
        row.setText(label + "：" + value);
        infoLayout.addView(row);
    }

    /**
     * 时间是毫秒数时格式化，否则原样显示
     */
    private String formatTime(String time) {
        // Only a string made entirely of digits is read as milliseconds and formatted as
        // "yyyy-MM-dd HH:mm". A string containing dashes, spaces or colons, or a null, is returned
        // unchanged.
        if (time != null && time.matches("\\d+")) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time)));
        }
        return time;
    }
}
