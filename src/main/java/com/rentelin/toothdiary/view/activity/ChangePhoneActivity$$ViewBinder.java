/*
 * Connects a ChangePhoneActivity to its layout. bind creates a Binding that finds the phone and
 * code ClearEditText inputs and the two Buttons in source, assigns them to the activity's fields
 * and forwards both buttons' clicks to onClick. unbind clears every field and listener and may run
 * only once per Binding.
 */
package com.rentelin.toothdiary.view.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;

public class ChangePhoneActivity$$ViewBinder<T extends ChangePhoneActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // A fresh Binding per call; the returned Unbinder is the only handle for releasing these
    // views.
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends ChangePhoneActivity> implements Unbinder {
    protected T target;

    /**
     * Held so unbind can remove the listener even after target.mBindBtn has been set to null.
     */
    private View bindButtonView;

    private View codeButtonView;

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      target.mUserPhoneEdit = finder.findRequiredViewAsType(source, R.id.user_phone_edit , "field 'mUserPhoneEdit'", ClearEditText.class);
      // A missing user_code_edit, or one that is not a ClearEditText, makes this lookup fail with
      // the quoted field description.
      target.mUserCodeEdit = finder.findRequiredViewAsType(source, R.id.user_code_edit , "field 'mUserCodeEdit'", ClearEditText.class);
      codeButtonView = finder.findRequiredView(source, R.id.code_btn , "field 'mCodeBtn' and method 'onClick'");
      target.mCodeBtn = (Button) finder.castView(codeButtonView, R.id.code_btn , "field 'mCodeBtn'");
      codeButtonView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      bindButtonView = finder.findRequiredView(source, R.id.bind_btn , "field 'mBindBtn' and method 'onClick'");
      target.mBindBtn = (Button) finder.castView(bindButtonView, R.id.bind_btn , "field 'mBindBtn'");
      // Debouncing means rapid repeat taps on the confirm button reach onClick once, not several
      // times.
      bindButtonView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks a Binding that is already released, so calling unbind twice throws
      // here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mUserPhoneEdit = null;
      target.mUserCodeEdit = null;
      target.mCodeBtn = null;
      target.mBindBtn = null;

      // Listeners go before the view fields, since each listener captures the activity through
      // target.
      codeButtonView.setOnClickListener(null);
      codeButtonView = null;
      bindButtonView.setOnClickListener(null);
      bindButtonView = null;

      this.target = null;
    }
  }
}
