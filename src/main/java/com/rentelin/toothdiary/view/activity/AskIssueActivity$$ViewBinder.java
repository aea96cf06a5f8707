/*
 * Connects AskIssueActivity's five view fields to their layout views by id, and later disconnects
 * them. bind hands the target, finder and source to InnerUnbinder, whose constructor does every
 * lookup at once. unbind sets the same fields back to null and can succeed only once per binding.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.flowlayout.FlowLayout;
import com.rentelin.toothdiary.view.widget.image.EditPickImgView;

public class AskIssueActivity$$ViewBinder<T extends AskIssueActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new AskIssueActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AskIssueActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup requires the view to exist with the given type; the quoted field description
      // is the text ButterKnife puts in its error message when the view is not found.
      target.askEdt = finder.findRequiredViewAsType(source, R.id.et_ask, "field 'askEdt'", EditText.class);
      target.tvFuzhu = finder.findRequiredViewAsType(source, R.id.tv_fuzhu, "field 'tvFuzhu'", TextView.class);
      target.contentEdt = finder.findRequiredViewAsType(source, R.id.content_edt, "field 'contentEdt'", EditText.class);
      target.editPickImgView = finder.findRequiredViewAsType(source, R.id.edit_pick_img_view, "field 'editPickImgView'", EditPickImgView.class);
      target.mHotFlowLayout = finder.findRequiredViewAsType(source, R.id.hot_flow_layout, "field 'mHotFlowLayout'", FlowLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A cleared target marks an unbinder that has already been used, so a second unbind call
      // throws rather than doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.askEdt = null;
      target.tvFuzhu = null;
      target.contentEdt = null;
      target.editPickImgView = null;
      target.mHotFlowLayout = null;

      this.target = null;
    }
  }
}
