/*
 * Binds the activity's annotated view fields and click handler to views found in a layout source,
 * and undoes that binding later. bind creates a Bindings object whose constructor looks up each
 * required view by id, casts it to the field's type and stores it on the target. Three of the
 * views also get a debounced click listener that forwards to target.onClick. The returned Unbinder
 * must be kept, because its unbind clears the fields and listeners, and calling unbind a second
 * time throws.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class NearHospitalActivity$$ViewBinder<T extends com.rentelin.toothdiary.view.activity.NearHospitalActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The finder decides how views are looked up in source, so the same Bindings code serves any
    // source kind the finder supports.
    return new Bindings<>(target, finder, source);
  }

  protected static class Bindings<T extends com.rentelin.toothdiary.view.activity.NearHospitalActivity> implements Unbinder {
    protected T target;

    /**
     * These three fields keep the views that got click listeners so unbind can detach them;
     * tv_back has no field on the target, so backView is its only reference here.
     */
    private View citySearchTxtView;

    private View backView;

    private View selectCityView;

    protected Bindings(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup throws if the id is missing from the layout, and the quoted
      // description names the field in that error message.
      target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
      target.mTitleLeftTxt = finder.findRequiredViewAsType(source, R.id.title_left_txt, "field 'mTitleLeftTxt'", TextView.class);
      target.mSearchTipEdit = finder.findRequiredViewAsType(source, R.id.search_tip_edit, "field 'mSearchTipEdit'", ClearEditText.class);
      view = finder.findRequiredView(source, R.id.city_search_txt, "field 'mCitySearchTxt' and method 'onClick'");
      target.mCitySearchTxt = finder.castView(view, R.id.city_search_txt, "field 'mCitySearchTxt'");
      citySearchTxtView = view;
      // All three clickable views route to the same target.onClick, which tells them apart by view
      // id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mRvHospital = finder.findRequiredViewAsType(source, R.id.rv_hospital, "field 'mRvHospital'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.tv_select_city, "field 'mTvSelectCity' and method 'onClick'");
      target.mTvSelectCity = finder.castView(view, R.id.tv_select_city, "field 'mTvSelectCity'");
      selectCityView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mRlNo = finder.findRequiredViewAsType(source, R.id.rl_no, "field 'mRlNo'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.tv_back, "method 'onClick'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one sets target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.pullRefreshLayout = null;
      target.mTitleLeftTxt = null;
      target.mSearchTipEdit = null;
      target.mCitySearchTxt = null;
      target.mRvHospital = null;
      target.mTvSelectCity = null;
      target.mRlNo = null;

      // Removing the listeners drops the anonymous listeners' reference to target, so these views
      // no longer keep the activity reachable.
      citySearchTxtView.setOnClickListener(null);
      citySearchTxtView = null;
      selectCityView.setOnClickListener(null);
      selectCityView = null;
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
