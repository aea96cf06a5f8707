/*
 * Connects the views of a CommodityDetailActivity to its fields and later releases them. bind
 * builds a ViewBinding, and its constructor looks up all 33 views by id in source and stores each
 * one in the activity's matching field. unbind sets those same fields back to null and drops its
 * own reference to the activity. A ViewBinding can be unbound only once: the second call throws.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.indicator.FixedIndicatorView;

/**
 * Entry point for binding; it keeps no state, so each bind call returns a new, independent
 * Unbinder.
 */
public class CommodityDetailActivity$$ViewBinder<T extends CommodityDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned object owns the link to target until its unbind is called.
    return new CommodityDetailActivity$$ViewBinder.ViewBinding<>(target, finder, source);
  }

  /**
   * Holds the bound activity so that unbind can clear the same fields the constructor set.
   */
  protected static class ViewBinding<T extends CommodityDetailActivity> implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, and that null marks the binding as already
     * cleared.
     */
    protected T target;

    protected ViewBinding(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup fails when the id is missing from source or the view is not of the given
      // class, so the layout must contain all 33 ids with matching types; the quoted text names
      // the field in that failure message.
      target.mTvOldTip = finder.findRequiredViewAsType(source, R.id.tv_old_tip, "field 'mTvOldTip'", TextView.class);
      target.mTvOldPrice = finder.findRequiredViewAsType(source, R.id.tv_old_price, "field 'mTvOldPrice'", TextView.class);
      target.mTvYishouCount = finder.findRequiredViewAsType(source, R.id.tv_yishou_count, "field 'mTvYishouCount'", TextView.class);
      target.mTvTui = finder.findRequiredViewAsType(source, R.id.tv_tui, "field 'mTvTui'", TextView.class);
      target.mTvBao = finder.findRequiredViewAsType(source, R.id.tv_bao, "field 'mTvBao'", TextView.class);
      target.mIvStar = finder.findRequiredViewAsType(source, R.id.iv_star, "field 'mIvStar'", ImageView.class);
      target.mTvFen = finder.findRequiredViewAsType(source, R.id.tv_fen, "field 'mTvFen'", TextView.class);
      target.mTvFens = finder.findRequiredViewAsType(source, R.id.tv_fens, "field 'mTvFens'", TextView.class);
      target.mTvCert = finder.findRequiredViewAsType(source, R.id.tv_cert, "field 'mTvCert'", TextView.class);
      target.mTvActivity = finder.findRequiredViewAsType(source, R.id.tv_activity, "field 'mTvActivity'", TextView.class);
      target.mIvLogo = finder.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
      target.mTvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
      target.mTvBuy = finder.findRequiredViewAsType(source, R.id.tv_buy, "field 'mTvBuy'", TextView.class);
      target.mTvAddr = finder.findRequiredViewAsType(source, R.id.tv_addr, "field 'mTvAddr'", TextView.class);
      // The indicator is a custom FixedIndicatorView, so the view with id tab_indicator must be
      // declared with that class in the layout.
      target.mTabIndicator = finder.findRequiredViewAsType(source, R.id.tab_indicator, "field 'mTabIndicator'", FixedIndicatorView.class);
      target.mContentViewpager = finder.findRequiredViewAsType(source, R.id.content_viewpager, "field 'mContentViewpager'", ViewPager.class);
      target.mIvCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
      target.mIvBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
      // The field mIvCollet is paired with id iv_collect here and in the activity's annotation, so
      // renaming one side needs the same change on the other.
      target.mIvCollet = finder.findRequiredViewAsType(source, R.id.iv_collect, "field 'mIvCollet'", ImageView.class);
      target.mIvShare = finder.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
      target.mTvProductName = finder.findRequiredViewAsType(source, R.id.tv_product_name, "field 'mTvProductName'", TextView.class);
      target.mTvFlag1 = finder.findRequiredViewAsType(source, R.id.tv_flag1, "field 'mTvFlag1'", TextView.class);
      target.mTvFlag2 = finder.findRequiredViewAsType(source, R.id.tv_flag2, "field 'mTvFlag2'", TextView.class);
      target.mTvFlag3 = finder.findRequiredViewAsType(source, R.id.tv_flag3, "field 'mTvFlag3'", TextView.class);
      target.mTvHospitalName = finder.findRequiredViewAsType(source, R.id.tv_hospital_name, "field 'mTvHospitalName'", TextView.class);
      target.mTvOldPrices = finder.findRequiredViewAsType(source, R.id.tv_old_prices, "field 'mTvOldPrices'", TextView.class);
      target.mTvPrice1 = finder.findRequiredViewAsType(source, R.id.tv_price1, "field 'mTvPrice1'", TextView.class);
      target.mTvPrices2 = finder.findRequiredViewAsType(source, R.id.tv_prices2, "field 'mTvPrices2'", TextView.class);
      target.mRlHospital = finder.findRequiredViewAsType(source, R.id.rl_hospital, "field 'mRlHospital'", RelativeLayout.class);
      target.mRlYue = finder.findRequiredViewAsType(source, R.id.rl_yue, "field 'mRlYue'", RelativeLayout.class);
      target.mRlBaoZhang = finder.findRequiredViewAsType(source, R.id.rl_baozhang, "field 'mRlBaoZhang'", RelativeLayout.class);
      target.mRlService = finder.findRequiredViewAsType(source, R.id.rl_service, "field 'mRlService'", RelativeLayout.class);
      // All fields are assigned in this one constructor, so the target is fully bound before bind
      // returns.
      target.mClLayout = finder.findRequiredViewAsType(source, R.id.cl_layout, "field 'mClLayout'", CoordinatorLayout.class);
    }

    @Override
    public void unbind() {
      // Reads the field into a local so the null check and every assignment below use the same
      // reference.
      T target = this.target;
      // A second unbind, or any unbind after the first, lands here because the last step clears
      // this.target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Each field set in the constructor is nulled here so the activity stops holding view
      // references; a field added to one list must be added to the other.
      target.mTvOldTip = null;
      target.mTvOldPrice = null;
      target.mTvYishouCount = null;
      target.mTvTui = null;
      target.mTvBao = null;
      target.mIvStar = null;
      target.mTvFen = null;
      target.mTvFens = null;
      target.mTvCert = null;
      target.mTvActivity = null;
      target.mIvLogo = null;
      target.mTvDate = null;
      target.mTvBuy = null;
      target.mTvAddr = null;
      target.mTabIndicator = null;
      target.mContentViewpager = null;
      target.mIvCover = null;
      target.mIvBack = null;
      target.mIvCollet = null;
      target.mIvShare = null;
      target.mTvProductName = null;
      target.mTvFlag1 = null;
      target.mTvFlag2 = null;
      target.mTvFlag3 = null;
      target.mTvHospitalName = null;
      target.mTvOldPrices = null;
      target.mTvPrice1 = null;
      target.mTvPrices2 = null;
      target.mRlHospital = null;
      target.mRlYue = null;
      target.mRlBaoZhang = null;
      target.mRlService = null;
      target.mClLayout = null;

      // Clearing the reference lets the activity be released and makes any later unbind throw.
      this.target = null;
    }
  }
}
