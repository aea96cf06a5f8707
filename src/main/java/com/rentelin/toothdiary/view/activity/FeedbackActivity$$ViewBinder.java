/*
 * Connects FeedbackActivity's three view fields, feedbackEdt, submitBtn and mEditPickImgView, to
 * the layout by id through ButterKnife's Finder. The binder looks all three up in its constructor,
 * so a missing id or a wrong view type fails at bind time. unbind nulls the fields and the
 * binder's own target, so a second unbind throws.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.image.EditPickImgView;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new FeedbackActivityBinder<>(target, finder, source);
  }

  protected static class FeedbackActivityBinder<T extends FeedbackActivity> implements Unbinder {
    protected T target;

    protected FeedbackActivityBinder(T target, Finder finder, Object source) {
      this.target = target;

      target.feedbackEdt = finder.findRequiredViewAsType(source, R.id.feedback_edt, "field 'feedbackEdt'", EditText.class);
      target.submitBtn = finder.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", Button.class);
      target.mEditPickImgView = finder.findRequiredViewAsType(source, R.id.edit_pick_img_view, "field 'mEditPickImgView'", EditPickImgView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.feedbackEdt = null;
      target.submitBtn = null;
      target.mEditPickImgView = null;

      // Clearing target releases the activity and makes the null check above reject any repeat
      // call.
      this.target = null;
    }
  }
}
