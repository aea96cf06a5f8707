/*
 * Connects PushSetActivity's seven notification checkboxes to its layout for ButterKnife. bind
 * returns a Binding whose constructor looks up each view by id in source through the finder and
 * stores it in the matching target field. unbind later clears those same fields, so the two must
 * be called in that order.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class PushSetActivity$$ViewBinder<T extends PushSetActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends PushSetActivity> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: if an id is absent or the view is not a CheckBox, the finder
      // fails with the quoted field description instead of leaving a field unset.
      target.commentCb = finder.findRequiredViewAsType(source, R.id.comment_cb, "field 'commentCb'", CheckBox.class);
      target.replyCb = finder.findRequiredViewAsType(source, R.id.reply_cb, "field 'replyCb'", CheckBox.class);
      target.likeCb = finder.findRequiredViewAsType(source, R.id.like_cb, "field 'likeCb'", CheckBox.class);
      target.attentionCb = finder.findRequiredViewAsType(source, R.id.attention_cb, "field 'attentionCb'", CheckBox.class);
      target.favorCb = finder.findRequiredViewAsType(source, R.id.favor_cb, "field 'favorCb'", CheckBox.class);
      target.systemCb = finder.findRequiredViewAsType(source, R.id.system_cb, "field 'systemCb'", CheckBox.class);
      target.allCb = finder.findRequiredViewAsType(source, R.id.all_cb, "field 'allCb'", CheckBox.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.commentCb = null;
      target.replyCb = null;
      target.likeCb = null;
      target.attentionCb = null;
      target.favorCb = null;
      target.systemCb = null;
      target.allCb = null;

      this.target = null;
    }
  }
}
