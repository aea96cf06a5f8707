/*
 * Shows one product's detail page: it reads a hospital id, a product id and a detail link from the
 * Intent, fetches the product over HTTP and fills the price, mark, hospital and score views from
 * it. A two-tab ViewPager holds a detail fragment built from the link and a review list built from
 * the two ids. The field product is the shared state: it stays null until loadProduct succeeds, so
 * the buy, hospital, collect and share handlers return early before then. Collecting posts the new
 * state to the server and flips isCollected locally only after a successful reply.
 */
package com.rentelin.toothdiary.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.only.core.base.activity.BaseActivity;
import com.android.only.core.base.fragment.BaseFragment;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.component.social.utils.ShareDialogHelper;
import com.rentelin.toothdiary.model.entity.HospitalListEntity;
import com.rentelin.toothdiary.model.entity.ProductEntity;
import com.rentelin.toothdiary.view.adapter.TabItemPagerAdapter;
import com.rentelin.toothdiary.view.fragment.DynamicPJListFragment;
import com.rentelin.toothdiary.view.fragment.ProductDetailFragment;
import com.rentelin.toothdiary.view.widget.indicator.FixedIndicatorView;
import com.rentelin.toothdiary.view.widget.indicator.IndicatorLinker;
import com.rentelin.toothdiary.view.widget.indicator.slidebar.DrawableScrollBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class CommodityDetailActivity extends BaseActivity{
    /**
     * These fields are filled by ButterKnife from the layout ids and are used by showProduct and
     * the click handlers in onDataInit.
     */
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_cover)
    ImageView mIvCover;
    @BindView(R.id.tv_product_name)
    TextView mTvProductName;
    @BindView(R.id.tv_price1)
    TextView mTvPrice1;
    @BindView(R.id.tv_old_tip)
    TextView mTvOldTip;
    @BindView(R.id.tv_old_price)
    TextView mTvOldPrice;
    @BindView(R.id.tv_yishou_count)
    TextView mTvYishouCount;
    @BindView(R.id.tv_flag1)
    TextView mTvFlag1;
    @BindView(R.id.tv_flag2)
    TextView mTvFlag2;
    @BindView(R.id.tv_flag3)
    TextView mTvFlag3;
    @BindView(R.id.tv_tui)
    TextView mTvTui;
    @BindView(R.id.tv_bao)
    TextView mTvBao;
    @BindView(R.id.tv_fen)
    TextView mTvFen;
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.tv_hospital_name)
    TextView mTvHospitalName;
    @BindView(R.id.iv_star)
    ImageView mIvStar;
    @BindView(R.id.tv_fens)
    TextView mTvFens;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.tv_buy)
    TextView mTvBuy;
    @BindView(R.id.tv_addr)
    TextView mTvAddr;
    @BindView(R.id.tv_prices2)
    TextView mTvPrices2;
    @BindView(R.id.tv_old_prices)
    TextView mTvOldPrices;
    @BindView(R.id.rl_hospital)
    RelativeLayout mRlHospital;

    @BindView(R.id.tab_indicator)
    FixedIndicatorView mTabIndicator;
    @BindView(R.id.content_viewpager)
    ViewPager mContentViewpager;
    @BindView(R.id.iv_collect)
    ImageView mIvCollet;
    @BindView(R.id.iv_share)
    ImageView mIvShare;

    @BindView(R.id.cl_layout)
    CoordinatorLayout mClLayout;
    @BindView(R.id.tv_cert)
    TextView mTvCert;
    @BindView(R.id.tv_activity)
    TextView mTvActivity;
    @BindView(R.id.rl_yue)
    RelativeLayout mRlYue;
    @BindView(R.id.rl_baozhang)
    RelativeLayout mRlBaoZhang;

    @BindView(R.id.rl_service)
    RelativeLayout mRlService;


    /**
     * Links mTabIndicator with mContentViewpager so that tab taps and page swipes stay in step.
     */
    private IndicatorLinker indicatorHelper;
    private String[] tabTitles = null;
    private TabItemPagerAdapter pagerAdapter;
    /**
     * Read from the "hosId" extra, default 0; passed to the review tab.
     */
    private int hospitalId;
    /**
     * Read from the "id" extra, default 0; used in the detail, collect, share and appointment
     * requests.
     */
    private int productId;

    /**
     * Read from the "detailLink" extra; null when the extra is absent. It is handed to the detail
     * tab.
     */
    private String detailLink;
    /**
     * Null until the detail request succeeds; every reader of product's data either checks for
     * null or runs from the success callback.
     */
    private ProductEntity product;

    @Override
    protected int getContentLayoutId() {
        // The layout must declare every id bound above, or binding fails.
        return R.layout.activity_commodity_detail;
    }

    /**
     * Starts the page with no extras, so initContentView reads hospitalId and productId as 0 and
     * detailLink as null.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, CommodityDetailActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void initContentView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitleBarVisibility(View.GONE);
        // getIntExtra returns the default 0 when the key is absent.
        hospitalId = getIntent().getIntExtra("hosId", 0);
        productId = getIntent().getIntExtra("id", 0);
        detailLink = getIntent().getStringExtra("detailLink");
        Log.e("mDetailLink", "initComponent: mDetailLink == " + detailLink);


        // The request is asynchronous: the pager setup below runs at once, and showProduct runs
        // later from the callback.
        loadProduct();
        tabTitles = new String[]{"商品详情", "动态评价"};
        // With a limit equal to the tab count (2), both pages stay created while either one is
        // shown.
        mContentViewpager.setOffscreenPageLimit(tabTitles.length);
        indicatorHelper = new IndicatorLinker(mTabIndicator, mContentViewpager);
        DrawableScrollBar scrollBar = new DrawableScrollBar(this, ContextCompat.getDrawable(this, R.drawable.icon_point_blue));
        mTabIndicator.setScrollBar(scrollBar);
        // The adapter gets the two titles and the tab item layout; getItem below supplies the
        // fragment for each page.
        pagerAdapter = new TabItemPagerAdapter(this, tabTitles, R.layout.usercenter_tab_item, getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                BaseFragment fragment = null;
                // Position 0 gets the detail fragment for detailLink, position 1 the review list
                // for hospitalId and productId; any other position returns null.
                switch (position) {
                    case 0:
                        fragment = ProductDetailFragment.newInstance(detailLink);
                        break;
                    case 1:
                        fragment = DynamicPJListFragment.newInstanceWithProduct(hospitalId, productId);
                        break;
                }
                return fragment;
            }
        };
        indicatorHelper.setAdapter(pagerAdapter);
        // Opens on the first tab.
        mTabIndicator.setCurrentItem(0);
        indicatorHelper.setOnIndicatorPageChangeListener(new IndicatorLinker.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int oldIndex, int newIndex) {
                // Tells the adapter which tab is selected so it can update the tab item views.
                pagerAdapter.setSelectedTab(newIndex);
            }
        });


    }


    /**
     * Attaches all click and touch handlers; it is marked as requiring API level 23.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onDataInit() {
        super.onDataInit();
        mTvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (product == null) {
                    return;
                }
                // This passes the current product; taps before the detail has loaded are ignored
                // above.
                SureOrderActivity.start(CommodityDetailActivity.this,product);
            }
        });
        mRlHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (product == null) {
                    return;
                }
                Intent intent = new Intent(CommodityDetailActivity.this,HospitalDetailActivity.class);
                // This reads product.hospitalInfo, so taps before the detail has loaded are
                // ignored above.
                intent.putExtra("id",product.hospitalInfo.hospital_id);
                startActivity(intent);
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mIvCollet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCollect();
            }
        });
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
        mRlYue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the Intent's productId rather than product, so booking works before the
                // detail has loaded.
                Intent intent = new Intent(CommodityDetailActivity.this, AppointmentActivity.class);
                intent.putExtra("id",productId);
                startActivity(intent);
            }
        });
        mRlBaoZhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fixed protection page URL and does not depend on product.
                WebviewActivity.start(CommodityDetailActivity.this, ApiUrls.protectionWebUrl);
            }
        });
        // Logs the layout's scroll offset on each move event.
        mClLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                    Log.e("888", "onScrollChange: getScrollY == " + mClLayout.getScrollY());
                }
                // Returning false leaves the touch unconsumed, so the layout and its children
                // still handle it.
                return false;
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    // Loads the product detail and fills the page with it.
    private void loadProduct() {
        // The id is appended to the base URL; for example, productId 42 requests productDetailUrl
        // followed by "42".
        OkGo.get(ApiUrls.productDetailUrl + productId)
                .execute(new ErrorHandlingCallback<LzyResponse<ProductEntity>>(this, false) {
                    @Override
                    public void onSuccess(LzyResponse<ProductEntity> response, Call call, Response httpResponse) {
                        LogUtils.logResponse(response);
                        // On a failed response the server message is shown as a toast and product
                        // stays null, so its guarded handlers do nothing.
                        if (response.isSuccess()) {
                            product = response.data;
                            showProduct();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    // Binds the loaded product and its hospital to the views.
    private void showProduct() {
        // Requires a non-null product with non-null hospitalInfo and productMarks, and at least
        // three entries in hbfqCostList.
        ImageLoader.with(mIvCover).load(product.cover).show();
        mTvProductName.setText(product.title);
        Log.e("1", "setData: " + mTvPrice1.toString());
        // Appending "" converts the price to text for setText.
        mTvPrice1.setText(product.price + "");
        mTvOldPrice.setText("¥ " + product.originalPrice);
        // Up to three marks fill mTvFlag1 to mTvFlag3 in order; with two marks, for example, flags
        // 1 and 2 show and flag 3 becomes INVISIBLE, which keeps its space. An empty list also
        // hides mRlService with GONE.
        if (product.productMarks.size() > 0) {
            ProductEntity.ProductMarksBean fBean = product.productMarks.get(0);
            // The cast needs a GradientDrawable background on the flag view, and Color.parseColor
            // throws IllegalArgumentException when the mark's color string does not parse.
            GradientDrawable drawable = (GradientDrawable) mTvFlag1.getBackground();
            drawable.setColor(Color.parseColor(fBean.color));
            mTvFlag1.setText(fBean.name);
            mTvFlag1.setVisibility(View.VISIBLE);
        } else {
            mTvFlag1.setVisibility(View.INVISIBLE);
            mRlService.setVisibility(View.GONE);
        }
        if (product.productMarks.size() > 1) {
            ProductEntity.ProductMarksBean tBean = product.productMarks.get(1);
            GradientDrawable drawable2 = (GradientDrawable) mTvFlag2.getBackground();
            drawable2.setColor(Color.parseColor(tBean.color));
            mTvFlag2.setText(tBean.name);
            mTvFlag2.setVisibility(View.VISIBLE);
        } else {
            mTvFlag2.setVisibility(View.INVISIBLE);
        }
        if (product.productMarks.size() > 2) {
            ProductEntity.ProductMarksBean lBean = product.productMarks.get(2);
            GradientDrawable drawable3 = (GradientDrawable) mTvFlag3.getBackground();
            drawable3.setColor(Color.parseColor(lBean.color));
            mTvFlag3.setText(lBean.name);
            mTvFlag3.setVisibility(View.VISIBLE);
        } else {
            mTvFlag3.setVisibility(View.INVISIBLE);
        }
        // Takes the entry at index 2 of hbfqCostList and shows its prinAndFee in a colored font
        // before a fixed suffix; a list shorter than three entries throws
        // IndexOutOfBoundsException.
        mTvFen.setText(Html.fromHtml("<font color='#F86674'>" + "¥ " + product.hbfqCostList.get(2).prinAndFee + "" + "</font>" + " x 12期，支持花呗"));
        HospitalListEntity hospitalInfo = product.hospitalInfo;
        // The logo is center-cropped first and then given rounded corners of radius 6.
        Glide.with(this).load(hospitalInfo.logo_url).
                transform(new CenterCrop(this), new RoundedCornersTransformation(this, 6))
                .into(mIvLogo);
        mTvHospitalName.setText(hospitalInfo.name);
        mTvDate.setText(hospitalInfo.business_time);
        mTvAddr.setText(hospitalInfo.position);
        mTvPrices2.setText(product.price + "");
        mTvOldPrices.setText("¥ " + product.originalPrice);
        mTvYishouCount.setText("已售：" + product.payCount);
        // The cert label shows only when is_cert is 1.
        mTvCert.setVisibility(product.hospitalInfo.is_cert == 1 ? View.VISIBLE : View.GONE);
        // The activity label shows when the hospital has an activity object or is_activity is 1;
        // otherwise it is removed with GONE.
        mTvActivity.setVisibility(product.hospitalInfo.activity != null || product.hospitalInfo.is_activity == 1 ? View.VISIBLE : View.GONE);
        // TextUtils.isEmpty treats null and "" alike, so the star and score both hide when the
        // hospital has no score.
        mIvStar.setVisibility(TextUtils.isEmpty(product.hospitalInfo.totalSocre) ? View.GONE : View.VISIBLE);
        mTvFens.setVisibility(TextUtils.isEmpty(product.hospitalInfo.totalSocre) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(product.hospitalInfo.totalSocre))
            mTvFens.setText(product.hospitalInfo.totalSocre);

        // Sets the collect icon from the isCollected value that came with the product.
        updateCollectIcon();

        // The score header goes to the review list through its static instance, and only when the
        // product's own score is non-empty.
        if (!TextUtils.isEmpty(product.totalSocre))
            DynamicPJListFragment.instance.showScoreHeader(product.totalSocre,product.ambienceScore,product.serviceScore,product.effectScore);
    }

    // Toggles the collected state of the product on the server.
    private void toggleCollect() {
        // Without a loaded product there is no isCollected state to invert.
        if (product == null) {
            return;
        }
        PostRequest request = OkGo
                .post(ApiUrls.collectOrCancelUrl);
        // targetType is fixed at 10. type is the requested new state: when isCollected is 1 it
        // sends 0 to cancel, otherwise 1 to collect.
        request.params("targetId", productId);
        request.params("targetType", 10);
        request.params("type", product.isCollected == 1 ? 0 : 1);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(this, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response httpResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    // The local flag changes only after the server confirms, so a failed request
                    // leaves the flag and icon as they were.
                    product.isCollected = product.isCollected == 1 ? 0 : 1;
                    updateCollectIcon();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    // Shows the collect icon matching the current collected state.
    private void updateCollectIcon() {
        // Yellow means collected; a null product or any other value shows the black icon.
        if (product != null && product.isCollected == 1) {
            mIvCollet.setImageResource(R.mipmap.collect_yellow_bg);
        } else {
            mIvCollet.setImageResource(R.mipmap.collect_black_bg);
        }
    }

    // Opens the share dialog for this product.
    public void showShareDialog() {
        // The title, price and cover in the share payload all come from product, so nothing is
        // shared before it loads.
        if (product == null) {
            return;
        }
        ShareDialogHelper shareHelper = new ShareDialogHelper(this);
        // Every callback is empty, so share results and dismissal have no effect on this page.
        shareHelper.setListener(new ShareDialogHelper.ShareDialogListener() {
            @Override
            public void onPlatformShared(String platform) {
            }

            @Override
            public void onShareFailed() {

            }

            @Override
            public void onDialogCancel() {

            }

            @Override
            public void onDialogDismissed() {
            }
        });
        // Builds the share link from the product id, as the detail request does.
        String url = ApiUrls.commodityWebUrl + productId;
        // Shares the title, a price line prefixed with fixed text, the cover image and the link.
        shareHelper.showSimpleShareDialog(product.title, "只要¥" + product.price, product.cover, url);
    }
}
