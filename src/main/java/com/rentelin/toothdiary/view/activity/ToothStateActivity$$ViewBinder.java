/*
 * Connects ToothStateActivity's two rows, ll1 and ll2, to its mLl1 and mLl2 fields and routes taps
 * on both rows to its onClick. StateBinding keeps the two views so that unbind can remove the
 * listeners it added as well as null the fields.
 */
package com.rentelin.toothdiary.view.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class ToothStateActivity$$ViewBinder<T extends ToothStateActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new StateBinding<>(target, finder, source);
  }

  protected static class StateBinding<T extends ToothStateActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the listener from this view.
     */
    private View ll1View;

    private View ll2View;

    protected StateBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.ll1, "field 'mLl1' and method 'onClick'");
      target.mLl1 = finder.castView(view, R.id.ll1, "field 'mLl1'");
      ll1View = view;
      // DebouncingOnClickListener ignores further taps until the current one has been handled, so
      // a fast double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll2, "field 'mLl2' and method 'onClick'");
      target.mLl2 = finder.castView(view, R.id.ll2, "field 'mLl2'");
      ll2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Throws on a second call, since the first call leaves target null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLl1 = null;
      target.mLl2 = null;

      ll1View.setOnClickListener(null);
      ll1View = null;

      ll2View.setOnClickListener(null);
      ll2View = null;

      this.target = null;
    }
  }
}
