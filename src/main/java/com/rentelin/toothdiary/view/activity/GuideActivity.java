/*
 * Shows a three-page swipe introduction and then hands over to login. The pager shows the
 * background images. A separate content image and the start button fade and shrink as a swipe
 * begins, then grow back as it ends. They use the current page's content image for the first half
 * of a swipe and the next page's for the second half. A row of three dots marks the current page,
 * and on the last page the start button replaces the dots. Tapping start records that the guide
 * was shown and opens the login screen.
 */
package com.rentelin.toothdiary.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.only.core.base.activity.BaseActivity;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.view.adapter.CommonPagerAdapter;
import com.rentelin.toothdiary.view.widget.viewpager.ParallaxViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class GuideActivity extends BaseActivity {

    private ImageView ivImage;
    private LinearLayout layoutPoint;
    private Button btnStart;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setTitleBarVisibility(View.GONE);
        // The views are looked up before setupPager because its listener and updatePoints use
        // them.
        final ParallaxViewPager pager = (ParallaxViewPager) findViewById(R.id.pvp_pager);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        layoutPoint = (LinearLayout) findViewById(R.id.layout_point);
        btnStart = (Button) findViewById(R.id.btn_start);
        setupPager(pager);
    }

    private void setupPager(ParallaxViewPager pager) {
        // The page count of three is also fixed in updatePoints and in the position == 2 check, so
        // adding a page means changing all three places.
        List<Integer> list = new ArrayList<>();//滚动图片资源
        list.add(R.mipmap.guide01_image);
        list.add(R.mipmap.guide02_image);
        list.add(R.mipmap.guide03_image);
        pager.setAdapter(new CommonPagerAdapter<Integer>(list, this, R.layout.item_parallax) {
            @Override
            protected View bindView(Context context, View convertView, Integer item) {
                ((ImageView) convertView.findViewById(R.id.iv_image)).setBackgroundResource(item);
                return convertView;
            }
        });
        // Builds the dots with the first one highlighted, matching the pager's starting page.
        updatePoints(true, 0);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // onPageScrolled reports the left-hand page of a swipe, so the button shows only
                // while page 2, the last one, is that page, and the dots return as soon as a drag
                // back toward page 1 begins.
                if (position == 2) {
                    btnStart.setVisibility(View.VISIBLE);
                    layoutPoint.setVisibility(View.GONE);
                } else {
                    btnStart.setVisibility(View.GONE);
                    layoutPoint.setVisibility(View.VISIBLE);
                }
                // A zero offset means the pager is resting on a page, so the image, alpha and
                // scale from the end of the last swipe are kept.
                if (positionOffset == 0) {
                    return;
                }
                // 前半段：当前页内容图淡出缩小
                if (positionOffset <= 0.5) {
                    ivImage.setImageResource(guideImages[position]);
                    ivImage.setAlpha(1 - positionOffset * 2);
                    ivImage.setScaleX(1 - positionOffset * 2);
                    ivImage.setScaleY(1 - positionOffset * 2);
                    btnStart.setAlpha(1 - positionOffset * 2);
                    btnStart.setScaleX(1 - positionOffset * 2);
                    btnStart.setScaleY(1 - positionOffset * 2);
                }
                // 后半段：下一页内容图淡入放大
                else {
                    // At an offset of 0.75 the next page's content is at (0.75 - 0.5) * 2 = 0.5.
                    // position + 1 stays inside the array because a swipe with a non-zero offset
                    // cannot start from the last page.
                    ivImage.setImageResource(guideImages[position + 1]);
                    ivImage.setAlpha((positionOffset - 0.5f) * 2);
                    ivImage.setScaleX((positionOffset - 0.5f) * 2);
                    ivImage.setScaleY((positionOffset - 0.5f) * 2);
                    btnStart.setAlpha((positionOffset - 0.5f) * 2);
                    btnStart.setScaleX((positionOffset - 0.5f) * 2);
                    btnStart.setScaleY((positionOffset - 0.5f) * 2);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Moves the highlight to the newly selected page's dot; this relies on the dots
                // the init call created.
                updatePoints(false, position);
            }
        });
    }

    /**
     * 初始化或更新底部的小圆点
     */
    public void updatePoints(boolean isInit, int position) {
        //初始化小圆点
        if (isInit) {
            // Clearing first keeps a repeated init call from adding a second row of dots.
            layoutPoint.removeAllViews();
            for (int i = 0; i < 3; i++) {
                ImageView point = new ImageView(this);
                int padding = 8;
                point.setPadding(padding, 0, padding, 0);
                point.setImageResource(i == position ? R.mipmap.dot_pressed : R.mipmap.dot_normal);
                layoutPoint.addView(point);
            }
        } else {
            //更新小圆点
            for (int i = 0; i < 3; i++) {
                // Expects the three dots created by the init branch to be the layout's first three
                // children.
                ImageView ivPoint = (ImageView) layoutPoint.getChildAt(i);
                ivPoint.setImageResource(i == position ? R.mipmap.dot_pressed : R.mipmap.dot_normal);
            }
        }
    }

    @Override
    public void onDataInit() {
        super.onDataInit();
        //点击开始按钮
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before leaving so that later starts can skip the guide.
                PreferenceCache.saveGuideShown(true);//标记引导界面已经显示过
                LoginActivity.start(GuideActivity.this);
            }
        });
    }


    /**
     * Content images in page order, indexed by page position in onPageScrolled; the array is set
     * when the activity is constructed, so it is ready before any scroll.
     */
    private int[] guideImages = new int[]{//引导页内容图片资源
            R.mipmap.guide01_content,
            R.mipmap.guide02_content,
            R.mipmap.guide03_content
    };
}
