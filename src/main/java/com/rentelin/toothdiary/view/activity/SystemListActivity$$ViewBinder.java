package com.rentelin.toothdiary.view.activity;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Binds SystemListActivity's recyclerView and pullRefreshLayout from the layout.
 */
public class SystemListActivity$$ViewBinder<T extends SystemListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SystemListBinder<>(target, finder, source);
  }

  protected static class SystemListBinder<T extends SystemListActivity> implements Unbinder {
    protected T target;

    protected SystemListBinder(T target, Finder finder, Object source) {
      this.target = target;

      // Both views are required; a missing id fails at bind time instead of leaving a null field.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Unbinding twice throws, so unbind must be called exactly once per binding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Both fields are cleared so the activity no longer holds these views after unbind.
      target.recyclerView = null;
      target.pullRefreshLayout = null;

      this.target = null;
    }
  }
}
