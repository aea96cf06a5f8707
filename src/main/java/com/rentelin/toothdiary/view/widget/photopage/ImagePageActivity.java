/*
 * Full-screen activity that pages through images in a HackyViewPager, with one ImageDetailFragment
 * per page and a "current / total" indicator. Static starters build the Intent. Resource ids and
 * file paths go inside a nested "bundle" extra, while URL arrays go directly into the Intent, all
 * under EXTRA_IMAGE_URLS, together with the start index and a TYPE_ constant. onCreate reads the
 * type and builds ImagePagerAdapter from the Intent, and the adapter keeps only the array matching
 * that type. The start page comes from the Intent, or from the saved position after recreation.
 * EXTRA_IS_HEAD hides the logo view.
 */
package com.rentelin.toothdiary.view.widget.photopage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.ImageEntity;
import com.gyf.barlibrary.ImmersionBar;

import java.util.List;

/**
 * 图片滑动浏览页面
 * 提供可以双指缩放以及点击关闭的功能
 */
public class ImagePageActivity extends AppCompatActivity {
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_TYPE = "image_type";
    public static final String EXTRA_IS_HEAD = "is_head";
    /**
     * Source kinds, passed both as EXTRA_IMAGE_TYPE and as the fragment's "type" argument; they
     * must stay distinct and nonzero, because 0 is what both readers get when no type was given.
     */
    public static final int TYPE_RES_ID = 10;
    public static final int TYPE_URL = 11;
    public static final int TYPE_FILE_PATH = 12;
    /**
     * Key for the current page, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private HackyViewPager viewPager;
    private int currentIndex;
    private TextView indicator;
    private TextView logoView;
    private ImmersionBar immersionBar;

    /**
     * The int array is stored under EXTRA_IMAGE_URLS and must go inside "bundle", because for
     * TYPE_RES_ID the adapter reads it through getBundleExtra.
     */
    public static void startPagerWithResIds(Context context, int currentIndex, int[] urls) {
        Intent intent = new Intent(context, ImagePageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putIntArray(ImagePageActivity.EXTRA_IMAGE_URLS, urls);
        intent.putExtra("bundle", bundle);
        intent.putExtra(ImagePageActivity.EXTRA_IMAGE_INDEX, currentIndex);
        intent.putExtra(ImagePageActivity.EXTRA_IMAGE_TYPE, TYPE_RES_ID);
        context.startActivity(intent);
    }

    /**
     * File paths also go inside "bundle", matching how the adapter reads them for TYPE_FILE_PATH.
     */
    public static void startPagerWithFilePaths(Context context, int currentIndex, String[] filePaths) {
        Intent intent = new Intent(context, ImagePageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray(ImagePageActivity.EXTRA_IMAGE_URLS, filePaths);
        intent.putExtra("bundle", bundle);
        intent.putExtra(ImagePageActivity.EXTRA_IMAGE_INDEX, currentIndex);
        intent.putExtra(ImagePageActivity.EXTRA_IMAGE_TYPE, TYPE_FILE_PATH);
        context.startActivity(intent);
    }

    public static void startPagerWithUrls(Context context, int currentIndex, String[] urls) {
        Intent intent = new Intent(context, ImagePageActivity.class);
        // URL arrays go at the top level because the adapter reads them with getStringArrayExtra;
        // wrapping them in "bundle" would leave the pager with no pages.
        intent.putExtra(ImagePageActivity.EXTRA_IMAGE_URLS, urls);
        intent.putExtra(ImagePageActivity.EXTRA_IMAGE_INDEX, currentIndex);
        intent.putExtra(ImagePageActivity.EXTRA_IMAGE_TYPE, TYPE_URL);
        context.startActivity(intent);
    }

    public static void startPagerWithHead(Context context, int currentIndex, String[] urls, boolean isHead) {
        Intent intent = new Intent(context, ImagePageActivity.class);
        intent.putExtra(ImagePageActivity.EXTRA_IMAGE_URLS, urls);
        intent.putExtra(ImagePageActivity.EXTRA_IMAGE_INDEX, currentIndex);
        intent.putExtra(ImagePageActivity.EXTRA_IMAGE_TYPE, TYPE_URL);
        // When true, onCreate hides the logo view; the rest matches startPagerWithUrls.
        intent.putExtra(ImagePageActivity.EXTRA_IS_HEAD, isHead);
        context.startActivity(intent);
    }

    public static void startPagerWithEntities(Context context, int currentIndex, List<ImageEntity> imageEntities) {
        // Entities are flattened to URL strings in list order, so currentIndex refers to the same
        // positions; an empty list gives an empty pager.
        String[] urls = new String[imageEntities.size()];
        for (int i = 0; i < imageEntities.size(); i++) {
            urls[i] = imageEntities.get(i).getImageUrl();
        }
        Intent intent = new Intent(context, ImagePageActivity.class);
        intent.putExtra(ImagePageActivity.EXTRA_IMAGE_URLS, urls);
        intent.putExtra(ImagePageActivity.EXTRA_IMAGE_INDEX, currentIndex);
        intent.putExtra(ImagePageActivity.EXTRA_IMAGE_TYPE, TYPE_URL);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        logoView = (TextView) findViewById(R.id.tv_logo);
        // Initialised here and released in onDestroy.
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        currentIndex = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // 0 when the extra is missing; 0 matches no TYPE_, so the adapter's count is 0.
        int type = getIntent().getIntExtra(EXTRA_IMAGE_TYPE, 0);
        if (getIntent().getBooleanExtra(EXTRA_IS_HEAD, false)) {
            logoView.setVisibility(View.GONE);
        }

        viewPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), type, getIntent());
        viewPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);

        // Starts at page 1; the listener is added before setCurrentItem below, so it rewrites this
        // text when the pager moves to a different start page.
        final String indicatorFormat = getString(R.string.viewpager_indicator,
                1, viewPager.getAdapter().getCount());
        indicator.setText(indicatorFormat);
        // A single image, or none, has no indicator.
        if (viewPager.getAdapter().getCount() <= 1) {
            indicator.setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // index is zero-based, so index 2 out of 5 shows as "3" of 5.
                final String indicatorFormat = getString(R.string.viewpager_indicator,
                        index + 1, viewPager.getAdapter().getCount());
                indicator.setText(indicatorFormat);
            }

        });
        // After recreation the saved page replaces the index from the Intent.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(STATE_POSITION);
        }

        // A limit equal to the page count keeps every page's fragment alive, so swiping back does
        // not reload images.
        viewPager.setOffscreenPageLimit(mAdapter.getCount());
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the current page is saved, for onCreate to restore.
        outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
    }

    /**
     * Creates fragments on demand for each position; only the array that matches the type is
     * filled, and the other two stay null.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private int type;
        private int[] resIds;
        private String[] urls;
        private String[] filePaths;
        public ImagePagerAdapter(FragmentManager fm, int type, Intent intent) {
            super(fm);
            this.type = type;
            // An unknown type leaves all three arrays null, so getCount returns 0.
            switch (type) {
                case TYPE_RES_ID:
                    resIds = intent.getBundleExtra("bundle").getIntArray(EXTRA_IMAGE_URLS);
                    break;
                case TYPE_URL:
                    urls = intent.getStringArrayExtra(EXTRA_IMAGE_URLS);
                    break;
                case TYPE_FILE_PATH:
                    filePaths = intent.getBundleExtra("bundle").getStringArray(EXTRA_IMAGE_URLS);
                    break;
            }
        }

        @Override
        public int getCount() {
            // Counts the array that matches the type, or returns 0 if that array was not supplied.
            if (type == TYPE_RES_ID) {
                return resIds == null ? 0 : resIds.length;
            } else if (type == TYPE_URL) {
                return urls == null ? 0 : urls.length;
            } else if (type == TYPE_FILE_PATH) {
                return filePaths == null ? 0 : filePaths.length;
            }
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            ImageDetailFragment fragment = null;
            if (type == TYPE_RES_ID) {
                int resId = resIds[position];
                fragment = ImageDetailFragment.newInstanceWithResId(type, resId);
            } else if (type == TYPE_URL) {
                // Only URLs go through resolveUrl; resource ids and file paths are passed on as
                // they are.
                String url = resolveUrl(urls[position]);
                fragment = ImageDetailFragment.newInstanceWithUrl(url);
            } else if (type == TYPE_FILE_PATH) {
                String filePath = filePaths[position];
                fragment = ImageDetailFragment.newInstanceWithFilePath(type, filePath);
            }
            return fragment;
        }

        /**
         * 对url做相应调整
         */
        public String resolveUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                url = "";
            } else {
                if (!url.startsWith("http://images.example/") && !url.contains("http")) {
                    url = "http://images.example/" + url;
                }
            }
            return url;
        }
    }
}
