/*
 * Connects each view field of a SureOrderActivity to its widget in the layout. The finder looks
 * each field up by resource id and type, and unbind clears those fields again. bind creates a
 * ViewBinding, whose constructor fills every field at once. The ViewBinding keeps the target so
 * that unbind can release the views. unbind works only once: a second call throws.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;

/**
 * Entry point handed a Finder and a source to search. It does no work itself: it delegates to
 * ViewBinding and returns it as the Unbinder the caller later uses to release the views.
 */
public class SureOrderActivity$$ViewBinder<T extends SureOrderActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned object is the only handle able to clear these fields, so the caller must keep
    // it until teardown.
    return new ViewBinding<>(target, finder, source);
  }

  /**
   * Holds one binding between a target and its views. The non-null target field marks the binding
   * as live, and null marks it as released.
   */
  protected static class ViewBinding<T extends SureOrderActivity> implements Unbinder {
    protected T target;

    /**
     * All lookups run in the constructor, so by the time bind returns every annotated field of the
     * target holds a view.
     */
    protected ViewBinding(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup requires the view to exist and to match the given class. The quoted string
      // names the field in the failure message, so a layout without one of these ids fails right
      // here rather than later with a null field.
      target.mIvLogo = finder.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
      target.mIvHosLogo = finder.findRequiredViewAsType(source, R.id.iv_hos_logo, "field 'mIvHosLogo'", ImageView.class);
      target.mTvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
      target.mTvAddr = finder.findRequiredViewAsType(source, R.id.tv_addr, "field 'mTvAddr'", TextView.class);
      target.mTv1 = finder.findRequiredViewAsType(source, R.id.tv1, "field 'mTv1'", TextView.class);
      target.mEtTel = finder.findRequiredViewAsType(source, R.id.et_tel, "field 'mEtTel'", ClearEditText.class);
      target.mRlZfb = finder.findRequiredViewAsType(source, R.id.rl_zfb, "field 'mRlZfb'", RelativeLayout.class);
      target.mRlWx = finder.findRequiredViewAsType(source, R.id.rl_wx, "field 'mRlWx'", RelativeLayout.class);
      target.mRlHb = finder.findRequiredViewAsType(source, R.id.rl_hb, "field 'mRlHb'", RelativeLayout.class);
      target.mTvPay = finder.findRequiredViewAsType(source, R.id.tv_pay, "field 'mTvPay'", TextView.class);
      target.mIvPointZfb = finder.findRequiredViewAsType(source, R.id.iv_point_zfb, "field 'mIvPointZfb'", ImageView.class);
      target.mIvPointWx = finder.findRequiredViewAsType(source, R.id.iv_point_wx, "field 'mIvPointWx'", ImageView.class);
      target.mIvPointHb = finder.findRequiredViewAsType(source, R.id.iv_point_hb, "field 'mIvPointHb'", ImageView.class);
      target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
      // The declared class must match the field type in the activity. These two controls are bound
      // as ImageView and the count as TextView, so changing a widget type in the layout needs a
      // matching change here and in the activity.
      target.mTvAdd = finder.findRequiredViewAsType(source, R.id.tv_add, "field 'mTvAdd'", ImageView.class);
      target.mEtCount = finder.findRequiredViewAsType(source, R.id.et_count, "field 'mEtCount'", TextView.class);
      target.mTvMinus = finder.findRequiredViewAsType(source, R.id.tv_minus, "field 'mTvMinus'", ImageView.class);
      target.mTvPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
      target.mTvHospitalName = finder.findRequiredViewAsType(source, R.id.tv_hospital_name, "field 'mTvHospitalName'", TextView.class);
      target.mTvFen = finder.findRequiredViewAsType(source, R.id.tv_fen, "field 'mTvFen'", TextView.class);
      target.mRlFen = finder.findRequiredViewAsType(source, R.id.rl_fen, "field 'mRlFen'", RelativeLayout.class);
      target.mTvPrice3 = finder.findRequiredViewAsType(source, R.id.tv_price_3, "field 'mTvPrice3'", TextView.class);
      target.mTvCost3 = finder.findRequiredViewAsType(source, R.id.tv_cost_3, "field 'mTvCost3'", TextView.class);
      target.mRlFen3 = finder.findRequiredViewAsType(source, R.id.rl_fen_3, "field 'mRlFen3'", RelativeLayout.class);
      target.mTvPrice6 = finder.findRequiredViewAsType(source, R.id.tv_price_6, "field 'mTvPrice6'", TextView.class);
      target.mTvCost6 = finder.findRequiredViewAsType(source, R.id.tv_cost_6, "field 'mTvCost6'", TextView.class);
      target.mRlFen6 = finder.findRequiredViewAsType(source, R.id.rl_fen_6, "field 'mRlFen6'", RelativeLayout.class);
      target.mTvPrice1 = finder.findRequiredViewAsType(source, R.id.tv_price1, "field 'mTvPrice1'", TextView.class);
      target.mTvOldPrice = finder.findRequiredViewAsType(source, R.id.tv_old_price, "field 'mTvOldPrice'", TextView.class);
      target.mTvPrice12 = finder.findRequiredViewAsType(source, R.id.tv_price_12, "field 'mTvPrice12'", TextView.class);
      target.mTvCost12 = finder.findRequiredViewAsType(source, R.id.tv_cost_12, "field 'mTvCost12'", TextView.class);
      target.mRlFen12 = finder.findRequiredViewAsType(source, R.id.rl_fen_12, "field 'mRlFen12'", RelativeLayout.class);
      target.mLlFen = finder.findRequiredViewAsType(source, R.id.ll_fen, "field 'mLlFen'", LinearLayout.class);
      target.scrollView = finder.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    }

    /**
     * Nulls every view field the constructor set, so the activity stops holding widgets after
     * teardown. The list must stay in step with the constructor's list.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // Reading target once and checking it first makes a second unbind fail fast instead of
      // clearing fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIvLogo = null;
      target.mIvHosLogo = null;
      target.mTvDate = null;
      target.mTvAddr = null;
      target.mTv1 = null;
      target.mEtTel = null;
      target.mRlZfb = null;
      target.mRlWx = null;
      target.mRlHb = null;
      target.mTvPay = null;
      target.mIvPointZfb = null;
      target.mIvPointWx = null;
      target.mIvPointHb = null;
      target.mTvTitle = null;
      target.mTvAdd = null;
      target.mEtCount = null;
      target.mTvMinus = null;
      target.mTvPrice = null;
      target.mTvHospitalName = null;
      target.mTvFen = null;
      target.mRlFen = null;
      target.mTvPrice3 = null;
      target.mTvCost3 = null;
      target.mRlFen3 = null;
      target.mTvPrice6 = null;
      target.mTvCost6 = null;
      target.mRlFen6 = null;
      target.mTvPrice1 = null;
      target.mTvOldPrice = null;
      target.mTvPrice12 = null;
      target.mTvCost12 = null;
      target.mRlFen12 = null;
      target.mLlFen = null;
      target.scrollView = null;

      // Dropping the target last is what makes any later unbind call hit the exception above.
      this.target = null;
    }
  }
}
