/*
 * Shows one order's details and lets the user act on it. initContentView binds the views, records
 * the order id from the launching intent and fetches the order from the server. When the response
 * reports success, the order is stored and bindOrderDetail copies product, hospital and order data
 * into the views. The click handlers set in onDataInit all read that stored order, so while it is
 * still null they do nothing beyond, at most, logging an analytics event. The same two order
 * fields, status and useStatus, choose both the label of the refund text view and the screen a tap
 * on it opens.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.DateUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.model.entity.HospitalListEntity;
import com.rentelin.toothdiary.model.entity.OrderEntity;
import com.rentelin.toothdiary.model.entity.ProductEntity;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import okhttp3.Response;
import okhttp3.Call;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Set to the activity in initContentView, so it refers to the most recently initialised
     * OrderDetailActivity.
     */
    public static OrderDetailActivity instance;

    @BindView(R.id.iv_logo)
    ImageView       mIvLogo;
    @BindView(R.id.tv_title)
    TextView        mTvTitle;
    @BindView(R.id.tv_code)
    TextView        mTvCode;
    @BindView(R.id.tv_price)
    TextView        mTvPrice;
    @BindView(R.id.tv_tui)
    TextView        mTvTui;
    @BindView(R.id.rl_product)
    RelativeLayout  mRlProduct;
    @BindView(R.id.iv_hos_logo)
    ImageView       mIvHosLogo;
    @BindView(R.id.tv_hos_name)
    TextView        mTvHosName;
    @BindView(R.id.tv_date)
    TextView        mTvDate;
    @BindView(R.id.tv_addr)
    TextView        mTvAddr;
    @BindView(R.id.tv_call)
    TextView        mTvCall;
    @BindView(R.id.tv_yuyue)
    TextView        mTvYuyue;
    @BindView(R.id.rl_hospital)
    RelativeLayout  mRlHospital;
    @BindView(R.id.tv_order_num)
    TextView        mTvOrderNum;
    @BindView(R.id.tv_tel)
    TextView        mTvTel;
    @BindView(R.id.tv_time)
    TextView        mTvTime;
    @BindView(R.id.tv_count)
    TextView        mTvCount;
    @BindView(R.id.tv_prices)
    TextView        mTvPrices;
    @BindView(R.id.tv_real_price)
    TextView        mTvRealPrice;
    @BindView(R.id.ll_call)
    LinearLayout    mLlCall;
    @BindView(R.id.ll_yue)
    LinearLayout    mLlYue;

    /**
     * Appended to the detail endpoint URL; it is 0 when the launching intent has no "id" extra.
     */
    private int         orderId;
    /**
     * Null until a successful detail response arrives; each handler below checks it before
     * dereferencing.
     */
    private OrderEntity order;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("订单详情");
        instance = this;
        orderId = getIntent().getIntExtra("id", 0);
        // This starts the network request that fills the screen.
        loadOrderDetail();
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        // Opens the product page with the order's hospital id, product id and product detail link.
        mRlProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order == null) {
                    return;
                }
                Intent intent = new Intent(OrderDetailActivity.this, CommodityDetailActivity.class);
                intent.putExtra("hosId", order.hospitalId);
                intent.putExtra("id", order.product.id);
                intent.putExtra("detailLink", order.product.detailLink);
                startActivity(intent);
            }
        });

        mRlHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order == null) {
                    return;
                }
                Intent intent = new Intent(OrderDetailActivity.this, HospitalDetailActivity.class);
                intent.putExtra("id", order.hospitalId);
                startActivity(intent);
            }
        });

        mTvTui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order == null) {
                    return;
                }
                // Only status 1 reacts to a tap. With useStatus 0 it opens the refund-reason
                // screen with the id this screen was opened with; with useStatus 1 it opens the
                // evaluation screen with the order's own id and product summary. Any other
                // combination, such as status 3, ignores the tap.
                if (order.status == 1) {
                    if (order.useStatus == 0) {
                        Intent intent = new Intent(OrderDetailActivity.this, TuiReasonActivity.class);
                        intent.putExtra("id", orderId);
                        startActivity(intent);
                    } else if (order.useStatus == 1){
                        Intent intent = new Intent(OrderDetailActivity.this, EvaluateIssueActivity.class);
                        intent.putExtra("orderId", order.id);
                        intent.putExtra("logo", order.product.cover);
                        intent.putExtra("title", order.product.title);
                        intent.putExtra("price", order.product.price);
                        startActivity(intent);
                    }
                }
            }
        });

        mLlCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });

        mLlYue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the null check, so it is recorded even when
                // the order has not loaded and no screen opens.
                MobclickAgent.onEvent(OrderDetailActivity.this, "hospital_to_yuyue");
                if (order == null) {
                    return;
                }
                Intent intent = new Intent(OrderDetailActivity.this, AppointmentActivity.class);
                // The appointment screen receives the product id, not the order id.
                intent.putExtra("id", order.product.id);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a dimmed dialog with no title that shows the hospital's phone number. Its cancel
     * button only dismisses the dialog, and its confirm button opens the dialer before dismissing.
     */
    private void showCallDialog() {
        if (order == null) {
            return;
        }

        // The no-title feature is requested before setContentView, because Android rejects window
        // feature requests once content has been added.
        final Dialog dialog = new Dialog(this);

        //去掉标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //透明背景，并使背后变暗
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        View v = View.inflate(this, R.layout.dialog_call, null);

        dialog.setContentView(v);
        Button btn_sure = (Button) v.findViewById(R.id.btn_sure);
        Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
        // The number comes from the order's hospital, the same value the confirm button later
        // dials.
        tv_content.setText(order.hospital.tel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() { //点击确定按钮执行操作
            @Override
            public void onClick(View v) {
                // Reads the number again from the stored order at tap time rather than from the
                // text view.
                callPhone(order.hospital.tel);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, and the user still places the
     * call. For a tel value of 12345 the data URI is tel:12345.
     */
    public void callPhone(String tel) {//拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * The order id is appended directly to the detail URL, so id 42 requests productOrderDetailUrl
     * followed by 42. A response whose success flag is false is only logged, which leaves order
     * null.
     */
    private void loadOrderDetail() {
        OkGo.get(ApiUrls.productOrderDetailUrl + orderId)
                .execute(new ErrorHandlingCallback<LzyResponse<OrderEntity>>(this, false) {
                    @Override
                    public void onSuccess(LzyResponse<OrderEntity> lzyResponse, Call call, Response response) {
                        LogUtils.logResponse(lzyResponse);
                        if (lzyResponse.success) {
                            order = lzyResponse.data;
                            bindOrderDetail();
                        }
                    }
                });
    }

    /**
     * Runs only after order has been set from a successful response, and reads its hospital and
     * product without null checks.
     */
    private void bindOrderDetail() {
        HospitalListEntity hospitalListEntity = order.hospital;
        ProductEntity productEntity = order.product;
        // Each image is first center-cropped and then given rounded corners with radius 6, so the
        // corners are cut from the cropped bitmap.
        Glide.with(this)
                .load(productEntity.cover)
                .transform(new CenterCrop(this),
                        new RoundedCornersTransformation(this, 6))
                .into(mIvLogo);
        Glide.with(this)
                .load(hospitalListEntity.logo_url)
                .transform(new CenterCrop(this),
                        new RoundedCornersTransformation(this, 6))
                .into(mIvHosLogo);
        if (!TextUtils.isEmpty(order.verificationCode)) {
            // Splits the code after its fourth character for readability, so 12345678 becomes 1234
            // 5678. A null or empty code leaves the view's layout text.
            mTvCode.setText(order.verificationCode.substring(0, 4) + " " + order.verificationCode.substring(4));
        }
        mTvTitle.setText(productEntity.title);
        // Appending an empty string turns the price into text, so a price of 99 shows as ¥ 99. The
        // real-price row below uses the same price without the space.
        mTvPrice.setText("¥ " + productEntity.price + "");

        mTvHosName.setText(hospitalListEntity.name);
        mTvDate.setText(hospitalListEntity.business_time);
        mTvAddr.setText(hospitalListEntity.position);

        mTvOrderNum.setText(order.orderId);
        // createTime is passed to the Date constructor and shown in year-month-day
        // hour-minute-second style.
        mTvTime.setText(DateUtil.format(new Date(order.createTime), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS));
        mTvTel.setText(order.mobile);
        // The total row shows originalPrice, while the real-price row shows the product's current
        // price.
        mTvPrices.setText("¥" + productEntity.originalPrice + "");
        mTvRealPrice.setText("¥" + productEntity.price + "");
        // Statuses 1, 3, 4 and 5 each get their own label; any other status keeps whatever text
        // the view already has.
        if (order.status == 1) {
            mTvTui.setText("退款");
        } else if (order.status == 3){   //正在退款中
            mTvTui.setText("退款中");
        } else if (order.status == 4) {
            mTvTui.setText("退款成功");
        } else if (order.status == 5) {
            mTvTui.setText("退款失败");
        }

        // Checked after status, so it overrides that label. With status 1 and useStatus 1 the view
        // ends up with the evaluate label in the theme color, which matches the tap handler
        // opening the evaluation screen. useStatus 0 keeps the status label.
        if (order.useStatus == 3) {
            mTvTui.setText("已评价");
        } else if (order.useStatus == 1) {
            mTvTui.setText("去评价");
            mTvTui.setTextColor(getResources().getColor(R.color.theme_color));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

}
