/*
 * Binds the fragment's recyclerView and pullRefreshLayout fields to views found by id in the given
 * source, and clears both fields again on unbind.
 */
package com.rentelin.toothdiary.view.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class AttentionListFragment$$ViewBinder<T extends AttentionListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new BindingHolder<>(target, finder, source);
  }

  protected static class BindingHolder<T extends AttentionListFragment> implements Unbinder {
    protected T target;

    protected BindingHolder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType is used for both views, so the layout being bound must contain both
      // ids with views of these types.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
    }

    @Override
    public void unbind() {
      // target is nulled below, so a second unbind call throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.pullRefreshLayout = null;

      target = null;
    }
  }
}
