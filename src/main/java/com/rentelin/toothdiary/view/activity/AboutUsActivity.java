/*
 * Shows an about screen: getContentLayoutId names the layout, initContentView binds views and
 * fills the version label, and onDataInit attaches a click handler that opens the protocol page in
 * WebviewActivity. Other screens open it through launch.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.util.AppInfoUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.AboutUsEntity;

public class AboutUsActivity extends BaseActivity{

  @BindView(R.id.tv_version)
  TextView mTvVersion;

  @BindView(R.id.rl_xieyi)
  RelativeLayout mRlXieyi;

  AboutUsEntity aboutUsEntity;

  /**
   * Starts the screen with no extras, so nothing is passed in.
   */
  public static void launch(Activity activity){
    activity.startActivity(new Intent(activity,AboutUsActivity.class));
  }

  @Override protected int getContentLayoutId() {
    return R.layout.activity_about_us_layout;
  }

  @Override public void initContentView(Bundle savedInstanceState) {
    ButterKnife.bind(this);
    setTitle("关于牙记");
    String version = AppInfoUtils.getVersionName();
    mTvVersion.setText("版本号：" + version);
  }

  @Override public void onDataInit() {
    super.onDataInit();
    // Relies on mRlXieyi already being bound when this runs; an unbound field is null.
    mRlXieyi.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // 协议
        WebviewActivity.start(AboutUsActivity.this, "http://www.diary-app.example:90/mobile/uersProtocol.html");
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);   //绑定ButterKnife
  }
}
