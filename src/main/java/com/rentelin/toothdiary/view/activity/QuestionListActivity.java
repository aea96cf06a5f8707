/*
 * Hosts a question-and-answer list: the activity sets a fixed title and places one
 * WenDaListFragment into the dynamic_list_layout container of a shared layout.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.fragment.WenDaListFragment;

/**
 * 问答列表
 *
 * @package com.rentelin.toothdiary.view.activity
 */
public class QuestionListActivity extends BaseActivity {
    /**
     * Starts the screen with titleName and userId extras; initContentView sets its own fixed title
     * and builds the fragment without reading either extra.
     */
    public static void start(Context context, String titleName,
                             int userId){
        Intent intent = new Intent(context, QuestionListActivity.class);
        intent.putExtra("titleName",titleName);
        intent.putExtra("userId",userId);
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
        setTitle("口腔问答");

        //创建fragment
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The fragment is built with the arguments null, 0 and false, and is added in one
        // committed transaction each time initContentView runs.
        WenDaListFragment fragment = WenDaListFragment.newTypeInstance(null,0,false);

        //开启事务
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        //添加fragment
        transaction.add(R.id.dynamic_list_layout,fragment);

        //提交事务
        transaction.commit();
    }
}
