/*
 * Connects a CHospitalListFragment's recyclerView and pullRefreshLayout fields to views looked up
 * by id in the given source, and disconnects them later. bind returns a Bindings object whose
 * constructor does both lookups at once. unbind nulls both fields and then its own target
 * reference, so it works only once and a second call throws IllegalStateException.
 */
package com.rentelin.toothdiary.view.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class CHospitalListFragment$$ViewBinder<T extends com.rentelin.toothdiary.view.fragment.CHospitalListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new CHospitalListFragment$$ViewBinder.Bindings<>(target, finder, source);
  }

  protected static class Bindings<T extends com.rentelin.toothdiary.view.fragment.CHospitalListFragment> implements Unbinder {
    protected T target;

    protected Bindings(final T target, final Finder finder, Object source) {
      this.target = target;

      // The quoted field name goes to the finder so its failure message can name the field when a
      // required view is absent or has the wrong type.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
    }

    @Override
    public void unbind() {
      if(this.target == null) throw new IllegalStateException("Bindings already cleared.");

      this.target.recyclerView = null;
      this.target.pullRefreshLayout = null;

      this.target = null;
    }
  }
}
