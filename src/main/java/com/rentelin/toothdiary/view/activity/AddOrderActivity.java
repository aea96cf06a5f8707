/*
 * Order screen where the user sets a quantity, picks one of two payment rows and presses pay. The
 * quantity is kept both in the quantity field and in the et_num text. The text watcher and the
 * plus and minus handlers each re-read the text, store the parsed number and write unitPrice *
 * quantity into both the subtotal and the total view, so those two always show the same figure.
 * Each payment click handler sets one flag true and the other false, and the alipay row is
 * selected when the content view is built. Pressing pay shows a toast and opens
 * PaySuccessActivity.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;

/**
 * 添加订单
 */
public class AddOrderActivity extends BaseActivity {

    @BindView(R.id.tv_add)
    TextView mTvAdd;
    @BindView(R.id.et_num)
    EditText mEtNum;
    @BindView(R.id.tv_jian)
    TextView mTvJian;
    @BindView(R.id.tv_xioaji)
    TextView mTvXioaji;
    @BindView(R.id.tv_quan)
    TextView mTvQuan;
    @BindView(R.id.rl_quan)
    RelativeLayout mRlQuan;
    @BindView(R.id.tv_zon)
    TextView mTvZon;
    @BindView(R.id.tv_tel)
    TextView mTvTel;
    @BindView(R.id.icon_zfb)
    CircleImageView mIconZfb;
    @BindView(R.id.rl_zfb)
    RelativeLayout mRlZfb;
    @BindView(R.id.icon_wx)
    CircleImageView mIconWx;
    @BindView(R.id.rl_wx)
    RelativeLayout mRlWx;
    @BindView(R.id.pay_btn)
    Button mPayBtn;
    //数量,默认1
    private int quantity = 1;
    //单价,默认10
    private int unitPrice = 10;

    /**
     * Selection state of the two payment rows. The row whose flag is true gets the
     * shape_corner_theme_10 background, and the other row gets shape_corner.
     */
    boolean alipaySelected = false;
    boolean wechatSelected = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_order;
    }

    /**
     * RequiresApi covers the View.setBackground call, which needs API 16.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initContentView(Bundle saveInstanceState) {
        ButterKnife.bind(this);

        setTitle("提交订单");

        // Only the alipay flag is set here. wechatSelected keeps its false default, and the wechat
        // row keeps the background it has in the layout.
        alipaySelected = true;
        mRlZfb.setBackground(getResources().getDrawable(R.drawable.shape_corner_theme_10));

    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        // The watcher fires on typing and also on each mEtNum.setText from the plus and minus
        // handlers, so those paths compute the prices twice with the same result.
        mEtNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as quantity 1. Any other text goes to Integer.parseInt; the
                // field takes at most three digits (activity_add_order), so it always parses.
                String num = s.toString().trim();

                if (TextUtils.isEmpty(num)) {
                    quantity = 1;

                } else {
                    quantity = Integer.parseInt(num);
                }

                // Example: typing 3 with unitPrice 10 sets quantity to 3 and shows ¥ 30 in both
                // views.
                mTvXioaji.setText("¥ " + unitPrice * quantity);
                mTvZon.setText("¥ " + unitPrice * quantity);

            }
        });

        mEtNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * One handler serves all six clickable ids. The ViewBinder wires each view to this method, and
     * the switch picks the action by view id.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnClick({R.id.tv_add, R.id.tv_jian, R.id.rl_quan, R.id.rl_zfb, R.id.rl_wx, R.id.pay_btn})
    public void onClick(View v) {
        String num;
        switch (v.getId()) {

            case R.id.tv_add:
                // The starting point is the text on screen, not the quantity field.
                num = mEtNum.getText().toString().trim();
                // an empty field counts as 1, as in afterTextChanged
                if (TextUtils.isEmpty(num)) {
                    num = "1";
                }
                // 999 is the upper bound. At 998 a press gives 999; at 999 or more the press only
                // shows a toast and nothing changes.
                if (Integer.parseInt(num) >= 999) {
                    ToastUtils.show("已达到最大数量");
                    return;
                } else {
                    quantity = Integer.parseInt(num) + 1;
                    // This setText also triggers the text watcher, which stores the same quantity
                    // and writes the same prices again.
                    mEtNum.setText("" + quantity);
                    mTvXioaji.setText("¥ " + unitPrice * quantity);
                    mTvZon.setText("¥ " + unitPrice * quantity);
                }
                break;

            case R.id.tv_jian:
                num = mEtNum.getText().toString().trim();
                // an empty field counts as 1, as in afterTextChanged
                if (TextUtils.isEmpty(num)) {
                    num = "1";
                }

                // 1 is the lower bound, so minus on an empty field stops here with the toast.
                // Example: at 5 a press gives 4, which shows ¥ 40 with unitPrice 10.
                if (Integer.parseInt(num) <= 1) {
                    ToastUtils.show("已达到最小数量");
                    return;
                } else {
                    quantity = Integer.parseInt(num) - 1;
                    mEtNum.setText("" + quantity);
                    mTvXioaji.setText("¥ " + unitPrice * quantity);
                    mTvZon.setText("¥ " + unitPrice * quantity);
                }

                break;

            case R.id.rl_quan:

                break;

            case R.id.rl_zfb:
                // Tapping the alipay row toggles the choice. Tapping it while it is already
                // selected moves the selection to the wechat row rather than clearing it, and both
                // backgrounds change together.
                if (alipaySelected) {
                    alipaySelected = false;
                    wechatSelected = true;
                    mRlZfb.setBackground(getResources().getDrawable(R.drawable.shape_corner));
                    mRlWx.setBackground(getResources().getDrawable(R.drawable.shape_corner_theme_10));
                } else {
                    alipaySelected = true;
                    wechatSelected = false;
                    mRlZfb.setBackground(getResources().getDrawable(R.drawable.shape_corner_theme_10));
                    mRlWx.setBackground(getResources().getDrawable(R.drawable.shape_corner));
                }

                break;
            case R.id.rl_wx:

                // Mirror of the alipay case with the two rows swapped, so the flags stay opposite
                // here too.
                if (wechatSelected) {
                    wechatSelected = false;
                    alipaySelected = true;
                    mRlWx.setBackground(getResources().getDrawable(R.drawable.shape_corner));
                    mRlZfb.setBackground(getResources().getDrawable(R.drawable.shape_corner_theme_10));
                } else {
                    wechatSelected = true;
                    alipaySelected = false;
                    mRlWx.setBackground(getResources().getDrawable(R.drawable.shape_corner_theme_10));
                    mRlZfb.setBackground(getResources().getDrawable(R.drawable.shape_corner));

                }

                break;

            case R.id.pay_btn:

                // This toast does not end the case. The checks below still run, and with neither
                // flag set neither of them fires.
                if (!alipaySelected && !wechatSelected) {
                    ToastUtils.show("请选择支付方式~！");

                }

                // At most one of these two branches runs, because no handler sets both flags true.
                if (alipaySelected) {
                    ToastUtils.show("调起支付宝支付");
                    startActivity(new Intent(this, PaySuccessActivity.class));
                }

                if (wechatSelected) {
                    ToastUtils.show("调起微信支付");
                    startActivity(new Intent(this, PaySuccessActivity.class));
                }

                break;

        }
    }
}
