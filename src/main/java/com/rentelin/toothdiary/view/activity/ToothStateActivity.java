/*
 * Shows the two-entry choice screen and sends the user on from it. Tapping ll1 replaces this
 * screen with the next one, because that screen's start helper finishes its caller. The status bar
 * is set to dark icons through ImmersionBar in initContentView and released in onDestroy.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;
import com.gyf.barlibrary.ImmersionBar;

/**
 * Choice screen with two entries: ll1 goes to the tooth type screen, ll2 to date setup.
 */
public class ToothStateActivity extends BaseActivity {

    @BindView(R.id.ll1)
    LinearLayout mLl1;
    @BindView(R.id.ll2)
    LinearLayout mLl2;
    private ImmersionBar immersionBar;

    /**
     * Finishes the calling activity right after launching, so pressing back does not return to it.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ToothStateActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_tooth_state;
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
     * Both rows arrive here through the generated binder and are told apart by view id.
     */
    @OnClick({R.id.ll1, R.id.ll2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll1:
                ToothTypeActivity.start(this);
                break;
            case R.id.ll2:
                SetToothDateActivity.start(this,false);
                break;
        }
    }
}
