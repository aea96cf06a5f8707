/*
 * Binds the followed-users screen's RecyclerView and SmartRefreshLayout into the activity's
 * fields, and nulls them again on unbind. Each unbinder works once: unbind clears its target
 * reference, so a repeated call throws IllegalStateException.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class UserFoucsActivity$$ViewBinder<T extends UserFoucsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new UserFoucsActivityUnbinder<>(target, finder, source);
  }

  protected static class UserFoucsActivityUnbinder<T extends UserFoucsActivity> implements Unbinder {
    protected T target;

    protected UserFoucsActivityUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.pullRefreshLayout = null;

      this.target = null;
    }
  }
}
