/*
 * Binds the six views of the password-recovery second-step screen into the activity's fields, and
 * later clears them. bind returns an unbinder whose constructor looks up each view by resource id
 * and casts it to the field's type. unbind nulls the same fields, then drops the target reference.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;

public class UserFindPwdStep2Activity$$ViewBinder<T extends UserFindPwdStep2Activity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new UserFindPwdStep2ActivityUnbinder<>(target, finder, source);
  }

  protected static class UserFindPwdStep2ActivityUnbinder<T extends UserFindPwdStep2Activity> implements
      Unbinder {
    protected T target;

    protected UserFindPwdStep2ActivityUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is a required ButterKnife lookup, so a layout missing any of these ids fails
      // here rather than leaving a null field; the quoted text names the field in that failure
      // message.
      target.authcodePhoneTxt = finder.findRequiredViewAsType(source, R.id.authcode_phone_txt, "field 'authcodePhoneTxt'", TextView.class);
      target.userAuthcodeEdit = finder.findRequiredViewAsType(source, R.id.user_authcode_edit, "field 'userAuthcodeEdit'", ClearEditText.class);
      target.getAuthcodeBtn = finder.findRequiredViewAsType(source, R.id.get_authcode_btn, "field 'getAuthcodeBtn'", Button.class);
      target.userPasswordEdit = finder.findRequiredViewAsType(source, R.id.user_password_edit, "field 'userPasswordEdit'", ClearEditText.class);
      target.userPasswordAgainEdit = finder.findRequiredViewAsType(source, R.id.user_password_again_edit, "field 'userPasswordAgainEdit'", ClearEditText.class);
      target.submitBtn = finder.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", Button.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.authcodePhoneTxt = null;
      target.userAuthcodeEdit = null;
      target.getAuthcodeBtn = null;
      target.userPasswordEdit = null;
      target.userPasswordAgainEdit = null;
      target.submitBtn = null;

      this.target = null;
    }
  }
}
