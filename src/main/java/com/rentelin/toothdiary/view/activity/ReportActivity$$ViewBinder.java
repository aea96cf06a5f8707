/*
 * Wires ReportActivity's three annotated view fields to views found in a source, then clears them
 * again. bind creates a ReportBoundViews that holds the target. Its constructor fills the fields,
 * and unbind nulls them and drops the target, so each Unbinder can unbind only once.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.image.EditPickImgView;

public class ReportActivity$$ViewBinder<T extends ReportActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ReportBoundViews<>(target, finder, source);
  }

  protected static class ReportBoundViews<T extends ReportActivity> implements Unbinder {
    protected T target;

    protected ReportBoundViews(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: the finder fails if the id is absent or the view has another
      // type, and the quoted name labels that error.
      target.feedbackEdt = finder.findRequiredViewAsType(source, R.id.feedback_edt, "field 'feedbackEdt'", EditText.class);
      target.submitBtn = finder.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", Button.class);
      target.mEditPickImgView = finder.findRequiredViewAsType(source, R.id.edit_pick_img_view, "field 'mEditPickImgView'", EditPickImgView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds the target already null and throws instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.feedbackEdt = null;
      target.submitBtn = null;
      target.mEditPickImgView = null;

      this.target = null;
    }
  }
}
