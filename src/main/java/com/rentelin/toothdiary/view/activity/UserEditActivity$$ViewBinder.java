/*
 * Copies views from the UserEditActivity layout into the activity's fields and sends clicks on
 * three layout rows to the activity's onClick, then undoes all of it on unbind. bind only builds a
 * Binding, and the Binding's constructor does every lookup and listener setup. Binding keeps the
 * three clickable views so unbind can detach their listeners later. unbind clears the fields and
 * listeners and may run only once per Binding.
 */
package com.rentelin.toothdiary.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;

public class UserEditActivity$$ViewBinder<T extends UserEditActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups run in the Binding constructor, so the returned Unbinder is fully bound and its
    // only job left is undoing that work.
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends UserEditActivity> implements Unbinder {
    /**
     * Set to null as the last step of unbind, so a null here means the bindings are already
     * cleared.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from this row; the activity has no field
     * for it.
     */
    private View viewRlHead;

    private View viewLocationLayout;

    private View viewRlSex;

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup resolves the id against source, and the quoted text names the target
      // in the error raised when the view is absent or has another type.
      target.mIvUser = finder.findRequiredViewAsType(source, R.id.iv_user, "field 'mIvUser'", CircleImageView.class);
      target.mEtDoc = finder.findRequiredViewAsType(source, R.id.et_doc, "field 'mEtDoc'", EditText.class);
      target.mEtName = finder.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
      target.mLl = finder.findRequiredViewAsType(source, R.id.ll, "field 'mLl'", LinearLayout.class);
      target.mRlBirth = finder.findRequiredViewAsType(source, R.id.rl_birth, "field 'mRlBirth'", RelativeLayout.class);
      target.mTvTel = finder.findRequiredViewAsType(source, R.id.tv_tel, "field 'mTvTel'", TextView.class);
      target.mTvBirth = finder.findRequiredViewAsType(source, R.id.tv_birth, "field 'mTvBirth'", TextView.class);
      target.locationTv = finder.findRequiredViewAsType(source, R.id.location_tv, "field 'locationTv'", TextView.class);
      target.mTvSex = finder.findRequiredViewAsType(source, R.id.tv_sex, "field 'mTvSex'", TextView.class);
      target.mRlPhone = finder.findRequiredViewAsType(source, R.id.rl_phone, "field 'mRlPhone'", RelativeLayout.class);
      // The activity gets no field for these three rows; they only receive click listeners, all
      // routed to the one onClick, which tells them apart by view id.
      view = finder.findRequiredView(source, R.id.rl_head, "method 'onClick'");
      viewRlHead = view;
      // The debouncing listener drops extra clicks that arrive in quick succession, so a double
      // tap opens one menu.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.location_layout, "method 'onClick'");
      viewLocationLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_sex, "method 'onClick'");
      viewRlSex = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call fails here instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIvUser = null;
      target.mEtDoc = null;
      target.mEtName = null;
      target.mLl = null;
      target.mRlBirth = null;
      target.mTvTel = null;
      target.mTvBirth = null;
      target.locationTv = null;
      target.mTvSex = null;
      target.mRlPhone = null;

      // Listeners are detached before the view references are dropped; once they are nulled, there
      // is no way left to reach these views.
      viewRlHead.setOnClickListener(null);
      viewRlHead = null;
      viewLocationLayout.setOnClickListener(null);
      viewLocationLayout = null;
      viewRlSex.setOnClickListener(null);
      viewRlSex = null;

      this.target = null;
    }
  }
}
