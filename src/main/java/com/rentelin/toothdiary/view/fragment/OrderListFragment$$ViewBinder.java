/*
 * Looks up the fragment's RecyclerView and RefreshLayout in the given source by id and stores them
 * in its fields, then sets both fields back to null when unbound. bind returns a FragmentUnbinder.
 * Its constructor does the lookups and keeps the fragment so that unbind can clear the fields
 * once.
 */
package com.rentelin.toothdiary.view.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class OrderListFragment$$ViewBinder<T extends OrderListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new FragmentUnbinder<>(target, finder, source);
  }

  protected static class FragmentUnbinder<T extends OrderListFragment> implements Unbinder {
    protected T fragment;

    protected FragmentUnbinder(T target, Finder finder, Object source) {
      fragment = target;
      target.recyclerView = finder.findRequiredViewAsType(
          source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.pullRefreshLayout = finder.findRequiredViewAsType(
          source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = fragment;
      // A second unbind finds the fragment already null and throws, so each binding can be cleared
      // only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.recyclerView = null;
      target.pullRefreshLayout = null;
      fragment = null;
    }
  }
}
