/*
 * Binds the seven view fields of TuiReasonActivity to their layout ids and later clears them. bind
 * hands back a Binding that does every lookup in its constructor. unbind nulls each field and then
 * the stored target, so each Binding can be unbound once.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class TuiReasonActivity$$ViewBinder<T extends TuiReasonActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The Binding does all its lookups while it is being built, so the returned Unbinder already
    // has every field set.
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends TuiReasonActivity> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails on a missing view or a wrong type, and the quoted field name
      // is used in that error text, so a layout without one of these ids stops binding here.
      target.mIvPointZfb = finder.findRequiredViewAsType(source, R.id.iv_point_zfb, "field 'mIvPointZfb'", ImageView.class);
      target.mRlZfb = finder.findRequiredViewAsType(source, R.id.rl_zfb, "field 'mRlZfb'", RelativeLayout.class);
      target.mIvPointWx = finder.findRequiredViewAsType(source, R.id.iv_point_wx, "field 'mIvPointWx'", ImageView.class);
      target.mRlWx = finder.findRequiredViewAsType(source, R.id.rl_wx, "field 'mRlWx'", RelativeLayout.class);
      target.mIvPointHb = finder.findRequiredViewAsType(source, R.id.iv_point_hb, "field 'mIvPointHb'", ImageView.class);
      target.mRlHb = finder.findRequiredViewAsType(source, R.id.rl_hb, "field 'mRlHb'", RelativeLayout.class);
      target.mSureBtn = finder.findRequiredViewAsType(source, R.id.sure_btn, "field 'mSureBtn'", Button.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled last in unbind, so a second call ends here with an exception instead of
      // nulling the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIvPointZfb = null;
      target.mRlZfb = null;
      target.mIvPointWx = null;
      target.mRlWx = null;
      target.mIvPointHb = null;
      target.mRlHb = null;
      target.mSureBtn = null;

      this.target = null;
    }
  }
}
