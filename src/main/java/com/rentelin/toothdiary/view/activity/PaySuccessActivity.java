/*
 * Shown after a payment. It reads the order and product ids from the launching intent, hides the
 * title bar and fetches the order so that its verification code can be displayed. The appointment
 * button uses the product id from the intent, so it works before the fetch finishes. Tapping the
 * order row opens OrderDetailActivity for the same order id.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.model.entity.OrderEntity;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Response;
import okhttp3.Call;

public class PaySuccessActivity extends BaseActivity {

    @BindView(R.id.btn_yue)
    Button mBtnYue;
    @BindView(R.id.tv_code)
    TextView mTvCode;

    /**
     * Both ids default to 0 when the matching extra is missing.
     */
    private int productId;
    private int orderId;
    private OrderEntity order;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitleBarVisibility(View.GONE);
        orderId = getIntent().getIntExtra("id", 0);
        productId = getIntent().getIntExtra("productId", 0);
        loadOrderDetail();
    }

    private void loadOrderDetail() {
        OkGo.get(ApiUrls.productOrderDetailUrl + orderId)
                .execute(new ErrorHandlingCallback<LzyResponse<OrderEntity>>(this, false) {
                    @Override
                    public void onSuccess(LzyResponse<OrderEntity> lzyResponse, Call call, Response response) {
                        LogUtils.logResponse(lzyResponse);
                        // On an unsuccessful response order stays null and the code view keeps its
                        // layout text.
                        if (lzyResponse.success) {
                            order = lzyResponse.data;
                            showVerificationCode();
                        }
                    }
                });
    }

    /**
     * Called only right after order has been set. The code is split after four characters, so
     * 87654321 shows as 8765 4321.
     */
    private void showVerificationCode() {
        if (!TextUtils.isEmpty(order.verificationCode)) {
            mTvCode.setText(order.verificationCode.substring(0, 4) + " " + order.verificationCode.substring(4));
        }
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        mBtnYue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PaySuccessActivity.this, "hospital_to_yuyue");
                Intent intent = new Intent(PaySuccessActivity.this, AppointmentActivity.class);
                // Uses the product id from the intent rather than the fetched order, so no null
                // check is needed.
                intent.putExtra("id", productId);
                startActivity(intent);
            }
        });
    }

    /**
     * Reached through the view binder's debounced listener on rl_to_order.
     */
    @OnClick(R.id.rl_to_order)
    public void onClick() {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("id", orderId);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
