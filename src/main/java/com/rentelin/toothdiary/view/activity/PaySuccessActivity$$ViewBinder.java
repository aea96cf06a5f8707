/*
 * Binds PaySuccessActivity's button and code text fields, and wires the rl_to_order view to the
 * activity's onClick method. unbind clears both fields, detaches that listener and drops the
 * target; a second unbind throws.
 */
package com.rentelin.toothdiary.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class PaySuccessActivity$$ViewBinder<T extends PaySuccessActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new PaySuccessBindingHolder<>(target, finder, source);
  }

  protected static class PaySuccessBindingHolder<T extends PaySuccessActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener, which holds a reference to the target.
     */
    private View toOrderView;

    protected PaySuccessBindingHolder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mBtnYue = finder.findRequiredViewAsType(source, R.id.btn_yue, "field 'mBtnYue'", Button.class);
      target.mTvCode = finder.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
      View view;
      view = finder.findRequiredView(source, R.id.rl_to_order, "method 'onClick'");
      toOrderView = view;
      // The debouncing listener ignores further clicks until its re-enable step runs on the main
      // thread, so a quick double tap normally calls onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBtnYue = null;
      target.mTvCode = null;

      toOrderView.setOnClickListener(null);
      toOrderView = null;

      this.target = null;
    }
  }
}
