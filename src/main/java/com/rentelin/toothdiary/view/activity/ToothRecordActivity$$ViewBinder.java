/*
 * Wires ToothRecordActivity's view fields to the views in its layout and clears them again. bind
 * hands off to RecordBinding, whose constructor looks up each required id in source, casts it to
 * the field's type and stores it on the target. unbind later nulls those fields and drops the
 * target, so each binding can be cleared once.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;

public class ToothRecordActivity$$ViewBinder<T extends ToothRecordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each call makes a new binding object, and the returned Unbinder is the only handle for
    // clearing these fields later.
    return new RecordBinding<>(target, finder, source);
  }

  /**
   * Holds the target so unbind can reach the same activity; a null target marks the binding as
   * already cleared.
   */
  protected static class RecordBinding<T extends ToothRecordActivity> implements Unbinder {
    protected T target;

    protected RecordBinding(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails rather than returning null when the id is missing or the view
      // is of another type, and the quoted string names the field in that failure message.
      target.recordTypeTxt = finder.findRequiredViewAsType(source, R.id.record_type, "field 'recordTypeTxt'", TextView.class);
      target.recordTypeLayout = finder.findRequiredViewAsType(source, R.id.record_type_layout, "field 'recordTypeLayout'", RelativeLayout.class);
      target.beginTimeLabel = finder.findRequiredViewAsType(source, R.id.begin_time_label, "field 'beginTimeLabel'", TextView.class);
      target.beginTimeTxt = finder.findRequiredViewAsType(source, R.id.begin_time_txt, "field 'beginTimeTxt'", TextView.class);
      target.beginTimeLayout = finder.findRequiredViewAsType(source, R.id.begin_time_layout, "field 'beginTimeLayout'", RelativeLayout.class);
      target.endTimeTxt = finder.findRequiredViewAsType(source, R.id.end_time_txt, "field 'endTimeTxt'", TextView.class);
      target.endTimeLayout = finder.findRequiredViewAsType(source, R.id.end_time_layout, "field 'endTimeLayout'", RelativeLayout.class);
      target.submitBtn = finder.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", Button.class);
      target.beginTimeIcon = finder.findRequiredViewAsType(source, R.id.begin_time_icon, "field 'beginTimeIcon'", IconFontView.class);
      target.endTimeIcon = finder.findRequiredViewAsType(source, R.id.end_time_icon, "field 'endTimeIcon'", IconFontView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call throws here, because the first one sets target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recordTypeTxt = null;
      target.recordTypeLayout = null;
      target.beginTimeLabel = null;
      target.beginTimeTxt = null;
      target.beginTimeLayout = null;
      target.endTimeTxt = null;
      target.endTimeLayout = null;
      target.submitBtn = null;
      target.beginTimeIcon = null;
      target.endTimeIcon = null;

      this.target = null;
    }
  }
}
