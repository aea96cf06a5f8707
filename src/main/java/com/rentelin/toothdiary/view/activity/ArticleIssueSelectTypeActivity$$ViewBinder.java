/*
 * Binds the type-selection activity's required recyclerView and pull_refresh_layout views into its
 * fields through ButterKnife's Finder, and nulls both on unbind. Each lookup also gets a field
 * description, which appears in the error raised when that view is missing or has the wrong type.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class ArticleIssueSelectTypeActivity$$ViewBinder<T extends ArticleIssueSelectTypeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) { return new Binder<>(target, finder, source); }

  protected static class Binder<T extends ArticleIssueSelectTypeActivity> implements Unbinder {
    protected T target;

    protected Binder(final T target, Finder finder, Object source) {
      this.target = target;

      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target reference acts as the guard: after unbind it is null, so a repeated call throws
      // instead of clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.pullRefreshLayout = null;

      this.target = null;
    }
  }
}
