/*
 * Shows an article list titled 科普文章 by placing one KepuListFragment in the dynamic_list_layout
 * container. start passes titleName and userId extras, but this screen reads neither. Its title
 * and fragment arguments are fixed.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.fragment.KepuListFragment;

public class KepuListActivity extends BaseActivity {


    public static void start(Context context, String titleName, int userId) {
        Intent intent = new Intent(context, KepuListActivity.class);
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
        setTitle("科普文章");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // one unconditionally would stack a second list.
        if (fragmentManager.findFragmentById(R.id.dynamic_list_layout) == null) {
            KepuListFragment fragment = KepuListFragment.newInstance(0, 0, false, true);
            // Adds a new fragment only when none is already in the container.
            fragmentManager.beginTransaction().add(R.id.dynamic_list_layout, fragment).commit();
        }
    }
}
