/*
 * Looks up the activity's banner, list, layout and "all comments" views into its fields, and puts
 * debounced click listeners on two views that call the activity's two onClick overloads. bind does
 * no work itself: it returns a ViewBindingUnbinder, and that object's constructor does every
 * lookup. The unbinder keeps the target and both clicked views so that unbind can null the fields,
 * remove the listeners and then clear itself.
 */
package com.rentelin.toothdiary.view.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.banner.ConvenientBanner;

public class HosTypeDetailActivity$$ViewBinder<T extends HosTypeDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewBindingUnbinder<>(target, finder, source);
  }

  protected static class ViewBindingUnbinder<T extends HosTypeDetailActivity> implements Unbinder {
    protected T target;

    private View tvAllComView;

    private View tvYuyueView;

    protected ViewBindingUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mBannerLayout = finder.findRequiredViewAsType(source, R.id.banner_layout, "field 'mBannerLayout'", ConvenientBanner.class);
      target.mListView = finder.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
      target.mRlLayout = finder.findRequiredViewAsType(source, R.id.rl_layout, "field 'mRlLayout'", RelativeLayout.class);
      // tv_all_com is found once and kept twice: cast into the mTvAllCom field and stored as
      // tvAllComView so unbind can detach its listener.
      view = finder.findRequiredView(source, R.id.tv_all_com, "field 'mTvAllCom' and method 'onClick'");
      target.mTvAllCom = (TextView) finder.castView(view, R.id.tv_all_com, "field 'mTvAllCom'");
      tvAllComView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      // tv_yuyue gets no field, only the saved view reference, and its click goes to the
      // no-argument onClick overload.
      view = finder.findRequiredView(source, R.id.tv_yuyue, "method 'onClick'");
      tvYuyueView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onClick();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target marks bindings already cleared, so a second unbind throws instead of passing
      // silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBannerLayout = null;
      target.mListView = null;
      target.mRlLayout = null;
      target.mTvAllCom = null;

      // Removing the listeners first stops the anonymous listeners, which capture target, from
      // keeping the activity reachable through the views.
      tvAllComView.setOnClickListener(null);
      tvAllComView = null;
      tvYuyueView.setOnClickListener(null);
      tvYuyueView = null;

      this.target = null;
    }
  }
}
