/*
 * Binds AllComActivity's tab layout and view pager fields to views looked up by id in the given
 * source, and clears them again on unbind. The lookup happens in the unbinder's constructor, so
 * bind fills the fields as it creates the unbinder it returns. findRequiredViewAsType fails when a
 * view is missing or has the wrong type.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class AllComActivity$$ViewBinder<T extends AllComActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ActivityViewUnbinder<>(target, finder, source);
  }

  protected static class ActivityViewUnbinder<T extends AllComActivity> implements Unbinder {
    protected T target;

    protected ActivityViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mOrderTabs = finder.findRequiredViewAsType(source, R.id.order_tabs, "field 'mOrderTabs'", TabLayout.class);
      target.mOrderViewpager = finder.findRequiredViewAsType(source, R.id.order_viewpager, "field 'mOrderViewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Because the target is nulled at the end of this method, a second unbind call reaches this
      // throw.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mOrderTabs = null;
      target.mOrderViewpager = null;

      this.target = null;
    }
  }
}
