/*
 * Binds the six views of the province picker screen to the activity's fields and clears them
 * again. bind hands the work to InnerUnbinder, whose constructor looks up each view in source by
 * id, checked against the expected type, and stores it on the target. The Unbinder it returns
 * keeps the target until unbind nulls those fields and drops it.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SelectProvinceActivity$$ViewBinder<T extends SelectProvinceActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder(target, finder, source);
  }

  /**
   * Holds the bound activity so unbind can reach the same fields. The null target doubles as the
   * "already unbound" marker.
   */
  protected static class InnerUnbinder<T extends SelectProvinceActivity> implements Unbinder {

    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: a missing view or one of another type fails here, and the quoted
      // field name is used in that failure message.
      target.promptTxt = finder.findRequiredViewAsType(source, R.id.prompt_txt, "field 'promptTxt'", TextView.class);
      target.provinceTxt = finder.findRequiredViewAsType(source, R.id.province_txt, "field 'provinceTxt'", TextView.class);
      target.cityTxt = finder.findRequiredViewAsType(source, R.id.city_txt, "field 'cityTxt'", TextView.class);
      target.districtTxt = finder.findRequiredViewAsType(source, R.id.district_txt, "field 'districtTxt'", TextView.class);
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
      // A second unbind call fails loudly instead of passing silently, because target was cleared
      // the first time.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.promptTxt = null;
      target.provinceTxt = null;
      target.cityTxt = null;
      target.districtTxt = null;
      target.recyclerView = null;
      target.pullRefreshLayout = null;

      // Dropping the target last keeps the field clearing above valid and arms the double-unbind
      // check.
      target = null;
    }
  }
}
