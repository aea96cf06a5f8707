/*
 * Finds the list's RecyclerView and refresh layout in the given source and stores them in the
 * fragment's fields. The unbinder returned by bind clears both fields, and may do so only once.
 */
package com.rentelin.toothdiary.view.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class DynamicListFragment$$ViewBinder<T extends DynamicListFragment> implements ViewBinder<T> {

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new DynamicListFragmentUnbinder<>(target, finder, source);
  }

  protected static class DynamicListFragmentUnbinder<T extends DynamicListFragment>
          implements Unbinder {
    protected T target;

    /**
     * Both lookups are required, so a layout missing either id fails here rather than later.
     */
    protected DynamicListFragmentUnbinder(T target, Finder finder, Object source) {
      this.target = target;
      target.recyclerView = finder.findRequiredViewAsType(source,
              R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.pullRefreshLayout = finder.findRequiredViewAsType(source,
              R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, since target is nulled below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.pullRefreshLayout = null;

      this.target = null;
    }
  }
}
