/*
 * Binds FocusActivity's four panels and confirm button for ButterKnife. bind creates an
 * ActivityBinding. Its constructor finds each view, stores it in the target's field and routes its
 * clicks to target.onClick through a debouncing listener. The binding keeps its own copy of each
 * view so that unbind can still detach the listeners after it clears the target's fields.
 */
package com.rentelin.toothdiary.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class FocusActivity$$ViewBinder<T extends FocusActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ActivityBinding<>(target, finder, source);
  }

  protected static class ActivityBinding<T extends FocusActivity> implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    protected T target;

    /**
     * This and the other view fields keep each view after the target's fields are cleared, so
     * unbind can remove its listener.
     */
    private View ll1View;

    private View ll2View;

    private View ll3View;

    private View ll4View;

    private View sureBtnView;

    protected ActivityBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with an error that quotes this field and method text if the layout
      // lacks the id; castView then gives the view the field's type.
      view = finder.findRequiredView(source, R.id.ll1, "field 'mLl1' and method 'onClick'");
      target.mLl1 = finder.castView(view, R.id.ll1, "field 'mLl1'");
      ll1View = view;
      // The debouncing listener drops a repeat click that arrives before the previous one is
      // handled, so a double tap toggles a panel only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.ll2, "field 'mLl2' and method 'onClick'");
      target.mLl2 = finder.castView(view, R.id.ll2, "field 'mLl2'");
      ll2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.ll3, "field 'mLl3' and method 'onClick'");
      target.mLl3 = finder.castView(view, R.id.ll3, "field 'mLl3'");
      ll3View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.ll4, "field 'mLl4' and method 'onClick'");
      target.mLl4 = finder.castView(view, R.id.ll4, "field 'mLl4'");
      ll4View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      // The confirm button shares the panels' onClick, and FocusActivity tells them apart by view
      // id.
      view = finder.findRequiredView(source, R.id.sure_btn, "field 'mSureBtn' and method 'onClick'");
      target.mSureBtn = finder.castView(view, R.id.sure_btn, "field 'mSureBtn'");
      sureBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind fails here instead of reaching the views that are already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLl1 = null;
      target.mLl2 = null;
      target.mLl3 = null;
      target.mLl4 = null;
      target.mSureBtn = null;

      // Clearing the listeners drops the views' references to the activity.
      ll1View.setOnClickListener(null);
      ll1View = null;
      ll2View.setOnClickListener(null);
      ll2View = null;
      ll3View.setOnClickListener(null);
      ll3View = null;
      ll4View.setOnClickListener(null);
      ll4View = null;
      sureBtnView.setOnClickListener(null);
      sureBtnView = null;

      this.target = null;
    }
  }
}
