/*
 * Looks up the fragment's tab indicator, view pager and search icon in the given source, stores
 * them in the fragment's fields and routes icon clicks to the fragment's onClick. bind builds the
 * unbinder, whose constructor does every lookup at once. unbind then clears the same fields and
 * the click listener, and may run only once per bind.
 */
package com.rentelin.toothdiary.view.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.indicator.FixedIndicatorView;

public class DynamicFragement$$ViewBinder<T extends DynamicFragement> implements ViewBinder<T> {

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new DynamicFragmentUnbinder<>(target, finder, source);
  }

  protected static class DynamicFragmentUnbinder<T extends DynamicFragement>
          implements Unbinder {
    protected T target;

    private View clickView;

    protected DynamicFragmentUnbinder(T target, Finder finder, Object source) {
      this.target = target;
      target.dynamicTabIndicator = finder.findRequiredViewAsType(source,
              R.id.dynamic_tab_indicator, "field 'dynamicTabIndicator'", FixedIndicatorView.class);
      target.contentViewpager = finder.findRequiredViewAsType(source,
              R.id.content_viewpager, "field 'contentViewpager'", ViewPager.class);

      // The icon view is kept in clickView so that unbind can remove the listener it gets below.
      clickView = finder.findRequiredView(source, R.id.icon, "field 'mIcon' and method 'onClick'");
      target.mIcon = finder.castView(clickView, R.id.icon, "field 'mIcon'");

      clickView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a second call lands here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.dynamicTabIndicator = null;
      target.contentViewpager = null;
      target.mIcon = null;

      clickView.setOnClickListener(null);
      clickView = null;

      this.target = null;
    }
  }
}
