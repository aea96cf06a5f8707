/*
 * Shows an order confirmation screen for a ProductEntity passed in the starting intent and lets
 * the user pay for it. The user picks a payment channel, alipay, wxpay or huabei, and for huabei
 * one of three installment plans. initContentView reads the product and fills the views through
 * initViews, and onDataInit wires click listeners that change the shared payChannel and
 * selectedFenIndex fields. The pay button runs submitOrder; its success callback stores orderId
 * and calls requestPayInfo, which fetches channel-specific pay parameters and hands them to RxPay.
 * A successful payment opens PaySuccessActivity with the product and order ids and closes this
 * screen.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cuieney.rxpay_annotation.WX;
import com.cuieney.sdk.rxpay.RxPay;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.model.entity.AboutUsEntity;
import com.rentelin.toothdiary.model.entity.HospitalListEntity;
import com.rentelin.toothdiary.model.entity.ProductEntity;
import com.rentelin.toothdiary.model.entity.SureOrderEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.model.entity.WxPayEntity;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.functions.Consumer;

import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单页面
 */
@WX(packageName = "com.rentelin.toothdiary")
public class SureOrderActivity extends BaseActivity {
    private static final String TAG = "SureOrderActivity";
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.iv_hos_logo)
    ImageView mIvHosLogo;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.tv_addr)
    TextView mTvAddr;
    @BindView(R.id.tv1)
    TextView mTv1;
    @BindView(R.id.et_tel)
    ClearEditText mEtTel;
    @BindView(R.id.rl_zfb)
    RelativeLayout mRlZfb;
    @BindView(R.id.rl_wx)
    RelativeLayout mRlWx;
    @BindView(R.id.rl_hb)
    RelativeLayout mRlHb;
    @BindView(R.id.tv_pay)
    TextView mTvPay;
    @BindView(R.id.iv_point_zfb)
    ImageView mIvPointZfb;
    @BindView(R.id.iv_point_wx)
    ImageView mIvPointWx;
    @BindView(R.id.iv_point_hb)
    ImageView mIvPointHb;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_add)
    ImageView mTvAdd;
    @BindView(R.id.et_count)
    TextView mEtCount;
    @BindView(R.id.tv_minus)
    ImageView mTvMinus;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_hospital_name)
    TextView mTvHospitalName;
    @BindView(R.id.tv_fen)
    TextView mTvFen;
    @BindView(R.id.rl_fen)
    RelativeLayout mRlFen;
    @BindView(R.id.tv_price_3)
    TextView mTvPrice3;
    @BindView(R.id.tv_cost_3)
    TextView mTvCost3;
    @BindView(R.id.rl_fen_3)
    RelativeLayout mRlFen3;
    @BindView(R.id.tv_price_6)
    TextView mTvPrice6;
    @BindView(R.id.tv_cost_6)
    TextView mTvCost6;
    @BindView(R.id.rl_fen_6)
    RelativeLayout mRlFen6;
    @BindView(R.id.tv_price1)
    TextView mTvPrice1;
    @BindView(R.id.tv_old_price)
    TextView mTvOldPrice;
    @BindView(R.id.tv_price_12)
    TextView mTvPrice12;
    @BindView(R.id.tv_cost_12)
    TextView mTvCost12;
    @BindView(R.id.rl_fen_12)
    RelativeLayout mRlFen12;
    @BindView(R.id.ll_fen)
    LinearLayout mLlFen;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Id of the product being ordered, copied from productEntity and sent as targetId and later
     * passed to PaySuccessActivity.
     */
    private int productId;
    /**
     * Starts as "alipay", so tapping pay without touching any channel row takes the Alipay path in
     * requestPayInfo.
     */
    private String payChannel = "alipay";
    private ProductEntity productEntity;
    /**
     * Set only when the create-order call succeeds. It stays null until then and is read by the
     * pay-success handlers.
     */
    private Integer orderId;
    /**
     * Index into productEntity.hbfqCostList. It defaults to 0, so a huabei order submitted before
     * any plan row is tapped uses the first plan.
     */
    private int selectedFenIndex;//被选中的分期

    /**
     * Launches this screen with the product serialized into the "productEntity" extra, the only
     * input initContentView reads.
     */
    public static void start(Activity context, ProductEntity productEntity) {
        Intent intent = new Intent(context, SureOrderActivity.class);
        intent.putExtra("productEntity", productEntity);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_sure_order;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // Reads back the extra that start() wrote. Launching this activity without it leaves
        // productEntity null, and the next line fails.
        productEntity = (ProductEntity) getIntent().getSerializableExtra("productEntity");
        productId = productEntity.id;
        setTitle("确认订单");
        initViews();
        // Prefills the contact phone with the cached user's number. This assumes a user is stored
        // in PreferenceCache.
        UserEntitiy userEntitiy = PreferenceCache.getUser();
        mEtTel.setText(userEntitiy.userPhone);
    }

    /**
     * Fills every static part of the screen from productEntity and its hospitalInfo. It expects
     * hospitalInfo to be present and hbfqCostList to hold at least three entries, because indexes
     * 0, 1 and 2 are read directly.
     */
    private void initViews() {
        Glide.with(this).load(productEntity.cover)
                .transform(new CenterCrop(this), new RoundedCornersTransformation(this, 6))
                .into(mIvLogo);
        mTvTitle.setText(productEntity.title);
        mTvPrice.setText("¥ " + productEntity.price);
        HospitalListEntity hospitalListEntity = productEntity.hospitalInfo;
        Glide.with(this).load(hospitalListEntity.logo_url)
                .transform(new CenterCrop(this), new RoundedCornersTransformation(this, 6))
                .into(mIvHosLogo);
        mTvHospitalName.setText(hospitalListEntity.name);
        mTvDate.setText(hospitalListEntity.business_time);
        mTvAddr.setText(hospitalListEntity.position);
        // Prepending an empty string turns the numeric price into text for setText.
        mTvPrice1.setText("" + productEntity.price);
        mTvOldPrice.setText("原价：" + productEntity.originalPrice);
        List<ProductEntity.HbfqCostListBean> fenList = productEntity.hbfqCostList;

        // Each of the three plan rows shows the per-period total and the period count, for example
        // prinAndFee 34.5 and hbfqNum 3 give "34.5元 x 3期".
        mTvPrice3.setText(fenList.get(0).prinAndFee + "元 x " + fenList.get(0).hbfqNum + "期");
        // feeRate is divided by 100.0 before "%" is appended, so a feeRate of 230 shows as "2.3%".
        // The same list index is used for the row's price text above.
        mTvCost3.setText("手续费" + fenList.get(0).eachFee + "元 / 期，费率" + fenList.get(0).feeRate / 100.0 + "%");
        mTvPrice6.setText(fenList.get(1).prinAndFee + "元 x " + fenList.get(1).hbfqNum + "期");
        mTvCost6.setText("手续费" + fenList.get(1).eachFee + "元 / 期，费率" + fenList.get(1).feeRate / 100.0 + "%");
        mTvPrice12.setText(fenList.get(2).prinAndFee + "元 x " + fenList.get(2).hbfqNum + "期");
        mTvCost12.setText("手续费" + fenList.get(2).eachFee + "元 / 期，费率" + fenList.get(2).feeRate / 100.0 + "%");
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        // Listeners are attached here rather than in initViews, so nothing responds to taps until
        // onDataInit has run.
        mTvPay.setOnClickListener(v -> submitOrder());
        // Each channel row shows only its own selection dot and sets payChannel. The Alipay and
        // WeChat rows also hide both the plan list and the chosen-plan summary, because
        // installment plans apply to huabei only.
        mRlZfb.setOnClickListener(v -> {
            mIvPointZfb.setVisibility(View.VISIBLE);
            mIvPointWx.setVisibility(View.GONE);
            mIvPointHb.setVisibility(View.GONE);
            payChannel = "alipay";
            mLlFen.setVisibility(View.GONE);
            mRlFen.setVisibility(View.GONE);
        });
        mRlWx.setOnClickListener(v -> {
            mIvPointZfb.setVisibility(View.GONE);
            mIvPointWx.setVisibility(View.VISIBLE);
            mIvPointHb.setVisibility(View.GONE);
            payChannel = "wxpay";
            mLlFen.setVisibility(View.GONE);
            mRlFen.setVisibility(View.GONE);
        });
        mRlHb.setOnClickListener(v -> {
            mIvPointZfb.setVisibility(View.GONE);
            mIvPointWx.setVisibility(View.GONE);
            mIvPointHb.setVisibility(View.VISIBLE);
            payChannel = "huabei";
            // Choosing huabei opens the plan list and hides any earlier summary, so the user must
            // pick a plan again to see it.
            mLlFen.setVisibility(View.VISIBLE);
            mRlFen.setVisibility(View.GONE);
            // Scrolling is posted to the view's queue so that it runs after the newly visible plan
            // list has been laid out. Run straight away, fullScroll would measure the old content
            // height.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        });
        // The count must parse as an integer. Minus never goes below 1: a shown "3" becomes "2",
        // while "1" stays as it is.
        mTvMinus.setOnClickListener(v -> {
            int count = Integer.parseInt(mEtCount.getText().toString());
            if (count != 1) {
                mEtCount.setText((count - 1) + "");
            }
        });
        // Plus has no upper bound and simply writes count + 1 back as text.
        mTvAdd.setOnClickListener(v -> {
            int count = Integer.parseInt(mEtCount.getText().toString());
            mEtCount.setText((count + 1) + "");
        });
        // Picking a plan builds an HTML snippet with the price and fee colored, renders it with
        // Html.fromHtml into the summary row, swaps the list for that summary and records the
        // index that submitOrder will send. The 6- and 12-period rows repeat this with indexes 1
        // and 2.
        mRlFen3.setOnClickListener(v -> {
            String str = "<font color='#F86674'>¥ " + productEntity.hbfqCostList.get(0).prinAndFee + "</font> x " + productEntity.hbfqCostList.get(0).hbfqNum + "期<font color='#C0BEBE'>(含手续费" + productEntity.hbfqCostList.get(0).eachFee + "元/期)</font>";
            mTvFen.setText(Html.fromHtml(str));
            mRlFen.setVisibility(View.VISIBLE);
            mLlFen.setVisibility(View.GONE);
            selectedFenIndex = 0;
        });
        mRlFen6.setOnClickListener(v -> {
            String str = "<font color='#F86674'>¥ " + productEntity.hbfqCostList.get(1).prinAndFee + "</font> x " + productEntity.hbfqCostList.get(1).hbfqNum + "期<font color='#C0BEBE'>(含手续费" + productEntity.hbfqCostList.get(1).eachFee + "元/期)</font>";
            mTvFen.setText(Html.fromHtml(str));
            mRlFen.setVisibility(View.VISIBLE);
            mLlFen.setVisibility(View.GONE);
            selectedFenIndex = 1;
        });
        mRlFen12.setOnClickListener(v -> {
            String str = "<font color='#F86674'>¥ " + productEntity.hbfqCostList.get(2).prinAndFee + "</font> x " + productEntity.hbfqCostList.get(2).hbfqNum + "期<font color='#C0BEBE'>(含手续费" + productEntity.hbfqCostList.get(2).eachFee + "元/期)</font>";
            mTvFen.setText(Html.fromHtml(str));
            mRlFen.setVisibility(View.VISIBLE);
            mLlFen.setVisibility(View.GONE);
            selectedFenIndex = 2;
        });
        // Tapping the summary reopens the plan list so another plan can be chosen.
        // selectedFenIndex keeps its last value until a new row is tapped.
        mRlFen.setOnClickListener(v -> {
            mRlFen.setVisibility(View.GONE);
            mLlFen.setVisibility(View.VISIBLE);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        });
    }

    /**
     * Builds the create-order JSON body and posts it. The body holds targetId, the trimmed phone
     * number and the channel, plus an hbfqCost object for huabei only. Payment starts only from
     * the success callback, once the server has returned an order id.
     */
    private void submitOrder() {
        PostRequest request = OkGo.post(ApiUrls.createProductOrderUrl);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("targetId", productId);
            jsonObject.put("mobile", mEtTel.getText().toString().trim());
            jsonObject.put("channel", payChannel);
            if ("huabei".equals(payChannel)) {
                JSONObject hbfqObj = new JSONObject();
                try {
                    // The plan fields are copied from the entry at selectedFenIndex, so the server
                    // receives exactly the plan whose summary was last shown, or the first plan if
                    // none was picked.
                    ProductEntity.HbfqCostListBean hbfqCostListBean = productEntity.hbfqCostList.get(selectedFenIndex);
                    hbfqObj.put("eachPrin", hbfqCostListBean.eachPrin);
                    hbfqObj.put("eachFee", hbfqCostListBean.eachFee);
                    hbfqObj.put("prinAndFee", hbfqCostListBean.prinAndFee);
                    hbfqObj.put("feeRate", hbfqCostListBean.feeRate);
                    hbfqObj.put("hbfqNum", hbfqCostListBean.hbfqNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // hbfqCost is attached even if filling it failed partway, because the inner catch
                // only logs the error.
                jsonObject.put("hbfqCost", hbfqObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("obj", "getNearHospital: obj == " + jsonObject.toString());
        // upJson sends the object as the JSON request body. The request is asynchronous, and the
        // callback runs later.
        request.upJson(jsonObject);
        request.execute(new ErrorHandlingCallback<LzyResponse<SureOrderEntity>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<SureOrderEntity> responseObject, Call call, Response response) {
                LogUtils.logResponse(responseObject);
                // On a failed response, or when success is false, nothing else happens here, so no
                // order id is stored and no payment starts.
                if (responseObject.success) {
                    orderId = responseObject.data.id;
                    requestPayInfo(orderId);
                }
            }
        });
    }

    /**
     * Hands the server-provided order string to RxPay for Alipay and maps the outcome. true opens
     * PaySuccessActivity and finishes this screen, false shows a cancelled-payment toast, and an
     * error is only logged.
     */
    private void payWithAliPay(String orderParams) {
        Log.e(TAG, "doAliPay: 支付宝支付参数 == " + orderParams);
        RxPay payUtil = new RxPay(this);
        payUtil.requestAlipay(orderParams)//服务器返回的orderParams
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // RxPay emits a Boolean, which is cast before it is handled. The error
                        // consumer below likewise casts its value to Throwable.
                        onPayResult((Boolean) o);
                    }

                    public void onPayResult(Boolean aBoolean) throws Exception {
                        Log.e(TAG, "阿里支付状态" + aBoolean);
                        if (aBoolean) {
                            Intent intent = new Intent(SureOrderActivity.this, PaySuccessActivity.class);
                            intent.putExtra("productId", productId);
                            intent.putExtra("id", orderId);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.show("取消了支付");
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onPayError((Throwable) o);
                    }

                    public void onPayError(Throwable throwable) throws Exception {
                        Log.e(TAG, "阿里支付状态：" + throwable.getMessage());
                    }
                });
    }

    /**
     * Fetches payment parameters for an order, using a URL formed by appending the order id to
     * payProductUrl, for example id 57 gives payProductUrl + "57". The response type depends on
     * payChannel: alipay and huabei expect a plain string, and any other value is treated as
     * wxpay.
     */
    private void requestPayInfo(int orderId) {
        PostRequest request = OkGo.post(ApiUrls.payProductUrl + orderId);

        if ("alipay".equals(payChannel)) {
            request.execute(new ErrorHandlingCallback<LzyResponse<String>>(this, false) {
                @Override
                public void onSuccess(LzyResponse<String> responseObject, Call call, Response response) {
                    LogUtils.logResponse(responseObject);
                    if (responseObject.success) {
                        payWithAliPay(responseObject.data);
                    }
                }
            });
        } else if ("huabei".equals(payChannel)) {
            // Huabei uses the same string response and the same Alipay flow as the alipay branch.
            // The chosen plan was already sent to the server with the order.
            request.execute(new ErrorHandlingCallback<LzyResponse<String>>(this, false) {
                @Override
                public void onSuccess(LzyResponse<String> responseObject, Call call, Response response) {
                    LogUtils.logResponse(responseObject);
                    if (responseObject.success) {
                        payWithAliPay(responseObject.data);
                    }
                }
            });
        } else {
            // The WeChat branch receives a WxPayEntity and passes only its prepay_id, wrapped in a
            // JSON string under "prepayId", to RxPay.requestWXpay.
            request.execute(new ErrorHandlingCallback<LzyResponse<WxPayEntity>>(this, false) {
                @Override
                public void onSuccess(LzyResponse<WxPayEntity> responseObject, Call call, Response response) {
                    LogUtils.logResponse(responseObject);
                    if (responseObject.success) {
                        WxPayEntity wxPayEntity = responseObject.data;
                        JSONObject wxPayParams = new JSONObject();
                        try {
                            wxPayParams.put("prepayId", wxPayEntity.prepay_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("obj", "getNearHospital: obj == " + wxPayParams.toString());
                        RxPay payUtil = new RxPay(SureOrderActivity.this);
                        payUtil.requestWXpay(wxPayParams.toString())
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        onPayResult((Boolean) o);
                                    }

                                    public void onPayResult(Boolean aBoolean) throws Exception {
                                        Log.e(TAG, "accept: 微信支付状态：" + aBoolean);
                                        // The result handling matches the Alipay path. The order
                                        // id is read from the activity field, because this
                                        // method's parameter of the same name is shadowed inside
                                        // the anonymous class.
                                        if (aBoolean) {
                                            Intent intent = new Intent(SureOrderActivity.this, PaySuccessActivity.class);
                                            intent.putExtra("productId", productId);
                                            intent.putExtra("id", SureOrderActivity.this.orderId);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            ToastUtils.show("取消了支付");
                                        }
                                    }
                                }, new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        onPayError((Throwable) o);
                                    }

                                    public void onPayError(Throwable throwable) throws Exception {
                                        Log.e(TAG, "accept: 微信支付状态：" + throwable.getMessage());
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Issues a GET for the about-us data. Both callbacks leave the response unused.
     */
    private void requestAboutUs() {
        OkGo.get(ApiUrls.aboutUsUrl).execute(new ErrorHandlingCallback<LzyResponse<AboutUsEntity>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<AboutUsEntity> responseObject, Call call, Response response) {

            }

            @Override
            public void onAfter(@Nullable LzyResponse<AboutUsEntity> response, @Nullable Exception e) {
                super.onAfter(response, e);
            }
        });
    }

    /**
     * Binds the views once more after the base class has created the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
