/*
 * Lets the user mark any of six options, each toggled on and off by tapping, then confirm to move
 * on to MainActivity. Each row's selection lives in its own isChecked flag, and the row's
 * background switches between a plain and a highlighted shape so that the view mirrors the flag.
 * All taps come through one onClick, which picks the row by id. The status bar is set to dark
 * icons in initContentView and released in onDestroy.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.MainActivity;
import com.rentelin.toothdiary.R;
import com.gyf.barlibrary.ImmersionBar;

public class ToothTypeActivity extends BaseActivity {

    @BindView(R.id.rl1)
    RelativeLayout mRl1;
    @BindView(R.id.rl2)
    RelativeLayout mRl2;
    @BindView(R.id.rl3)
    RelativeLayout mRl3;
    @BindView(R.id.rl4)
    RelativeLayout mRl4;
    @BindView(R.id.rl5)
    RelativeLayout mRl5;
    @BindView(R.id.rl6)
    RelativeLayout mRl6;
    /**
     * Each flag starts false, matching the white background, and onClick keeps the flag and the
     * row's background in step.
     */
    private boolean isChecked1=false;
    private boolean isChecked2=false;
    private boolean isChecked3=false;
    private boolean isChecked4=false;
    private boolean isChecked5=false;
    private boolean isChecked6=false;
    private ImmersionBar immersionBar;

    /**
     * Launches this screen and finishes the caller, so pressing back from here does not return to
     * the previous screen.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ToothTypeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_tooth_type;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        //状态栏处理
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true).init();
        ButterKnife.bind(this);
        setTitleBarVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when initContentView never ran and the field is still null.
        if (immersionBar != null)
            immersionBar.destroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * setBackground is available only from API level 16, which this annotation records.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnClick({R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5, R.id.rl6,R.id.sure_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl1:
                // Toggle example: a first tap on rl1 sees false, sets the flag to true and applies
                // shape_check_corner_20. A second tap sees true, sets it back to false and
                // restores shape_check_corner_white_20. Rows rl2 to rl6 follow the same pattern,
                // each with its own flag.
                if (isChecked1){
                    isChecked1=false;
                    mRl1.setBackground(getResources().getDrawable(R.drawable.shape_check_corner_white_20));
                }else {
                    isChecked1=true;
                    mRl1.setBackground(getResources().getDrawable(R.drawable.shape_check_corner_20));
                }
                break;
            case R.id.rl2:
                if (isChecked2){
                    isChecked2=false;
                    mRl2.setBackground(getResources().getDrawable(R.drawable.shape_check_corner_white_20));
                }else {
                    isChecked2=true;
                    mRl2.setBackground(getResources().getDrawable(R.drawable.shape_check_corner_20));
                }break;
            case R.id.rl3:
                if (isChecked3){
                    isChecked3=false;
                    mRl3.setBackground(getResources().getDrawable(R.drawable.shape_check_corner_white_20));
                }else {
                    isChecked3=true;
                    mRl3.setBackground(getResources().getDrawable(R.drawable.shape_check_corner_20));
                }break;
            case R.id.rl4:
                if (isChecked4){
                    isChecked4=false;
                    mRl4.setBackground(getResources().getDrawable(R.drawable.shape_check_corner_white_20));
                }else {
                    isChecked4=true;
                    mRl4.setBackground(getResources().getDrawable(R.drawable.shape_check_corner_20));
                }break;
            case R.id.rl5:
                if (isChecked5){
                    isChecked5=false;
                    mRl5.setBackground(getResources().getDrawable(R.drawable.shape_check_corner_white_20));
                }else {
                    isChecked5=true;
                    mRl5.setBackground(getResources().getDrawable(R.drawable.shape_check_corner_20));
                }break;
            case R.id.rl6:
                if (isChecked6){
                    isChecked6=false;
                    mRl6.setBackground(getResources().getDrawable(R.drawable.shape_check_corner_white_20));
                }else {
                    isChecked6=true;
                    mRl6.setBackground(getResources().getDrawable(R.drawable.shape_check_corner_20));
                }break;
            // Confirming opens MainActivity through its start helper.
            case R.id.sure_btn:
                MainActivity.start(this);
                break;
        }
    }
}
