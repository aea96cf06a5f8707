/*
 * Connects the appointment screen's views to its fields and click handling. `bind` creates a
 * `ViewUnbinder`, whose constructor looks up each view by id in `source` and writes it into the
 * matching activity field. The time row, age row and submit button also get click listeners that
 * forward to `target.onClick`. `unbind` reverses this: it clears the fields and detaches the three
 * listeners, and it may be called only once per binding.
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
 * Typed to any `AppointmentActivity` subclass, so it can fill that class's package-visible fields
 * directly.
 */
public class AppointmentActivity$$ViewBinder<T extends AppointmentActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Returns the unbinder itself; the lookups run inside its constructor, so every field is set
    // before this returns.
    return new AppointmentActivity$$ViewBinder.ViewUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the three clickable views so `unbind` can undo exactly what the
   * constructor set up.
   */
  protected static class ViewUnbinder<T extends AppointmentActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so `unbind` can remove its click listener; the activity field points to the same
     * view object.
     */
    private View rlAppointmentTimeView;

    private View rlAgeView;

    private View loginBtnView;

    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // `findRequiredViewAsType` fails when the id is absent or the view has another type, and the
      // quoted description goes into that error message.
      target.mEtName = finder.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", ClearEditText.class);
      target.mEtPhone = finder.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", ClearEditText.class);
      target.mTvAppointmentTime = finder.findRequiredViewAsType(source, R.id.tv_appointment_time, "field 'mTvAppointmentTime'", TextView.class);
      // These clickable views are found once and then cast, because the same view object both
      // fills the field and receives the listener.
      view = finder.findRequiredView(source, R.id.rl_appointment_time, "field 'mRlAppointmentTime' and method 'onClick'");
      target.mRlAppointmentTime = (RelativeLayout) finder.castView(view, R.id.rl_appointment_time, "field 'mRlAppointmentTime'");
      rlAppointmentTimeView = view;
      // `DebouncingOnClickListener` drops rapid repeat clicks, so a double tap reaches `onClick`
      // only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mTvAge = finder.findRequiredViewAsType(source, R.id.tv_age, "field 'mTvAge'", TextView.class);
      view = finder.findRequiredView(source, R.id.rl_age, "field 'mRlAge' and method 'onClick'");
      target.mRlAge = (RelativeLayout) finder.castView(view, R.id.rl_age, "field 'mRlAge'");
      rlAgeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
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
      target.mLoginBtn = (Button) finder.castView(view, R.id.login_btn, "field 'mLoginBtn'");
      loginBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mLl = finder.findRequiredViewAsType(source, R.id.ll, "field 'mLl'", LinearLayout.class);
      target.mLlContent = finder.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means `unbind` already ran; a second call fails fast instead of nulling the
      // listener views again.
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
      target.mLlContent = null;

      // Detaching listeners stops the views' anonymous listeners from holding the activity after
      // unbinding.
      rlAppointmentTimeView.setOnClickListener(null);
      rlAppointmentTimeView = null;
      rlAgeView.setOnClickListener(null);
      rlAgeView = null;
      loginBtnView.setOnClickListener(null);
      loginBtnView = null;

      this.target = null;
    }
  }
}
