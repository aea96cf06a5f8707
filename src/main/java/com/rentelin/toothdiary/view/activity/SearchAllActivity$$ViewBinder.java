/*
 * Binds SearchAllActivity's search field, cancel text, history list and result container to views
 * found in a source, and clears them on unbind. bind returns a SearchAllBoundViews that keeps the
 * target only until unbind. unbind nulls all four fields, and a second unbind throws because the
 * target is already gone.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.edittext.ClearEditText;

public class SearchAllActivity$$ViewBinder<T extends SearchAllActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SearchAllBoundViews<>(target, finder, source);
  }

  protected static class SearchAllBoundViews<T extends SearchAllActivity> implements Unbinder {
    protected T target;

    protected SearchAllBoundViews(T target, Finder finder, Object source) {
      this.target = target;

      // Every lookup is required: a missing id or a view of another type fails here, and the
      // quoted field name appears in the error message.
      target.searchTipEdit = finder.findRequiredViewAsType(source, R.id.search_tip_edit, "field 'searchTipEdit'", ClearEditText.class);
      target.cancelSearchTxt = finder.findRequiredViewAsType(source, R.id.cancel_search_txt, "field 'cancelSearchTxt'", TextView.class);
      target.searchRecordView = finder.findRequiredViewAsType(source, R.id.search_record_view, "field 'searchRecordView'", RecyclerView.class);
      target.articleListLayout = finder.findRequiredViewAsType(source, R.id.article_list_layout, "field 'articleListLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against unbinding twice, which would otherwise pass unnoticed because the fields
      // are already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.searchTipEdit = null;
      target.cancelSearchTxt = null;
      target.searchRecordView = null;
      target.articleListLayout = null;

      this.target = null;
    }
  }
}
