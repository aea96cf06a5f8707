/*
 * Hosts the order list by setting a fixed title and placing an OrderListFragment in its container
 * on first creation.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.fragment.OrderListFragment;

/**
 * 我的订单
 */
public class OrderListActivity extends BaseActivity {

    /**
     * Launch helper that puts the title and user id into the intent as the "titleName" and
     * "userId" extras, then starts the activity from the given context.
     */
    public static void start(Context context, String titleName, int userId) {
        Intent starter = new Intent(context, OrderListActivity.class);
        starter.putExtra("titleName", titleName);
        starter.putExtra("userId", userId);
        context.startActivity(starter);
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
        setTitle("我的订单");
        FragmentManager fm = getSupportFragmentManager();
        // Adds the fragment only on first creation; a re-created activity keeps the restored one.
        if (savedInstanceState == null) {
            OrderListFragment listFragment = new OrderListFragment();
            // The fragment is added, not replaced, into the dynamic_list_layout container of the
            // activity_user_dynamic layout.
            fm.beginTransaction().add(R.id.dynamic_list_layout, listFragment).commit();
        }
    }
}
