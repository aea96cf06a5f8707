/*
 * Connects HuatiActivity's four view fields to views found by id in a layout source, and clears
 * them again. bind hands the work to an ActivityUnbinder: its constructor fills the fields through
 * the Finder, and unbind sets them back to null.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class HuatiActivity$$ViewBinder<T extends HuatiActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ActivityUnbinder<>(target, finder, source);
  }

  protected static class ActivityUnbinder<T extends HuatiActivity> implements Unbinder {
    protected T target;

    protected ActivityUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup needs the id to be present with the given type, and the quoted field name
      // labels that lookup if it fails.
      target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
      target.mVp = finder.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
      target.mLlPoint = finder.findRequiredViewAsType(source, R.id.ll_point, "field 'mLlPoint'", LinearLayout.class);
      target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Target is set to null at the end of the first unbind, so a second call lands here and
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.pullRefreshLayout = null;
      target.mVp = null;
      target.mLlPoint = null;
      target.mRecyclerView = null;

      this.target = null;
    }
  }
}
