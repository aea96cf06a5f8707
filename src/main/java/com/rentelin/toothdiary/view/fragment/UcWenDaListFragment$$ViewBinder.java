/*
 * Connects a UcWenDaListFragment to its layout. bind looks up the recycler view and the refresh
 * layout by id in the given source and assigns them to the target's fields. The returned Binding
 * later clears those same fields.
 */
package com.rentelin.toothdiary.view.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class UcWenDaListFragment$$ViewBinder<T extends com.rentelin.toothdiary.view.fragment.UcWenDaListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends com.rentelin.toothdiary.view.fragment.UcWenDaListFragment> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails if either id is missing or the view has another type, so both
      // views must exist in the inflated layout.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // unbind may be called only once; a second call finds target already nulled and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.pullRefreshLayout = null;

      this.target = null;
    }
  }
}
