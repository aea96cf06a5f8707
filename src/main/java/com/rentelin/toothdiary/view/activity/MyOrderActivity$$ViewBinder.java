/*
 * Wires the tab bar and view pager of a MyOrderActivity from its layout, and returns an Unbinder
 * that later clears them. All lookups happen in the unbinder's constructor during bind, and each
 * binding can be unbound only once.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class MyOrderActivity$$ViewBinder<T extends MyOrderActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new OrderViewBinderUnbinder<>(target,finder,source);
  }

  protected static class OrderViewBinderUnbinder<T extends MyOrderActivity> implements Unbinder {
    protected T target;

    protected OrderViewBinderUnbinder(T target,Finder finder,Object source) {
      this.target=target;

      // The quoted field name only labels the error ButterKnife reports if this id is missing or
      // has the wrong view type.
      target.mOrderTabs = finder.findRequiredViewAsType(source, R.id.order_tabs, "field 'mOrderTabs'", TabLayout.class);
      target.mOrderViewpager = finder.findRequiredViewAsType(source, R.id.order_viewpager, "field 'mOrderViewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
      // Guards against unbinding twice, since target is nulled at the end of the first call.
      if (target==null) throw new IllegalStateException("Bindings already cleared.");
      target.mOrderTabs = null;
      target.mOrderViewpager = null;

      target=null;
    }
  }
}
