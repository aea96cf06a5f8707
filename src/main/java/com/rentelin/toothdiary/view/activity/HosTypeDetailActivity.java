/*
 * Shows a detail screen with an auto-turning image banner, a list whose header holds tappable
 * review keyword tags, and links to booking, all comments and a detail page. initContentView binds
 * the views, builds the title bar, starts the banner, then inflates the header, fills its tags and
 * adds it to the list before setting the HosTypeAdapter. setListViewHeight must run after that,
 * because it reads the header's measured height through the evaluateView field.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.adapter.HosTypeAdapter;
import com.rentelin.toothdiary.view.widget.banner.BannerHolder;
import com.rentelin.toothdiary.view.widget.banner.BannerHolderCreator;
import com.rentelin.toothdiary.view.widget.banner.ConvenientBanner;
import com.rentelin.toothdiary.view.widget.flowlayout.FlowLayout;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;

import java.util.Arrays;
import java.util.List;

public class HosTypeDetailActivity extends BaseActivity {

    /**
     * Set to this in initContentView before initViews and initHotKeywords run, since both use it
     * to inflate layouts.
     */
    private HosTypeDetailActivity context;

    @BindView(R.id.banner_layout)
    ConvenientBanner mBannerLayout;

    @BindView(R.id.listView)
    ListView mListView;

    @BindView(R.id.rl_layout)
    RelativeLayout mRlLayout;
    @BindView(R.id.tv_all_com)
    TextView mTvAllCom;

    /**
     * Four drawable ids, turned into banner pages in this order by initBanner.
     */
    private Integer[] bannerImages = new Integer[]{R.mipmap.banner_01, R.mipmap.banner_02, R.mipmap.banner_03, R.mipmap.banner_04};

    /**
     * Kept as a field so setListViewHeight can add its measured height to the list total.
     */
    private View evaluateView;
    /**
     * Each whole string, trailing number included, becomes the text of one tag.
     */
    private String[] hotKeywords = {"环境舒适 2", "服务态度好 4", "医生技术帮 5", "体验不错 5", "设备齐全 6", "很棒~！ 6"};

    /**
     * The caller is finished right after starting this screen, so pressing back does not return to
     * it.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HosTypeDetailActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_type_detail;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Must come first, since every later step touches mBannerLayout, mListView or mRlLayout.
        ButterKnife.bind(this);
        this.context = this;
        initViews();
        initBanner();

        evaluateView = LayoutInflater.from(context).inflate(R.layout.layout_evaluate_hosp, null);

        initHotKeywords(evaluateView);

        mListView.addHeaderView(evaluateView);
        //取消listview焦点
        mListView.setFocusable(false);
        mListView.setAdapter(new HosTypeAdapter(this));

        // measure(0, 0) passes UNSPECIFIED specs of size 0, so the header takes its natural size;
        // setListViewHeight reads this result.
        evaluateView.measure(0, 0);
        Log.e("123", "initComponent: mEvaluateView.getHeight() = " + evaluateView.getMeasuredHeight());
        //添加headerView之后，重新计算ListView的总高度
        setListViewHeight(mListView);

        mRlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击整个item
                startActivity(new Intent(HosTypeDetailActivity.this, HosDetailActivity.class));
            }
        });

    }

    /**
     * Builds a custom title bar view with fixed title text and visible share and collect icons,
     * then hands it to setTitleBarCustomView.
     */
    private void initViews() {
        View titleRightCustomView = LayoutInflater.from(context).inflate(R.layout.app_title_layout, null);
        TextView mTvTitleContentTxt = (TextView) titleRightCustomView.findViewById(R.id.title_content_txts);
        IconFontView mIvShareIcon = (IconFontView) titleRightCustomView.findViewById(R.id.share_icon);

        IconFontView mIvColletIcon = (IconFontView) titleRightCustomView.findViewById(R.id.collet_icon);
        mTvTitleContentTxt.setText("示例齿科中心（深...");
        mIvShareIcon.setVisibility(View.VISIBLE);
        mIvColletIcon.setVisibility(View.VISIBLE);


        setTitleBarCustomView(titleRightCustomView);
    }

    /**
     * Inflates one item_hot_keyword view per entry and adds them to the FlowLayout in array order,
     * six tags for the six strings.
     */
    private void initHotKeywords(View view) {
        FlowLayout mFlowLayout = (FlowLayout) view.findViewById(R.id.hot_flow_layout);
        for (int i = 0; i < hotKeywords.length; i++) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_keyword, null);
            TextView tagItem = (TextView) convertView.findViewById(R.id.hot_keyword_txt);
            tagItem.setText(hotKeywords[i]);
            tagItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String keyWordItem=tagItem.getText().toString();
                }
            });
            mFlowLayout.addView(convertView);
        }
    }

    /**
     * The binder routes tv_yuyue clicks to this overload, which opens AddOrderActivity.
     */
    @OnClick({R.id.tv_yuyue})
    public void onClick() {
        startActivity(new Intent(this, AddOrderActivity.class));
    }

    @OnClick({R.id.tv_all_com})
    public void onClick(View view) {
        // Only tv_all_com opens AllComActivity; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.tv_all_com:
                startActivity(new Intent(context, AllComActivity.class));
                break;
        }
    }

    /**
     * Wraps the image ids as a list, makes a BannerHolder for each page, sets two indicator
     * drawables aligned right and turns pages every 3000 ms.
     */
    private void initBanner() {
        List<Integer> list = Arrays.asList(bannerImages);
        // 传入图片数据源
        mBannerLayout.setPages(new BannerHolderCreator() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }

        }, list);
        // 指示器图片
        mBannerLayout.setPageIndicator(new int[]{R.drawable.icon_point_white, R.drawable.icon_point_blue});
        // 指示器位置
        mBannerLayout.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        // 切换动画
        mBannerLayout.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        // 轮播间隔时间
        mBannerLayout.startTurning(3000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Replaces the list's layout height with the sum of its rows, dividers and header; with a null
     * list or adapter it changes nothing.
     */
    public void setListViewHeight(ListView listView) {
        if (listView != null) {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter != null) {
                int totalHeight = 0;
                View listItem;
                // With a header added, getAdapter returns ListView's wrapping adapter, whose
                // positions include the header, so the loop starts after it; for one header and
                // three rows, count is 4 and i runs 1 to 3.
                for (int i = listView.getHeaderViewsCount(); i < listAdapter.getCount(); i++) {
                    listItem = listAdapter.getView(i, null, listView);
                    listItem.measure(0, 0);
                    // 计算listview item的高度
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // Dividers are counted as count - 1, including the gap after the header, and the
                // header height is added from evaluateView, not from the loop.
                params.height = totalHeight
                        + (listView.getDividerHeight() * (listAdapter.getCount() - 1) + evaluateView.getMeasuredHeight());
                listView.setLayoutParams(params);
            }
        }


    }
}
