/*
 * Copies views from the inflated layout into a LoginActivity's fields and later clears them. bind
 * passes the finder, target and source to LoginActivityBindings. Its constructor looks up each
 * view by id as a required view of the field's declared type, passing a field description with
 * each lookup. The returned Unbinder's unbind sets the same nine fields back to null.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new LoginActivityBindings<>(target, finder, source);
    }

    /**
     * Holds the target between bind and unbind; a non-null target means the bindings are still
     * live.
     */
    protected static class LoginActivityBindings<T extends LoginActivity> implements Unbinder {
        protected T target;

        protected LoginActivityBindings(T target, Finder finder, Object source) {
            this.target = target;

            target.userPhoneEdit = finder.findRequiredViewAsType(source, R.id.user_phone_edit, "field 'userPhoneEdit'", ClearEditText.class);
            target.userPasswordEdit = finder.findRequiredViewAsType(source, R.id.user_password_edit, "field 'userPasswordEdit'", ClearEditText.class);
            target.codeBtn = finder.findRequiredViewAsType(source, R.id.code_btn, "field 'codeBtn'", Button.class);
            target.loginBtn = finder.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", Button.class);
            target.qqLogin = finder.findRequiredViewAsType(source, R.id.qq_login, "field 'qqLogin'", ImageView.class);
            target.wechatLogin = finder.findRequiredViewAsType(source, R.id.wechat_login, "field 'wechatLogin'", ImageView.class);
            target.sinaLogin = finder.findRequiredViewAsType(source, R.id.sina_login, "field 'sinaLogin'", ImageView.class);
            target.mIvChoose = finder.findRequiredViewAsType(source, R.id.iv_choose, "field 'mIvChoose'", ImageView.class);
            target.mLlXy = finder.findRequiredViewAsType(source, R.id.ll_xy, "field 'mLlXy'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The first unbind nulls target, so a second call on the same bindings throws here
            // instead of clearing fields again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.userPhoneEdit = null;
            target.userPasswordEdit = null;
            target.codeBtn = null;
            target.loginBtn = null;
            target.qqLogin = null;
            target.wechatLogin = null;
            target.sinaLogin = null;
            target.mIvChoose = null;
            target.mLlXy = null;

            // After this, the bindings object no longer refers to the activity.
            this.target = null;
        }
    }
}
