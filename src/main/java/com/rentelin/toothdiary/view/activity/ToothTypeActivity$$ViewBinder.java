/*
 * Connects ToothTypeActivity's six option rows and its confirm button to the activity. Each row is
 * stored in its mRl field, and all seven views send taps to the single onClick, which tells them
 * apart by id. TypeBinding remembers each view it touched, so unbind can remove all seven
 * listeners and null the six fields. The confirm button gets a listener but no field.
 */
package com.rentelin.toothdiary.view.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class ToothTypeActivity$$ViewBinder<T extends ToothTypeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new TypeBinding<>(target, finder, source);
  }

  /**
   * A non-null target means the binding is live; unbind sets it to null last, so a second unbind
   * fails at its first check.
   */
  protected static class TypeBinding<T extends ToothTypeActivity> implements Unbinder {
    protected T target;

    /**
     * Private copies of the bound views, kept apart from the activity's fields and used only to
     * detach listeners in unbind; sureBtnView is the only reference to the confirm button.
     */
    private View rl1View;

    private View rl2View;

    private View rl3View;

    private View rl4View;

    private View rl5View;

    private View rl6View;

    private View sureBtnView;

    protected TypeBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails when the id is missing from the layout, and castView fails when the
      // view is not a RelativeLayout; the quoted text names the field and method in that message.
      // The same find, cast, remember and listen steps repeat for rl2 to rl6.
      view = finder.findRequiredView(source, R.id.rl1, "field 'mRl1' and method 'onClick'");
      target.mRl1 = finder.castView(view, R.id.rl1, "field 'mRl1'");
      rl1View = view;
      // DebouncingOnClickListener ignores further taps until the current one is handled, so a
      // quick double tap toggles a row once rather than twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl2, "field 'mRl2' and method 'onClick'");
      target.mRl2 = finder.castView(view, R.id.rl2, "field 'mRl2'");
      rl2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl3, "field 'mRl3' and method 'onClick'");
      target.mRl3 = finder.castView(view, R.id.rl3, "field 'mRl3'");
      rl3View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl4, "field 'mRl4' and method 'onClick'");
      target.mRl4 = finder.castView(view, R.id.rl4, "field 'mRl4'");
      rl4View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl5, "field 'mRl5' and method 'onClick'");
      target.mRl5 = finder.castView(view, R.id.rl5, "field 'mRl5'");
      rl5View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl6, "field 'mRl6' and method 'onClick'");
      target.mRl6 = finder.castView(view, R.id.rl6, "field 'mRl6'");
      rl6View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Only a listener is needed here, so there is no cast and no target field.
      view = finder.findRequiredView(source, R.id.sure_btn, "method 'onClick'");
      sureBtnView = view;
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
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRl1 = null;
      target.mRl2 = null;
      target.mRl3 = null;
      target.mRl4 = null;
      target.mRl5 = null;
      target.mRl6 = null;

      // Listeners are removed before the references are dropped, so a view that outlives this
      // binding no longer calls into the activity.
      rl1View.setOnClickListener(null);
      rl1View = null;

      rl2View.setOnClickListener(null);
      rl2View = null;

      rl3View.setOnClickListener(null);
      rl3View = null;

      rl4View.setOnClickListener(null);
      rl4View = null;

      rl5View.setOnClickListener(null);
      rl5View = null;

      rl6View.setOnClickListener(null);
      rl6View = null;

      sureBtnView.setOnClickListener(null);
      sureBtnView = null;

      this.target = null;
    }
  }
}
