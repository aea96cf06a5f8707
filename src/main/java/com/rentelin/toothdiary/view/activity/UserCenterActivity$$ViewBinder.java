/*
 * Connects the views of UserCenterActivity's layout to its fields and releases them later. bind
 * hands the work to ActivityUnbinder, whose constructor looks up each view by id in source through
 * the Finder and assigns it to the matching target field. The returned Unbinder must later have
 * unbind called once to null those fields again. Each description string names the field for the
 * error raised when a required view is missing or of the wrong type.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.indicator.FixedIndicatorView;

public class UserCenterActivity$$ViewBinder<T extends UserCenterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The Unbinder returned here is the only handle for clearing these bindings, so the caller has
    // to keep it.
    return new ActivityUnbinder<>(target, finder, source);
  }

  protected static class ActivityUnbinder<T extends UserCenterActivity> implements Unbinder {
    /**
     * Held so unbind can reach the activity; null after unbinding marks the bindings as cleared.
     */
    protected T target;

    protected ActivityUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Every view is required: Butter Knife's findRequiredViewAsType throws if the id is absent
      // from source or the view is not of the given class, so a layout change that drops one of
      // these ids fails here at bind time.
      target.ucUserhead = finder.findRequiredViewAsType(source, R.id.uc_userhead, "field 'ucUserhead'", ImageView.class);
      target.ucLocation = finder.findRequiredViewAsType(source, R.id.uc_location, "field 'ucLocation'", TextView.class);
      target.dynamicCount = finder.findRequiredViewAsType(source, R.id.dynamic_count, "field 'dynamicCount'", TextView.class);
      target.dynamicLayout = finder.findRequiredViewAsType(source, R.id.dynamic_layout, "field 'dynamicLayout'", LinearLayout.class);
      target.focusCount = finder.findRequiredViewAsType(source, R.id.focus_count, "field 'focusCount'", TextView.class);
      target.focusLayout = finder.findRequiredViewAsType(source, R.id.focus_layout, "field 'focusLayout'", LinearLayout.class);
      target.fansCount = finder.findRequiredViewAsType(source, R.id.fans_count, "field 'fansCount'", TextView.class);
      target.fansLayout = finder.findRequiredViewAsType(source, R.id.fans_layout, "field 'fansLayout'", LinearLayout.class);
      target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
      target.llDate = finder.findRequiredViewAsType(source, R.id.ll_date, "field 'llDate'", LinearLayout.class);
      target.settingBtn = finder.findRequiredViewAsType(source, R.id.setting_btn, "field 'settingBtn'", TextView.class);
      target.ivSex = finder.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
      target.dynamicTabIndicator = finder.findRequiredViewAsType(source, R.id.dynamic_tab_indicator, "field 'dynamicTabIndicator'", FixedIndicatorView.class);
      target.contentViewpager = finder.findRequiredViewAsType(source, R.id.content_viewpager, "field 'contentViewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call finds target null and throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ucUserhead = null;
      target.ucLocation = null;
      target.dynamicCount = null;
      target.dynamicLayout = null;
      target.focusCount = null;
      target.focusLayout = null;
      target.fansCount = null;
      target.fansLayout = null;
      target.tvDate = null;
      target.llDate = null;
      target.settingBtn = null;
      target.ivSex = null;
      target.dynamicTabIndicator = null;
      target.contentViewpager = null;

      this.target = null;
    }
  }
}
