/*
 * Loads one clinic by the "id" extra and fills its header (logo, name, score, address, hours,
 * introduction), while ProductListFragment lists the clinic's items below. One onClick handles all
 * buttons: booking passes the clinic id to AppointmentActivity, the intro and recent-activity
 * buttons open their pages without extras, and the call button dials the loaded phone number.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lzy.okgo.OkGo;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.model.entity.HospitalListEntity;
import com.rentelin.toothdiary.view.fragment.ProductListFragment;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 门诊详情：门诊信息、预约、医院简介、最新活动、电话，下面是门诊的项目列表
 */
public class HospitalDetailActivity extends BaseActivity implements View.OnClickListener {
    private int hospitalId;
    /**
     * Null until loadHospital succeeds. onClick reads its tel for the call button.
     */
    private HospitalListEntity hospital;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_hospital_detail;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setTitle("门诊详情");
        // A missing extra gives 0, which is used for both the request URL and the product
        // fragment.
        hospitalId = getIntent().getIntExtra("id", 0);
        findViewById(R.id.tv_hos_detail_reserve).setOnClickListener(this);
        findViewById(R.id.tv_hos_detail_introduce).setOnClickListener(this);
        findViewById(R.id.tv_hos_detail_recent).setOnClickListener(this);
        findViewById(R.id.tv_hos_detail_call).setOnClickListener(this);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.hos_detail_product_layout, ProductListFragment.newInstance(hospitalId)).commit();
        }
        loadHospital();
    }

    //门诊详情
    private void loadHospital() {
        OkGo.get(ApiUrls.hospitalInfoUrl + hospitalId).execute(new ErrorHandlingCallback<LzyResponse<HospitalListEntity>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<HospitalListEntity> response, Call call, Response rawResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess() && response.data != null) {
                    showHospital(response.data);
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    private void showHospital(HospitalListEntity entity) {
        hospital = entity;
        // The title switches from the generic label to the clinic name once data arrives.
        setTitle(entity.name);
        ImageView logo = (ImageView) findViewById(R.id.iv_hos_detail_logo);
        // CenterCrop runs before the corner transformation, so the image is first cropped to the
        // view and the corners are rounded on the cropped result.
        Glide.with(this).load(entity.logo_url).transform(new CenterCrop(this), new RoundedCornersTransformation(this, 6)).into(logo);
        ((TextView) findViewById(R.id.tv_hos_detail_name)).setText(entity.name);
        ((TextView) findViewById(R.id.tv_hos_detail_score)).setText("评分：" + (entity.totalSocre == null ? "" : entity.totalSocre));
        ((TextView) findViewById(R.id.tv_hos_detail_addr)).setText("地址：" + (entity.position == null ? "" : entity.position));
        ((TextView) findViewById(R.id.tv_hos_detail_time)).setText("营业时间：" + (entity.business_time == null ? "" : entity.business_time));
        ((TextView) findViewById(R.id.tv_hos_detail_intro)).setText(entity.introduction == null ? "" : entity.introduction);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hos_detail_reserve://在门诊预约
                Intent intent = new Intent(this, AppointmentActivity.class);
                intent.putExtra("id", hospitalId);
                // AppointmentActivity receives the clinic id under "id" with isHospital set to
                // true.
                intent.putExtra("isHospital", true);
                startActivity(intent);
                break;
            case R.id.tv_hos_detail_introduce://医院简介
                // No clinic id is passed to the introduction or recent-activity pages.
                startActivity(new Intent(this, HospIntroduceActivity.class));
                break;
            case R.id.tv_hos_detail_recent://最新活动
                startActivity(new Intent(this, RecentActivity.class));
                break;
            case R.id.tv_hos_detail_call://电话
                // Does nothing before the clinic has loaded or when it has no phone number.
                // ACTION_DIAL only fills the number into the dialer.
                if (hospital != null && !TextUtils.isEmpty(hospital.tel)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hospital.tel)));
                }
                break;
        }
    }
}
