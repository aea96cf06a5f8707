/*
 * Binds a JoinActivity's form views to its fields and sends clicks on the appointment-time row,
 * the age row and the submit button to the activity's onClick. On unbind it clears those fields
 * and listeners again. bind only creates a JoinActivityBinding, and that binding's constructor
 * does every lookup against the given source. The binding keeps the three clickable views so
 * unbind can detach their listeners later. Each binding can be released once.
 */
package com.rentelin.toothdiary.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;

/**
 * The returned Unbinder is the handle the caller later uses to release the fields and listeners
 * this binding sets up.
 */
public class JoinActivity$$ViewBinder<T extends JoinActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new JoinActivityBinding<>(target, finder, source);
  }

  protected static class JoinActivityBinding<T extends JoinActivity> implements Unbinder {
    protected T target;

    /**
     * This field and the next two are kept only so unbind can remove the click listener set on
     * each view.
     */
    private View appointmentTimeView;

    private View ageView;

    private View loginBtnView;

    protected JoinActivityBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup makes Butter Knife throw, with the quoted description, when the id is
      // missing from source or the view has the wrong type, so the layout must contain every id
      // bound here.
      target.mEtName = finder.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", ClearEditText.class);
      target.mEtPhone = finder.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", ClearEditText.class);
      target.mTvAppointmentTime = finder.findRequiredViewAsType(source, R.id.tv_appointment_time, "field 'mTvAppointmentTime'", TextView.class);
      // One lookup serves both the field and the click listener, which is why the description
      // names both.
      view = finder.findRequiredView(source, R.id.rl_appointment_time, "field 'mRlAppointmentTime' and method 'onClick'");
      target.mRlAppointmentTime = finder.castView(view, R.id.rl_appointment_time, "field 'mRlAppointmentTime'");
      appointmentTimeView = view;
      // Butter Knife's debouncing listener drops a click that arrives before an earlier one has
      // been handled. All three clickable views then forward to the activity's single onClick,
      // which switches on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mTvAge = finder.findRequiredViewAsType(source, R.id.tv_age, "field 'mTvAge'", TextView.class);
      view = finder.findRequiredView(source, R.id.rl_age, "field 'mRlAge' and method 'onClick'");
      target.mRlAge = finder.castView(view, R.id.rl_age, "field 'mRlAge'");
      ageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mAa = finder.findRequiredViewAsType(source, R.id.aa, "field 'mAa'", CheckBox.class);
      target.mBb = finder.findRequiredViewAsType(source, R.id.bb, "field 'mBb'", CheckBox.class);
      target.mCc = finder.findRequiredViewAsType(source, R.id.cc, "field 'mCc'", CheckBox.class);
      target.mDd = finder.findRequiredViewAsType(source, R.id.dd, "field 'mDd'", CheckBox.class);
      target.mEe = finder.findRequiredViewAsType(source, R.id.ee, "field 'mEe'", CheckBox.class);
      target.mFf = finder.findRequiredViewAsType(source, R.id.ff, "field 'mFf'", CheckBox.class);
      target.mEtDoc = finder.findRequiredViewAsType(source, R.id.et_doc, "field 'mEtDoc'", ClearEditText.class);
      view = finder.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onClick'");
      target.mLoginBtn = finder.castView(view, R.id.login_btn, "field 'mLoginBtn'");
      loginBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mLl = finder.findRequiredViewAsType(source, R.id.ll, "field 'mLl'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      // A null target marks the binding as already released, so a second call throws instead of
      // failing on the cleared view fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mEtName = null;
      target.mEtPhone = null;
      target.mTvAppointmentTime = null;
      target.mRlAppointmentTime = null;
      target.mTvAge = null;
      target.mRlAge = null;
      target.mAa = null;
      target.mBb = null;
      target.mCc = null;
      target.mDd = null;
      target.mEe = null;
      target.mFf = null;
      target.mEtDoc = null;
      target.mLoginBtn = null;
      target.mLl = null;

      // Listeners are detached before the references are dropped, so the views no longer hold the
      // anonymous listeners and, through them, the activity.
      appointmentTimeView.setOnClickListener(null);
      appointmentTimeView = null;
      ageView.setOnClickListener(null);
      ageView = null;
      loginBtnView.setOnClickListener(null);
      loginBtnView = null;
      target = null;
    }
  }
}
