/*
 * Fills the two view fields of ProductListFragment from its layout and later clears them. bind
 * creates a ProductListUnbinder, whose constructor does the lookups by id. unbind nulls both
 * fields and the target, so a second unbind throws.
 */
package com.rentelin.toothdiary.view.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class ProductListFragment$$ViewBinder<T extends ProductListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ProductListUnbinder<>(target, finder, source);
  }

  protected static class ProductListUnbinder<T extends ProductListFragment> implements Unbinder {
    protected T target;

    protected ProductListUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // A required lookup throws if the id is not in the layout or the view has another type.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means the bindings were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.pullRefreshLayout = null;

      this.target = null;
    }
  }
}
