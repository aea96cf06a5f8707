/*
 * Binds the five views of the video author page (title text, back area, search icon, list and
 * refresh layout) into the activity's fields and nulls them again on unbind; bind hands all
 * lookups to the unbinder's constructor.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VideoUserActivity$$ViewBinder<T extends VideoUserActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new VideoUserUnbinder<>(target, finder, source);
  }

  protected static class VideoUserUnbinder<T extends VideoUserActivity> implements Unbinder {
    /**
     * Non-null from bind until unbind; unbind nulls it so that a second call fails.
     */
    protected T target;

    protected VideoUserUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Required lookups: a missing id or a view of another type makes the finder throw, with the
      // quoted field name in the message.
      target.mTitleContentTxts = finder.findRequiredViewAsType(source, R.id.title_content_txts, "field 'mTitleContentTxts'", TextView.class);
      target.mTitleLeftActions = finder.findRequiredViewAsType(source, R.id.title_left_actions, "field 'mTitleLeftActions'", LinearLayout.class);
      target.mSeachIcon = finder.findRequiredViewAsType(source, R.id.seach_icon, "field 'mSeachIcon'", IconFontView.class);
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing the fields means the activity no longer holds these views after unbinding.
      target.mTitleContentTxts = null;
      target.mTitleLeftActions = null;
      target.mSeachIcon = null;
      target.recyclerView = null;
      target.pullRefreshLayout = null;

      this.target = null;
    }
  }
}
