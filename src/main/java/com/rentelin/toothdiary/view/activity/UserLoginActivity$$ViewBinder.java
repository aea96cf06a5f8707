/*
 * Fills the login screen's eight view fields by looking each one up by resource id in the given
 * source, and empties them again on unbind. bind does no work itself: it returns a ViewUnbinder
 * whose constructor performs every lookup at once, so the fields are usable as soon as bind
 * returns. unbind clears the same fields and then its own target reference, which makes a second
 * unbind call fail.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;

public class UserLoginActivity$$ViewBinder<T extends UserLoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  protected static class ViewUnbinder<T extends UserLoginActivity> implements Unbinder {
    protected T target;

    protected ViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup casts the found view to the named class. The quoted text identifies the field
      // in the error raised when a required view is absent.
      target.userPhoneEdit = finder.findRequiredViewAsType(source, R.id.user_phone_edit, "field 'userPhoneEdit'", ClearEditText.class);
      target.userPasswordEdit = finder.findRequiredViewAsType(source, R.id.user_password_edit, "field 'userPasswordEdit'", ClearEditText.class);
      target.loginBtn = finder.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", Button.class);
      target.registerTxt = finder.findRequiredViewAsType(source, R.id.register_txt, "field 'registerTxt'", TextView.class);
      target.findPasswordTxt = finder.findRequiredViewAsType(source, R.id.find_password_txt, "field 'findPasswordTxt'", TextView.class);
      target.qqLogin = finder.findRequiredViewAsType(source, R.id.qq_login, "field 'qqLogin'", ImageView.class);
      target.wechatLogin = finder.findRequiredViewAsType(source, R.id.wechat_login, "field 'wechatLogin'", ImageView.class);
      target.sinaLogin = finder.findRequiredViewAsType(source, R.id.sina_login, "field 'sinaLogin'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a repeated call throws instead of passing
      // silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.userPhoneEdit = null;
      target.userPasswordEdit = null;
      target.loginBtn = null;
      target.registerTxt = null;
      target.findPasswordTxt = null;
      target.qqLogin = null;
      target.wechatLogin = null;
      target.sinaLogin = null;

      this.target = null;
    }
  }
}
