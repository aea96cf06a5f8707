/*
 * Binds the date setup screen's four text views to the activity's fields and sends clicks on four
 * other views to the activity's onClick. The constructor does all lookups and listener wiring. It
 * keeps each clickable view so unbind can detach the listeners before dropping the views and the
 * target.
 */
package com.rentelin.toothdiary.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class SetToothDateActivity$$ViewBinder<T extends SetToothDateActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SetToothDateActivity> implements Unbinder {

    protected T target;

    /**
     * Clickable views are kept here, not on the target, because only the binder needs them, to
     * remove their listeners in unbind.
     */
    private View viewBeginTimeLayout;

    private View viewIntervalTimeLayout;

    private View viewSureBtn;

    private View viewLastTimeLayout;

    /**
     * target is final so the anonymous listeners can call its onClick. All four share that one
     * method, which switches on the view id.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mBeginTimeTxt = finder.findRequiredViewAsType(source, R.id.begin_time_txt, "field 'mBeginTimeTxt'", TextView.class);
      target.mLastTimeTxt = finder.findRequiredViewAsType(source, R.id.last_time_txt, "field 'mLastTimeTxt'", TextView.class);
      target.mIntervalTimeTxt = finder.findRequiredViewAsType(source, R.id.interval_time_txt, "field 'mIntervalTimeTxt'", TextView.class);
      target.mTvNext = finder.findRequiredViewAsType(source, R.id.tv_next, "field 'mTvNext'", TextView.class);
      // The quoted text names the method that needs this view; a missing view fails here with that
      // text.
      view = finder.findRequiredView(source, R.id.begin_time_layout, "method 'onClick'");
      viewBeginTimeLayout = view;
      // The debouncing listener passes a click on to doClick only when no click was just handled,
      // so fast double taps do not open two pickers or send two saves.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.last_time_layout, "method 'onClick'");
      viewLastTimeLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.interval_time_layout, "method 'onClick'");
      viewIntervalTimeLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.sure_btn, "method 'onClick'");
      viewSureBtn = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      // Repeat calls fail because target was cleared on the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBeginTimeTxt = null;
      target.mLastTimeTxt = null;
      target.mIntervalTimeTxt = null;
      target.mTvNext = null;

      // Listeners are removed before the references are dropped so the views no longer hold
      // listeners that point to the activity.
      viewBeginTimeLayout.setOnClickListener(null);
      viewBeginTimeLayout = null;
      viewIntervalTimeLayout.setOnClickListener(null);
      viewIntervalTimeLayout = null;
      viewSureBtn.setOnClickListener(null);
      viewSureBtn = null;
      viewLastTimeLayout.setOnClickListener(null);
      viewLastTimeLayout = null;

      target = null;
    }
  }
}
