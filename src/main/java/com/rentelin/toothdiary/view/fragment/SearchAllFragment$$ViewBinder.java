/*
 * Fills the thirteen view fields of SearchAllFragment from its layout and nulls them again on
 * unbind. There are four result lists, each with the LinearLayout the fragment hides when that
 * list is empty. There are also four "more" labels and the tv_line text view. bind only builds a
 * SearchAllUnbinder; its constructor does every lookup. unbind clears the fields and then the
 * target, so calling it twice throws an IllegalStateException.
 */
package com.rentelin.toothdiary.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class SearchAllFragment$$ViewBinder<T extends SearchAllFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SearchAllUnbinder<>(target, finder, source);
  }

  protected static class SearchAllUnbinder<T extends SearchAllFragment> implements Unbinder {
    protected T target;

    protected SearchAllUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup throws if its id is missing from the layout or the view is not of the
      // expected type, so the layout must contain all thirteen ids.
      target.mRvArticle = finder.findRequiredViewAsType(source, R.id.rv_article, "field 'mRvArticle'", RecyclerView.class);
      target.mLlArticle = finder.findRequiredViewAsType(source, R.id.ll_article, "field 'mLlArticle'", LinearLayout.class);
      target.mRvVideo = finder.findRequiredViewAsType(source, R.id.rv_video, "field 'mRvVideo'", RecyclerView.class);
      target.mLlVideo = finder.findRequiredViewAsType(source, R.id.ll_video, "field 'mLlVideo'", LinearLayout.class);
      target.mRvWenda = finder.findRequiredViewAsType(source, R.id.rv_wenda, "field 'mRvWenda'", RecyclerView.class);
      target.mLlWenda = finder.findRequiredViewAsType(source, R.id.ll_wenda, "field 'mLlWenda'", LinearLayout.class);
      target.mRvDynamic = finder.findRequiredViewAsType(source, R.id.rv_dynamic, "field 'mRvDynamic'", RecyclerView.class);
      target.mLlDynamic = finder.findRequiredViewAsType(source, R.id.ll_dynamic, "field 'mLlDynamic'", LinearLayout.class);
      target.tv_more_article = finder.findRequiredViewAsType(source, R.id.tv_more_article, "field 'tv_more_article'", TextView.class);
      target.tv_more_video = finder.findRequiredViewAsType(source, R.id.tv_more_video, "field 'tv_more_video'", TextView.class);
      target.tv_more_wenda = finder.findRequiredViewAsType(source, R.id.tv_more_wenda, "field 'tv_more_wenda'", TextView.class);
      target.tv_more_dynamic = finder.findRequiredViewAsType(source, R.id.tv_more_dynamic, "field 'tv_more_dynamic'", TextView.class);
      target.tv_line = finder.findRequiredViewAsType(source, R.id.tv_line, "field 'tv_line'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling every field drops the fragment's references to the view tree once it is no longer
      // shown.
      target.mRvArticle = null;
      target.mLlArticle = null;
      target.mRvVideo = null;
      target.mLlVideo = null;
      target.mRvWenda = null;
      target.mLlWenda = null;
      target.mRvDynamic = null;
      target.mLlDynamic = null;
      target.tv_more_article = null;
      target.tv_more_video = null;
      target.tv_more_wenda = null;
      target.tv_more_dynamic = null;
      target.tv_line = null;

      this.target = null;
    }
  }
}
