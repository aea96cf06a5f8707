/*
 * Binds the add-answer image and the no-reply row of an AllAnswerActivity to its fields and clears
 * them again on unbind. No click listeners are set here; the activity attaches its own. unbind
 * therefore only nulls the two fields and then the target, so a second call throws.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class AllAnswerActivity$$ViewBinder<T extends AllAnswerActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new AllAnswerActivity$$ViewBinder.AllAnswerUnbinder<>(target, finder, source);
  }

  protected static class AllAnswerUnbinder<T extends AllAnswerActivity> implements Unbinder {
    protected T target;

    protected AllAnswerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mIvAddAnswer = finder.findRequiredViewAsType(source, R.id.iv_add_answer, "field 'mIvAddAnswer'", ImageView.class);
      target.rl_no_reply = finder.findRequiredViewAsType(source, R.id.rl_no_reply, "field 'rl_no_reply'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIvAddAnswer = null;
      target.rl_no_reply = null;

      this.target = null;
    }
  }
}
