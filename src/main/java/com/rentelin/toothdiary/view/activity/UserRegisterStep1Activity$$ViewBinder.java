/*
 * Binds the first registration screen's phone box and code button by resource id from the given
 * source, and nulls them on unbind. All lookups happen in the ViewUnbinder constructor. unbind
 * clears the fields and then its own target, so calling it twice throws.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;

public class UserRegisterStep1Activity$$ViewBinder<T extends UserRegisterStep1Activity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  protected static class ViewUnbinder<T extends UserRegisterStep1Activity> implements Unbinder {
    protected T target;

    protected ViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // A required lookup fails with the quoted field name when its view is missing or of another
      // type.
      target.userPhone = finder.findRequiredViewAsType(source, R.id.user_phone, "field 'userPhone'", ClearEditText.class);
      target.getAuthcodeBtn = finder.findRequiredViewAsType(source, R.id.get_authcode_btn, "field 'getAuthcodeBtn'", Button.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.userPhone = null;
      target.getAuthcodeBtn = null;

      this.target = null;
    }
  }
}
