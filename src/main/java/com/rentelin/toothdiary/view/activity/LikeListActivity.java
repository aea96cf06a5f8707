/*
 * Shows a titled list from UcArticlesFragment for one user inside the dynamic_list_layout
 * container. start stores titleName and userId as extras. initContentView reads them back, uses
 * the first as the screen title and passes the second to the fragment.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.fragment.UcArticlesFragment;

public class LikeListActivity extends BaseActivity {


    public static void start(Context context, String titleName, int userId) {
        Intent intent = new Intent(context, LikeListActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_dynamic;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        String titleName = getIntent().getStringExtra("titleName");
        // userId is 0 when the extra is missing; titleName is null in that case.
        int userId = getIntent().getIntExtra("userId", 0);
        setTitle(titleName);
        FragmentManager fragmentManager = getSupportFragmentManager();
        UcArticlesFragment fragment = UcArticlesFragment.newInstance("", userId, false);
        // The fragment's first argument is an empty string, and the last one is false.
        fragmentManager.beginTransaction().add(R.id.dynamic_list_layout, fragment).commit();
    }
}
