/*
 * Hosts four tab fragments in one container. All four are added hidden in a single transaction,
 * and selectTab shows one and hides the rest, so each fragment keeps its views and state while
 * another tab is visible. TAB_IDS and the fragments array share indices, and currentTab records
 * the visible index. A user without a chosen topic is sent to FocusActivity before any of this is
 * set up. A TokenExpiredEvent on the EventBus closes the screen.
 */
package com.rentelin.toothdiary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.common.event.TokenExpiredEvent;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.view.activity.FocusActivity;
import com.rentelin.toothdiary.view.fragment.DynamicFragement;
import com.rentelin.toothdiary.view.fragment.HomeFragment2;
import com.rentelin.toothdiary.view.fragment.MessageFragement2;
import com.rentelin.toothdiary.view.fragment.MineFragement;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面：底部四个标签（首页、社区、消息、我的），每个标签一个Fragment。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index i names both the tab view and fragments[i]; each id must belong to a TextView because
     * selectTab casts it.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_community, R.id.tab_message, R.id.tab_mine};

    private Fragment[] fragments;
    /**
     * -1 until the first selectTab, so that call is never skipped. fragments stays null when
     * initContentView returns early, and the currentTab check in onActivityResult keeps it from
     * being read then.
     */
    private int currentTab = -1;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // 还没选过关注的话题：先去选话题（FocusActivity 会结束本页，选完再回到主界面）
        if (PreferenceCache.getUser() != null && !PreferenceCache.getUser().hasTopic) {
            FocusActivity.start(this);
            return;
        }
        setTitleBarVisibility(View.GONE);
        EventBus.getDefault().register(this);
        // HomeFragment2 is added first: MineFragement reads HomeFragment2.instance when its views are built.
        fragments = new Fragment[]{new HomeFragment2(), new DynamicFragement(), new MessageFragement2(), new MineFragement()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.main_container, fragments[i]).hide(fragments[i]);
            findViewById(TAB_IDS[i]).setOnClickListener(this);
        }
        // commitNow adds the fragments synchronously, so selectTab can show and hide them right
        // afterwards.
        transaction.commitNow();
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    public void selectTab(int index) {
        // Reselecting the visible tab does nothing, and no transaction is made.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            ((TextView) findViewById(TAB_IDS[i])).setSelected(i == index);
        }
        transaction.commitNow();
        currentTab = index;
    }

    /**
     * 登录失效：关闭主界面；作废本地 token、打开登录页的是失败请求的 ErrorHandlingCallback。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenExpired(TokenExpiredEvent event) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选图、裁剪由Fragment在Activity上发起，结果转给当前标签的Fragment；
        // Fragment自己发起的请求（高16位非0）已由super转交。
        if (currentTab >= 0 && (requestCode >> 16) == 0) {
            fragments[currentTab].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that no event is delivered to a destroyed
        // Activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
