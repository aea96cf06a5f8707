/*
 * Connects the password-recovery first step's phone field and code button to the activity's fields
 * and clears them on unbind. Both lookups are required by resource id and type, and unbind nulls
 * both fields and then the target, so a second unbind throws.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;

/**
 * 找回密码第一步
 */

public class UserFindPwdStep1Activity$$ViewBinder<T extends UserFindPwdStep1Activity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Each call builds a new binding; the returned Unbinder is the only way to clear it.
        return new FindPwdStep1Binding<>(target, finder, source);
    }

    protected static class FindPwdStep1Binding<T extends UserFindPwdStep1Activity> implements Unbinder {
        protected T target;

        protected FindPwdStep1Binding(T target, Finder finder, Object source) {
            this.target = target;

            target.userPhoneEdit = finder.findRequiredViewAsType(source, R.id.user_phone_edit,
                    "field 'userPhoneEdit'", ClearEditText.class);
            target.getAuthcodeBtn = finder.findRequiredViewAsType(source, R.id.get_authcode_btn,
                    "field 'getAuthcodeBtn'", Button.class);
        }

        @Override
        public void unbind() {
            // A null target means this binding was already unbound, so a repeat call throws.
            if (null == target) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.userPhoneEdit = null;
            target.getAuthcodeBtn = null;
            target = null;
        }
    }
}
