/*
 * Binds a KepuTabListActivity's tab indicator, view pager, search icon and title-bar container to
 * its fields. It also sends clicks on the icon and on the back area to the activity's onClick.
 * bind creates a KepuTabListActivityBinding whose constructor does every lookup against the given
 * source. The binding keeps the two clickable views so unbind can detach their listeners and clear
 * the fields. Each binding can be released once.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.indicator.FixedIndicatorView;

public class KepuTabListActivity$$ViewBinder<T extends KepuTabListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new KepuTabListActivityBinding<>(target, finder, source);
  }

  protected static class KepuTabListActivityBinding<T extends KepuTabListActivity> implements Unbinder {
    protected T target;

    private View iconView;

    private View backView;

    protected KepuTabListActivityBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // These required lookups throw with the quoted description when the id is missing or the
      // view has a different type.
      target.dynamicTabIndicator = finder.findRequiredViewAsType(source, R.id.dynamic_tab_indicator, "field 'dynamicTabIndicator'", FixedIndicatorView.class);
      target.contentViewpager = finder.findRequiredViewAsType(source, R.id.content_viewpager, "field 'contentViewpager'", ViewPager.class);
      view = finder.findRequiredView(source, R.id.icon, "field 'mIcon' and method 'onClick'");
      target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
      iconView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.title_left_action = finder.findRequiredViewAsType(source, R.id.title_left_action, "field 'title_left_action'", LinearLayout.class);
      // The back area gets a listener but no field, so its description names only the method, and
      // unbind has no field to clear for it.
      view = finder.findRequiredView(source, R.id.ll_back, "method 'onClick'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // A null target means this binding was already released, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.dynamicTabIndicator = null;
      target.contentViewpager = null;
      target.mIcon = null;
      target.title_left_action = null;

      // Removing the listeners stops both views from holding the activity through the anonymous
      // listeners.
      iconView.setOnClickListener(null);
      iconView = null;
      backView.setOnClickListener(null);
      backView = null;
      target = null;
    }
  }
}
