/*
 * Connects RecentActivity's refresh layout, activity list and empty-state view to its layout. The
 * Binding constructor looks up each one by id through the finder and fails with the quoted field
 * name if a view is missing or of the wrong type. unbind sets all three back to null.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class RecentActivity$$ViewBinder<T extends RecentActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends RecentActivity> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
      target.mRvHospital = finder.findRequiredViewAsType(source, R.id.rv_activity, "field 'mRvHospital'", RecyclerView.class);
      target.mRlNo = finder.findRequiredViewAsType(source, R.id.rl_no, "field 'mRlNo'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Clearing twice counts as an error and throws, because target is already null after the
      // first unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.pullRefreshLayout = null;
      target.mRvHospital = null;
      target.mRlNo = null;

      this.target = null;
    }
  }
}
