/*
 * Binds SelectCityActivity's city RecyclerView to the rv_city view in a source and nulls it on
 * unbind. The returned SelectCityBoundViews holds the target until then, and a second unbind
 * throws.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class SelectCityActivity$$ViewBinder<T extends SelectCityActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SelectCityBoundViews<>(target, finder, source);
  }

  protected static class SelectCityBoundViews<T extends SelectCityActivity> implements Unbinder {
    protected T target;

    protected SelectCityBoundViews(T target, Finder finder, Object source) {
      this.target = target;

      // Fails if the view is missing or is not a RecyclerView.
      target.mRvCity = finder.findRequiredViewAsType(source, R.id.rv_city, "field 'mRvCity'", RecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRvCity = null;

      this.target = null;
    }
  }
}
