/*
 * Shows one clinic activity fetched by the "id" extra. Its join button opens JoinActivity with the
 * activity's hospital id and activity id, but only after the details have loaded.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.ActivityEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 门诊活动详情，下面的“我要报名”打开活动报名
 */
public class HosActivityDetailActivity extends BaseActivity {
    private int activityId;
    /**
     * Set only by showActivity, so it stays null until a successful load, and the join button does
     * nothing until then.
     */
    private ActivityEntity activityEntity;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_hos_activity_detail;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setTitle("活动详情");
        // A missing extra gives 0, which is still appended to the request URL.
        activityId = getIntent().getIntExtra("id", 0);
        findViewById(R.id.tv_act_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until data arrives, because the join intent needs fields from
                // the loaded entity.
                if (activityEntity == null) {
                    return;
                }
                Intent intent = new Intent(HosActivityDetailActivity.this, JoinActivity.class);
                // JoinActivity receives the hospital id under "id" and the activity id under
                // "activityId".
                intent.putExtra("id", activityEntity.hospital_id);
                intent.putExtra("activityId", activityEntity.id);
                startActivity(intent);
            }
        });
        loadActivity();
    }

    //门诊活动详情
    private void loadActivity() {
        OkGo.get(ApiUrls.hospitalActivityUrl + activityId).execute(new ErrorHandlingCallback<LzyResponse<ActivityEntity>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<ActivityEntity> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess() && response.data != null) {
                    showActivity(response.data);
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    private void showActivity(ActivityEntity entity) {
        activityEntity = entity;
        // Only the date part of begin_time and end_time is shown; both are read as millisecond
        // timestamps in the device's time zone. A null place or content shows as empty, and
        // content is rendered as HTML through Html.fromHtml.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        ((TextView) findViewById(R.id.tv_act_name)).setText(entity.name);
        ((TextView) findViewById(R.id.tv_act_time)).setText("活动时间：" + format.format(new Date(entity.begin_time))
                + " 至 " + format.format(new Date(entity.end_time)));
        ((TextView) findViewById(R.id.tv_act_place)).setText("活动地点：" + (entity.positaion == null ? "" : entity.positaion));
        ((TextView) findViewById(R.id.tv_act_hospital)).setText(entity.hospital_name);
        ((TextView) findViewById(R.id.tv_act_content)).setText(entity.content == null ? "" : Html.fromHtml(entity.content));
    }
}
