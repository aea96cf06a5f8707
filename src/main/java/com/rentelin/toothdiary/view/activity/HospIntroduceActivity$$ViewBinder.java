/*
 * Binds the two views this hospital introduction screen needs: it looks up the view pager and the
 * tab indicator by id and stores them on the activity. It then returns an unbinder that clears
 * those same two fields again.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.indicator.FixedIndicatorView;

public class HospIntroduceActivity$$ViewBinder<T extends HospIntroduceActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // A new unbinder is made on each call, and the views are looked up in its constructor.
    return new ActivityUnbinder<>(target, finder, source);
  }

  protected static class ActivityUnbinder<T extends HospIntroduceActivity> implements Unbinder {
    protected T target;

    protected ActivityUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The lookup is "required", so a layout without this id or with a view of another type fails
      // at bind time instead of leaving a null field.
      target.contentViewpager = finder.findRequiredViewAsType(source, R.id.content_viewpager, "field 'contentViewpager'", ViewPager.class);
      target.tabIndicator = finder.findRequiredViewAsType(source, R.id.tab_indicator, "field 'tabIndicator'", FixedIndicatorView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call is rejected, because the target reference is dropped after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.contentViewpager = null;
      target.tabIndicator = null;

      this.target = null;
    }
  }
}
