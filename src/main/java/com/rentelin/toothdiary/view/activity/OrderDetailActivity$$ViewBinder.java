/*
 * Connects OrderDetailActivity's view fields to the views of its layout and later releases them.
 * bind creates a holder whose constructor looks up 21 views in source by resource id, checks each
 * one's type and stores it in the matching field of the target. The holder is returned as the
 * Unbinder. Calling unbind on it sets every one of those fields back to null and drops the
 * holder's own reference, so each holder supports one bind followed by one unbind.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

/**
 * Accepts any OrderDetailActivity subtype; only fields declared on OrderDetailActivity are
 * assigned.
 */
public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups happen in the holder's constructor, so the views must already exist in source
    // when bind is called.
    return new OrderDetailBindingHolder<>(target, finder, source);
  }

  /**
   * Holds the target between bind and unbind; a null target marks the bindings as already cleared.
   */
  protected static class OrderDetailBindingHolder<T extends OrderDetailActivity> implements Unbinder {
    protected T target;

    protected OrderDetailBindingHolder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if the id is absent or the view is not of the given class,
      // and the quoted text names the field in that error. A layout change that drops or retypes
      // any of these ids therefore fails here at bind time.
      target.mIvLogo = finder.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
      target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
      target.mTvCode = finder.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
      target.mTvPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
      target.mTvTui = finder.findRequiredViewAsType(source, R.id.tv_tui, "field 'mTvTui'", TextView.class);
      target.mRlProduct = finder.findRequiredViewAsType(source, R.id.rl_product, "field 'mRlProduct'", RelativeLayout.class);
      target.mRlHospital = finder.findRequiredViewAsType(source, R.id.rl_hospital, "field 'mRlHospital'", RelativeLayout.class);
      target.mIvHosLogo = finder.findRequiredViewAsType(source, R.id.iv_hos_logo, "field 'mIvHosLogo'", ImageView.class);
      target.mTvHosName = finder.findRequiredViewAsType(source, R.id.tv_hos_name, "field 'mTvHosName'", TextView.class);
      target.mTvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
      target.mTvAddr = finder.findRequiredViewAsType(source, R.id.tv_addr, "field 'mTvAddr'", TextView.class);
      target.mTvCall = finder.findRequiredViewAsType(source, R.id.tv_call, "field 'mTvCall'", TextView.class);
      target.mTvYuyue = finder.findRequiredViewAsType(source, R.id.tv_yuyue, "field 'mTvYuyue'", TextView.class);
      target.mTvOrderNum = finder.findRequiredViewAsType(source, R.id.tv_order_num, "field 'mTvOrderNum'", TextView.class);
      target.mTvTel = finder.findRequiredViewAsType(source, R.id.tv_tel, "field 'mTvTel'", TextView.class);
      target.mTvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
      target.mTvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
      target.mTvPrices = finder.findRequiredViewAsType(source, R.id.tv_prices, "field 'mTvPrices'", TextView.class);
      target.mTvRealPrice = finder.findRequiredViewAsType(source, R.id.tv_real_price, "field 'mTvRealPrice'", TextView.class);
      target.mLlCall = finder.findRequiredViewAsType(source, R.id.ll_call, "field 'mLlCall'", LinearLayout.class);
      target.mLlYue = finder.findRequiredViewAsType(source, R.id.ll_yue, "field 'mLlYue'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call to unbind reaches this throw, because the first call nulls target at its
      // end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIvLogo = null;
      target.mTvTitle = null;
      target.mTvCode = null;
      target.mTvPrice = null;
      target.mTvTui = null;
      target.mRlProduct = null;
      target.mRlHospital = null;
      target.mIvHosLogo = null;
      target.mTvHosName = null;
      target.mTvDate = null;
      target.mTvAddr = null;
      target.mTvCall = null;
      target.mTvYuyue = null;
      target.mTvOrderNum = null;
      target.mTvTel = null;
      target.mTvTime = null;
      target.mTvCount = null;
      target.mTvPrices = null;
      target.mTvRealPrice = null;
      target.mLlCall = null;
      target.mLlYue = null;

      // Cleared last so that the guard above trips on any later call; code that reads the view
      // fields after this point sees null.
      this.target = null;
    }
  }
}
