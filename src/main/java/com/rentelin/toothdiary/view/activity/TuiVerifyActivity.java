/*
 * A confirmation screen shown after a refund request is accepted. It sets its title and closes
 * when the finish text is tapped. start() opens it with no extras.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;

public class TuiVerifyActivity extends BaseActivity {
    @BindView(R.id.tv_finish)
    TextView mTvFinish;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity,TuiVerifyActivity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_verify;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("退款审核");
    }
    @Override
    public void onDataInit() {
        super.onDataInit();
        mTvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing only this screen is enough, because the screen that opens it has
                // already finished itself and the order-detail screen.
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
