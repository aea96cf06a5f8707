/*
 * Binds the activity's required recyclerView view into its field through ButterKnife's Finder and
 * clears it again on unbind. Each bind call returns a new Binder that holds the target until
 * unbind nulls the field and its own reference.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class ArticleIssueActivity$$ViewBinder<T extends ArticleIssueActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) { return new Binder<>(target, finder, source); }

  protected static class Binder<T extends ArticleIssueActivity> implements Unbinder {
    protected T target;

    protected Binder(final T target, Finder finder, Object source) {
      this.target = target;

      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target reference is nulled at the end of unbind, so a second unbind call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;

      this.target = null;
    }
  }
}
