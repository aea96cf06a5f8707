/*
 * Connects BindAccountActivity's three platform CheckBox fields to their views by id when bound,
 * and clears them when unbound. InnerUnbinder keeps the target so that unbind can null the same
 * fields; after that it holds no target.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class BindAccountActivity$$ViewBinder<T extends BindAccountActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BindAccountActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BindAccountActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // These lookups are required: ButterKnife reports a missing view using the quoted field
      // description.
      target.sinaBindCb = finder.findRequiredViewAsType(source, R.id.sina_bind_cb, "field 'sinaBindCb'", CheckBox.class);
      target.qqBindCb = finder.findRequiredViewAsType(source, R.id.qq_bind_cb, "field 'qqBindCb'", CheckBox.class);
      target.wechatBindCb = finder.findRequiredViewAsType(source, R.id.wechat_bind_cb, "field 'wechatBindCb'", CheckBox.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind a second time throws, because the first call already cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.sinaBindCb = null;
      target.qqBindCb = null;
      target.wechatBindCb = null;

      this.target = null;
    }
  }
}
