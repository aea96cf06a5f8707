/*
 * Binds the five views of the second sign-up screen into the activity's fields and clears them
 * again. bind creates an unbinder whose constructor looks up each view by id and casts it to the
 * field's type, and unbind sets those same fields back to null.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;

public class UserRegisterStep2Activity$$ViewBinder<T extends UserRegisterStep2Activity>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new UserRegisterStep2Unbinder<>(target, finder, source);
  }

  /**
   * Holds the target activity between bind and unbind; a null target means the bindings were
   * already cleared.
   */
  protected static class UserRegisterStep2Unbinder<T extends UserRegisterStep2Activity> implements Unbinder {
    protected T target;

    protected UserRegisterStep2Unbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: ButterKnife's finder throws, naming the quoted field, if the id
      // is missing from the source hierarchy or the view has another type.
      target.authcodePhoneTxt = finder.findRequiredViewAsType(source, R.id.authcode_phone_txt, "field 'authcodePhoneTxt'", TextView.class);
      target.userAuthcodeEdit = finder.findRequiredViewAsType(source, R.id.user_authcode_edit, "field 'userAuthcodeEdit'", ClearEditText.class);
      target.getAuthcodeBtn = finder.findRequiredViewAsType(source, R.id.get_authcode_btn, "field 'getAuthcodeBtn'", Button.class);
      target.userPasswordEdit = finder.findRequiredViewAsType(source, R.id.user_password_edit, "field 'userPasswordEdit'", ClearEditText.class);
      target.registerBtn = finder.findRequiredViewAsType(source, R.id.register_btn, "field 'registerBtn'", Button.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind on the same unbinder fails here instead of quietly doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.authcodePhoneTxt = null;
      target.userAuthcodeEdit = null;
      target.getAuthcodeBtn = null;
      target.userPasswordEdit = null;
      target.registerBtn = null;

      this.target = null;
    }
  }
}
