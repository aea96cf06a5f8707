/*
 * A refund-reason screen. Three rows act as a single choice: each shows its own dot, hides the
 * other two, and stores the matching reason text. The confirm button sends a PUT carrying the
 * order id from the "id" intent extra and the chosen reason as a query parameter. On a successful
 * reply it opens TuiVerifyActivity and closes both the OrderDetailActivity held in its static
 * instance field and itself.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Response;
import okhttp3.Call;

public class TuiReasonActivity extends BaseActivity {
    @BindView(R.id.iv_point_zfb)
    ImageView mIvPointZfb;
    @BindView(R.id.rl_zfb)
    RelativeLayout mRlZfb;
    @BindView(R.id.iv_point_wx)
    ImageView mIvPointWx;
    @BindView(R.id.rl_wx)
    RelativeLayout mRlWx;
    @BindView(R.id.iv_point_hb)
    ImageView mIvPointHb;
    @BindView(R.id.rl_hb)
    RelativeLayout mRlHb;
    @BindView(R.id.sure_btn)
    Button mSureBtn;
    /**
     * The default equals the text set by the first row, so confirming without tapping any row
     * sends that reason.
     */
    private String reason="拍错商品";

    /**
     * Filled from the "id" extra in initContentView, with 0 when the extra is absent. start() adds
     * no extras, so a launch through it leaves this at 0.
     */
    private  int  reasonId;
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity,TuiReasonActivity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_reason;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("退款审核");
        // Read here so it is in place before any confirm click can use it in the request URL.
        reasonId = getIntent().getIntExtra("id",0);
    }
    @Override
    public void onDataInit() {
        super.onDataInit();
        // The rows act like a radio group. Every handler sets all three dot visibilities, so
        // exactly one dot shows after any tap, whatever was shown before.
        mRlZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvPointZfb.setVisibility(View.VISIBLE);
                mIvPointWx.setVisibility(View.GONE);
                mIvPointHb.setVisibility(View.GONE);
                reason = "拍错商品";
            }
        });
        mRlWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvPointZfb.setVisibility(View.GONE);
                mIvPointWx.setVisibility(View.VISIBLE);
                mIvPointHb.setVisibility(View.GONE);
                reason = "选错时间";
            }
        });
        mRlHb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvPointZfb.setVisibility(View.GONE);
                mIvPointWx.setVisibility(View.GONE);
                mIvPointHb.setVisibility(View.VISIBLE);
                reason = "其他";
            }
        });

        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is appended to the URL path, and the reason is appended raw after
                // "?reason=". For example, id 12 with the third row chosen gives a URL ending in
                // 12?reason=其他.
                OkGo.put(ApiUrls.refundProductUrl+reasonId+"?reason="+reason)

                        .execute(new ErrorHandlingCallback<LzyResponse<Object>>(TuiReasonActivity.this, false) {
                            @Override
                            public void onSuccess(LzyResponse<Object> response, Call call, Response ab) {
                                LogUtils.logResponse(response);
                                //申请成功
                                if(response.success){
                                    startActivity(new Intent(TuiReasonActivity.this,TuiVerifyActivity.class));
                                    // The order-detail screen is closed together with this one, so
                                    // going back from the verify screen does not return to either.
                                    OrderDetailActivity.instance.finish();

                                    finish();
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
