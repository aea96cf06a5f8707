/*
 * Shows one user's profile above three tabbed fragment pages: header image, location, counts, sex
 * icon, signature, and a button that is either an edit entry for the logged-in user or a follow
 * toggle. The user arrives as a serializable intent extra via start, is shown at once in
 * initContentView, then is reloaded from the server on every onResume through loadUserInfo, and
 * showUserInfo repaints the views from whichever copy is current. userEntity is the shared state:
 * network callbacks, click listeners and EventBus subscribers all read or replace it. The EventBus
 * registration made in initContentView is undone in onDestroy.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.base.fragment.BaseFragment;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.event.UserCarrier;
import com.rentelin.toothdiary.common.event.UserHolder;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.view.adapter.TabItemPagerAdapter;
import com.rentelin.toothdiary.view.fragment.UcDynamicsFragment;
import com.rentelin.toothdiary.view.fragment.UcPicturesFragment;
import com.rentelin.toothdiary.view.fragment.UcWenDaListFragment;
import com.rentelin.toothdiary.view.widget.ExpandableMoreTextView;
import com.rentelin.toothdiary.view.widget.indicator.FixedIndicatorView;
import com.rentelin.toothdiary.view.widget.indicator.IndicatorLinker;
import com.rentelin.toothdiary.view.widget.photopage.ImagePageActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Response;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterActivity extends BaseActivity {
    @BindView(R.id.uc_userhead)
    ImageView ucUserhead;
    @BindView(R.id.uc_location)
    TextView ucLocation;
    @BindView(R.id.dynamic_count)
    TextView dynamicCount;
    @BindView(R.id.dynamic_layout)
    LinearLayout dynamicLayout;
    @BindView(R.id.focus_count)
    TextView focusCount;
    @BindView(R.id.focus_layout)
    LinearLayout focusLayout;
    @BindView(R.id.fans_count)
    TextView fansCount;
    @BindView(R.id.fans_layout)
    LinearLayout fansLayout;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.ll_date)
    LinearLayout llDate;
    @BindView(R.id.setting_btn)
    TextView settingBtn;
    @BindView(R.id.iv_sex)
    ImageView ivSex;
    //<editor-fold desc="ViewPager+Tab">
    @BindView(R.id.dynamic_tab_indicator)
    FixedIndicatorView dynamicTabIndicator;
    @BindView(R.id.content_viewpager)
    ViewPager contentViewpager;
    //</editor-fold>
    private UserEntitiy userEntity;

    private IndicatorLinker tabIndicatorBinder;
    private TabItemPagerAdapter pagerAdapter;

    private String[] tabTitles = null;

    /**
     * The extra key is the UserEntitiy class name, the same key onPreInit reads, so the activity
     * must be started through this method or with that key.
     */
    public static void start(Context context, UserEntitiy user) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra(UserEntitiy.class.getName(), user);
        context.startActivity(intent);
    }

    @Override
    protected void onPreInit(Bundle state) {
        super.onPreInit(state);
        // Null if the extra is missing; loadUserInfo, the tabs and several listeners dereference
        // userEntity.userId, so the activity needs the extra to run.
        userEntity = (UserEntitiy) getIntent().getSerializableExtra(UserEntitiy.class.getName());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_center;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Views must be bound before initTabData and showUserInfo, which touch the bound fields.
        ButterKnife.bind(this);
        // Registration lets the @Subscribe methods below receive UserCarrier and UserHolder events
        // on the main thread until onDestroy unregisters.
        EventBus.getDefault().register(this);
        setTitle("个人中心");
        setShadowVisibility(View.GONE);

        initTabData();
        // Paints the user passed in the intent right away; onResume then replaces it with server
        // data.
        showUserInfo(userEntity);
    }

    private void initTabData() {
        tabTitles = new String[]{"动态", "相册", "问答"};
        // With three titles the limit is 3, more than the neighbours any page can have, so all
        // three fragments stay created while swiping between tabs.
        contentViewpager.setOffscreenPageLimit(tabTitles.length);

        tabIndicatorBinder = new IndicatorLinker(dynamicTabIndicator, contentViewpager);
        // Each position maps to a fixed fragment built for the displayed user's id: 0 dynamics, 1
        // pictures, 2 questions; any other position yields null.
        pagerAdapter = new TabItemPagerAdapter(this, tabTitles, R.layout.usercenter_tab_item, getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = UcDynamicsFragment.newInstance(false, userEntity.userId, false);
                        break;
                    case 1:
                        fragment = UcPicturesFragment.newInstance(userEntity.userId, 0);
                        break;
                    case 2:
                        fragment = UcWenDaListFragment.newInstance(null,  userEntity.userId,false);
                        break;
                }
                return fragment;
            }
        };
        tabIndicatorBinder.setAdapter(pagerAdapter);
        dynamicTabIndicator.setCurrentItem(0);
        // Keeps the adapter's selected-tab state matching the indicator whenever the page changes;
        // swiping from page 0 to 1 calls setSelectedTab(1).
        tabIndicatorBinder.setOnIndicatorPageChangeListener(new IndicatorLinker.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int previousItem, int currentItem) {
                pagerAdapter.setSelectedTab(currentItem);
            }
        });


    }

    /**
     * Chooses the follow button look from the attention state; a null entity gets the not-followed
     * look with the label 关注.
     */
    private void updateAttentionButton(UserEntitiy entity) {
        if (entity != null && entity.isAttentioned()) {
            settingBtn.setText("已关注");
            settingBtn.setTextColor(getResources().getColor(R.color.black_color_sub));
            settingBtn.setBackgroundResource(R.drawable.click_gray_border_bg);
        } else {
            settingBtn.setText("关注");
            settingBtn.setTextColor(getResources().getColor(R.color.white));
            settingBtn.setBackgroundResource(R.drawable.click_theme_bg);
        }
    }

    @Override
    public void onViewInit() {
        super.onViewInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means changes made in UserEditActivity, which this screen
        // launches, show up on return.
        loadUserInfo();
    }

    private void loadUserInfo() {
        GetRequest request = OkGo.get(ApiUrls.getUserInfoUrl);
        request.params("userId", userEntity.userId, new boolean[0]);
        request.execute(new ErrorHandlingCallback<LzyResponse<UserEntitiy>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<UserEntitiy> response, Call call, Response raw) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    userEntity = response.data;
                    // When the fetched user is the logged-in one, the copy in PreferenceCache is
                    // refreshed too, so later reads of the cached user see the new data.
                    if (PreferenceCache.getUser().userId == userEntity.userId) {
                        PreferenceCache.saveUser(userEntity);
                    }
                    showUserInfo(userEntity);
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    /**
     * A null entity skips the profile fields but still reaches the button branch, which then shows
     * the follow look.
     */
    private void showUserInfo(UserEntitiy entity) {

        if (entity != null) {
            setTitle(entity.userNick);

            ucLocation.setText(entity.getLocationData());
            ImageLoader.with(ucUserhead).load(entity.userHeader).placeholder(R.mipmap.default_user_icon).show();

            // Concatenating with an empty string passes text; a bare int would be taken by setText
            // as a string resource id.
            dynamicCount.setText("" + entity.dynamicNumber);
            focusCount.setText("" + entity.attentionNumber);
            fansCount.setText("" + entity.fansNumber);
            // userSex 1 selects the boy icon; every other value, including 0, shows the girl icon.
            ivSex.setImageResource(entity.userSex == 1 ? R.mipmap.boy_sex : R.mipmap.girl_sex);

            // The signature view is not a bound field, so it is looked up on each call.
            ExpandableMoreTextView signature = (ExpandableMoreTextView) findViewById(R.id.signature_view);
            signature.setText(entity.getUserSignature());
        }

        // 当前登录用户是否和当前显示是同一用户
        if (entity != null && PreferenceCache.isUserId(entity.userId)) {
            // Same isUserId test as the click listener in onDataInit, so the edit label and the
            // edit action go together.
            settingBtn.setText("编辑个人信息");
            settingBtn.setBackgroundResource(R.drawable.click_theme_bg);
            settingBtn.setTextColor(getResources().getColor(R.color.white_color));
        } else {
            updateAttentionButton(entity);
        }
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        ucUserhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager gets a one-element array holding the header url and opens it at index
                // 0.
                String[] urls = new String[]{userEntity.userHeader};
                ImagePageActivity.startPagerWithHead(UserCenterActivity.this, 0, urls, true);
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userEntity != null && PreferenceCache.isUserId(userEntity.userId)) {
                    Intent intent = new Intent(UserCenterActivity.this, UserEditActivity.class);
                    startActivity(intent);
                } else {
                    toggleAttention();
                }
            }
        });
        dynamicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Both count layouts open lists keyed by the displayed user's id.
        focusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFoucsActivity.start(UserCenterActivity.this, userEntity.userId);
            }
        });
        fansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFansActivity.start(UserCenterActivity.this, userEntity.userId);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicRefrsh(UserCarrier carrier) {
        if (carrier.user != null) {
            userEntity = carrier.user;
            onViewInit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefrsh(UserCarrier carrier) {
        if (carrier != null && carrier.user != null) {
            userEntity = carrier.user;
            onViewInit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionStatus(UserHolder event) {
        // Only events about the displayed user apply, and only the attention field is copied, so
        // the rest of the loaded profile stays.
        if (event != null && event.user != null && userEntity.userId == event.user.userId) {
            userEntity.attention = event.user.attention;
            updateAttentionButton(userEntity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initContentView; without it the bus would keep
        // delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void toggleAttention() {

        if (userEntity != null) {
            PostRequest request = OkGo.post(ApiUrls.attentionUserUrl);
            request.params("targetUserId", userEntity.userId, new boolean[0]);
            // type is 0 when the user is already followed, meaning unfollow, and 1 otherwise, so
            // one tap asks for the opposite state.
            request.params("type", userEntity.isAttentioned() ? 0 : 1, new boolean[0]);
            request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
                @Override
                public void onSuccess(LzyResponse<Object> response, Call call, Response raw) {
                    LogUtils.logResponse(response);
                    if (response.isSuccess()) {
                        // After success the local flag is flipped the same way, so a followed user
                        // becomes 0, and a UserHolder is posted; this activity also receives it
                        // through onUpdateAttentionStatus, which writes the same value again.
                        userEntity.attention = userEntity.isAttentioned() ? 0 : 1;
                        EventBus.getDefault().post(new UserHolder(userEntity));
                    } else {
                        ToastUtils.show(response.getMsg());
                    }
                    // Runs on failure too, so the button is redrawn from the unchanged state after
                    // a rejected request.
                    updateAttentionButton(userEntity);
                }
            });
        }
    }
}
