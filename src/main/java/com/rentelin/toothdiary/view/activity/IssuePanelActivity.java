/*
 * Declares 0 as its content layout id and hides the base activity's title bar when its content is
 * set up.
 */
package com.rentelin.toothdiary.view.activity;

import android.os.Bundle;
import android.view.View;

import com.android.only.core.base.activity.BaseActivity;

public class IssuePanelActivity extends BaseActivity {

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setTitleBarVisibility(View.GONE);
    }
}
