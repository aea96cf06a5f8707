/*
 * Binds the four views of one hospital list row into a HospitalsAdapter.ViewHolder and clears them
 * again. bind hands the work to HolderUnbinder, whose constructor looks each view up by id in the
 * source and casts it to the field's type. unbind later sets the same fields back to null and may
 * run only once.
 */
package com.rentelin.toothdiary.view.adapter;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class HospitalsAdapter$ViewHolder$$ViewBinder<T extends HospitalsAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new HolderUnbinder<T>(target, finder, source);
  }

  protected static class HolderUnbinder<T extends HospitalsAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected HolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, so a missing id makes Butter Knife fail, naming the field from
      // the description string.
      target.mListView = finder.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
      target.mTvShowOther = finder.findRequiredViewAsType(source, R.id.tv_show_other, "field 'mTvShowOther'", TextView.class);
      target.mIcon = finder.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
      target.mRlLayout = finder.findRequiredViewAsType(source, R.id.rl_layout, "field 'mRlLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.mTvShowOther = null;
      target.mIcon = null;
      target.mRlLayout = null;

      this.target = null;
    }
  }
}
