/*
 * Butter Knife binder for AboutUsActivity: bind creates an unbinder whose constructor looks up two
 * required views in source and assigns them to the activity's fields, and unbind later clears
 * those fields and the stored target.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new ActivityUnbinder<>(target, finder, source);
    }

    protected static class ActivityUnbinder<T extends AboutUsActivity> implements Unbinder {
        protected T target;

        protected ActivityUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails when the id is missing or the view has another type,
            // naming the quoted field in its message, so the layout and the field types must
            // agree.
            target.mTvVersion = finder.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
            target.mRlXieyi = finder.findRequiredViewAsType(source, R.id.rl_xieyi, "field 'mRlXieyi'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind call throws instead of doing nothing, so each binding must be
            // unbound only once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTvVersion = null;
            target.mRlXieyi = null;

            // Dropping the reference releases the activity and marks this unbinder as used.
            this.target = null;
        }
    }
}
