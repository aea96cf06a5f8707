/*
 * Looks up the six views of DynamicIssueActivity by their resource ids and stores them in the
 * activity's fields, then clears them again on unbind. bind creates a Binding, and the Binding's
 * constructor does every lookup at once. The Binding keeps its target only until unbind, so unbind
 * can run just once.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v4.widget.NestedScrollView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.image.EditPickImgView;

public class DynamicIssueActivity$$ViewBinder<T extends DynamicIssueActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends DynamicIssueActivity> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: a view that is missing or of another type raises an error naming
      // the field by the quoted string, so every field is non-null once construction ends.
      target.mll = finder.findRequiredViewAsType(source, R.id.ll, "field 'mll'", LinearLayout.class);
      target.tvFuzhu = finder.findRequiredViewAsType(source, R.id.tv_fuzhu, "field 'tvFuzhu'", TextView.class);
      target.contentEdt = finder.findRequiredViewAsType(source, R.id.content_edt, "field 'contentEdt'", EditText.class);
      target.tvVisity = finder.findRequiredViewAsType(source, R.id.tv_visity, "field 'tvVisity'", TextView.class);
      target.scrollView = finder.findRequiredViewAsType(source, R.id.create_repic_scrollView, "field 'scrollView'", NestedScrollView.class);
      target.editPickImgView = finder.findRequiredViewAsType(source, R.id.edit_pick_img_view, "field 'editPickImgView'", EditPickImgView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target reference doubles as the bound flag, so a second unbind throws instead of
      // clearing the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mll = null;
      target.tvFuzhu = null;
      target.contentEdt = null;
      target.tvVisity = null;
      target.scrollView = null;
      target.editPickImgView = null;

      this.target = null;
    }
  }
}
