/*
 * Binds TuiVerifyActivity's single finish text view to its layout id through a Binding, and clears
 * that field and the stored target on unbind.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class TuiVerifyActivity$$ViewBinder<T extends TuiVerifyActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends TuiVerifyActivity> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      target.mTvFinish = finder.findRequiredViewAsType(source, R.id.tv_finish, "field 'mTvFinish'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is nulled last, so only the first unbind clears the field and any later call
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTvFinish = null;

      this.target = null;
    }
  }
}
