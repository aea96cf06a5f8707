/*
 * Binds three views of an AnswerIssueActivity layout to its fields and clears them again. bind
 * creates an unbinder whose constructor does every lookup at once; unbind nulls the same fields
 * and can run only once per binding.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.richeditor.RichEditor;

public class AnswerIssueActivity$$ViewBinder<T extends com.rentelin.toothdiary.view.activity.AnswerIssueActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new AnswerIssueActivity$$ViewBinder.AnswerIssueActivityUnbinder<>(target, finder, source);
  }

  protected static class AnswerIssueActivityUnbinder<T extends com.rentelin.toothdiary.view.activity.AnswerIssueActivity> implements Unbinder {
    protected T target;

    protected AnswerIssueActivityUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Required lookups: a view absent from source or not of the given class fails here, with the
      // quoted field name in the message.
      target.rl_layout = finder.findRequiredViewAsType(source, R.id.rl_layout, "field 'rl_layout'", RelativeLayout.class);
      target.rl_content = finder.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", LinearLayout.class);
      target.mEditor = finder.findRequiredViewAsType(source, R.id.editor, "field 'mEditor'", RichEditor.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind on the same object reaches this throw, since the step below nulls target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.rl_layout = null;
      target.rl_content = null;
      target.mEditor = null;

      this.target = null;
    }
  }
}
