/*
 * Shows a titled list of articles by hosting an ArticleListFragment configured from intent extras.
 * Each static starter sets a title plus one filter: a types string, a hot-only flag or a user id.
 * onPreInit reads all three filters with defaults, and initContentView passes them to the
 * fragment.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.fragment.ArticleListFragment;

public class ArticleListActivity extends BaseActivity {

    /**
     * Only the types filter is set, so on the receiving side userId reads as 0 and onlyHot as
     * false.
     */
    public static void startWithTypes(Context context, String titleName, String types) {
        Intent intent = new Intent(context, ArticleListActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("types", types);
        context.startActivity(intent);
    }

    /**
     * Only the hot-only flag is set, so on the receiving side types stays null and userId reads as
     * 0.
     */
    public static void startOnlyHot(Context context, String titleName, boolean onlyHot) {
        Intent intent = new Intent(context, ArticleListActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("onlyHot", onlyHot);
        context.startActivity(intent);
    }

    public static void startByUser(Context context, String titleName, int userId) {
        Intent intent = new Intent(context, ArticleListActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    private String titleName, types;
    private int userId;
    private boolean onlyHot;

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        // A missing or empty title falls back to the default list title.
        titleName = getIntent().getStringExtra("titleName");
        if (TextUtils.isEmpty(titleName)) {
            titleName = "牙记列表";
        }
        types = getIntent().getStringExtra("types");
        // Absent extras default to 0 and false, and types stays null when it was not passed.
        userId = getIntent().getIntExtra("userId", 0);
        onlyHot = getIntent().getBooleanExtra("onlyHot", false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_article_list;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setTitle(titleName);

        FragmentManager fm = getSupportFragmentManager();
        ArticleListFragment fragment = ArticleListFragment.newInstance(types, userId, onlyHot);
        // The fragment is added only when none was restored from saved state.
        // The restored fragment is kept as is.
        if (fm.findFragmentById(R.id.article_list_layout) == null) {
            fm.beginTransaction().add(R.id.article_list_layout, fragment).commit();
        }
    }
}
