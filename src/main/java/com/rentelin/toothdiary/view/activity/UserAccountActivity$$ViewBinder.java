/*
 * Binds UserAccountActivity's phone label, its QQ and WeChat checkboxes and its phone row to their
 * layout ids. It also clears them again. All four lookups happen when the Binding is built, and
 * unbind nulls them along with the stored target.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class UserAccountActivity$$ViewBinder<T extends UserAccountActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends UserAccountActivity> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, so a layout that lacks any of these ids, or has a view of another
      // type, fails binding and names the field in the error.
      target.userNameTxt = finder.findRequiredViewAsType(source, R.id.user_name_txt, "field 'userNameTxt'", TextView.class);
      target.qqBindCb = finder.findRequiredViewAsType(source, R.id.qq_bind_cb, "field 'qqBindCb'", CheckBox.class);
      target.wechatBindCb = finder.findRequiredViewAsType(source, R.id.wechat_bind_cb, "field 'wechatBindCb'", CheckBox.class);
      target.mRlPhone = finder.findRequiredViewAsType(source, R.id.rl_phone, "field 'mRlPhone'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // unbind works only once, since the target reference it checks is cleared at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.userNameTxt = null;
      target.qqBindCb = null;
      target.wechatBindCb = null;
      target.mRlPhone = null;

      this.target = null;
    }
  }
}
