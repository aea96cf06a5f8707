/*
 * A fixed demo clinic page: a list filled by HosTypeAdapter in which tapping any row opens
 * HosTypeDetailActivity.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.adapter.HosTypeAdapter;

/**
 * 示例门诊详情（和 HospitalsAdapter、HosTypeDetailActivity 一样是固定的示例页面，没有数据）
 */
public class HosDetailActivity extends BaseActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_hos_detail_demo;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setTitle("门诊详情");
        ListView listView = (ListView) findViewById(R.id.lv_hos_demo);
        // The adapter receives only the context, not a data list.
        listView.setAdapter(new HosTypeAdapter(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position and id are ignored, so every row opens the same page with no extras.
                startActivity(new Intent(HosDetailActivity.this, HosTypeDetailActivity.class));
            }
        });
    }
}
