/*
 * Shows a titled list of posts for one user by hosting DynamicListFragment in its layout. start
 * puts a title and a user id into the intent, onPreInit reads them back with defaults, and
 * initContentView sets the title and adds the fragment.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.fragment.DynamicListFragment;

public class DynamicsListActivity extends BaseActivity {

    private String title;
    private int userId;
    public static void start(Context context, String titleName,int userId) {
        Intent starter = new Intent(context, DynamicsListActivity.class);
        starter.putExtra("titleName", titleName);
        starter.putExtra("userId",userId);
        context.startActivity(starter);
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        title = getIntent().getStringExtra("titleName");
        if (TextUtils.isEmpty(title)){
            title = "动态列表";
        }
        // A missing userId extra reads as 0.
        userId = getIntent().getIntExtra("userId",0);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_dynamic;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setTitle(title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        DynamicListFragment fragment = DynamicListFragment.newInstance(false,userId,false);
        // The fragment is added only when the container is empty, because after recreation the
        // fragment manager has already restored the earlier one; the new instance is then
        // discarded.
        if (fragmentManager.findFragmentById(R.id.dynamic_list_layout) == null) {
            fragmentManager.beginTransaction().add(R.id.dynamic_list_layout, fragment).commit();
        }
    }
}
