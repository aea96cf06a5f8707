package com.rentelin.toothdiary.view.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.only.core.base.fragment.BaseFragment;
import com.lzy.okgo.OkGo;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.model.entity.SystemsEntity;
import com.rentelin.toothdiary.view.activity.SystemListActivity;
import com.rentelin.toothdiary.view.adapter.TabItemPagerAdapter;
import com.rentelin.toothdiary.view.widget.indicator.FixedIndicatorView;
import com.rentelin.toothdiary.view.widget.indicator.IndicatorLinker;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 消息标签：系统通知入口（有新消息时显示红点），下面按消息类型分页显示。
 */
public class MessageFragement2 extends BaseFragment {

    public static MessageFragement2 instance;

    private static final String[] TITLES = {"全部", "收藏", "评论", "点赞", "关注", "回复"};

    private View redPoint;
    private TabItemPagerAdapter pagerAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_message2;
    }

    @Override
    public void initViews(View view) {
        instance = this;
        redPoint = view.findViewById(R.id.system_red_point);
        view.findViewById(R.id.rl_system).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SystemListActivity.class));
            }
        });
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.message_viewpager);
        viewPager.setOffscreenPageLimit(TITLES.length);
        IndicatorLinker indicatorLinker = new IndicatorLinker((FixedIndicatorView) view.findViewById(R.id.message_tab_indicator), viewPager);
        pagerAdapter = new TabItemPagerAdapter(activity, TITLES.clone(), getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // 页序号即消息类型 MESSAGE_TYPE_0..5
                return MessageListFragment.newInstance(position);
            }
        };
        indicatorLinker.setAdapter(pagerAdapter);
        indicatorLinker.setOnIndicatorPageChangeListener(new IndicatorLinker.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                pagerAdapter.setSelectedTab(currentItem);
            }
        });
    }

    @Override
    public void setUpViews() {
        // 只看是否有未读系统消息，不取消息（取了就算已读）
        OkGo.get(ApiUrls.systemMsgUrl).params("pageIndex", "1").params("pageSize", "0")
                .execute(new ErrorHandlingCallback<LzyResponse<SystemsEntity>>(activity, false) {
                    @Override
                    public void onSuccess(LzyResponse<SystemsEntity> response, Call call, Response rawResponse) {
                        if (response.isSuccess() && response.data != null && response.data.isNewMsg != null) {
                            setRedPointVisibility(response.data.isNewMsg == 1 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }

    public void setRedPointVisibility(int visibility) {
        if (redPoint != null) {
            redPoint.setVisibility(visibility);
        }
    }
}
