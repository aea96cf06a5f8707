/*
 * Assigns the password-change screen's four view fields by resource id from the given source and
 * clears them on unbind. bind returns a ViewUnbinder that performs every lookup in its
 * constructor, so all four fields are set when bind returns.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;

public class UserModifyPwdActivity$$ViewBinder<T extends UserModifyPwdActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  protected static class ViewUnbinder<T extends UserModifyPwdActivity> implements Unbinder {
    protected T target;

    protected ViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // A missing view, or one of another class, makes the required lookup fail, with the quoted
      // field name in the error.
      target.oldPasswordEdit = finder.findRequiredViewAsType(source, R.id.old_password_edit, "field 'oldPasswordEdit'", ClearEditText.class);
      target.userPasswordEdit = finder.findRequiredViewAsType(source, R.id.user_password_edit, "field 'userPasswordEdit'", ClearEditText.class);
      target.userPasswordAgainEdit = finder.findRequiredViewAsType(source, R.id.user_password_again_edit, "field 'userPasswordAgainEdit'", ClearEditText.class);
      target.submitBtn = finder.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", Button.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.oldPasswordEdit = null;
      target.userPasswordEdit = null;
      target.userPasswordAgainEdit = null;
      target.submitBtn = null;

      // Clearing target last is what lets the null check above reject a second unbind.
      this.target = null;
    }
  }
}
