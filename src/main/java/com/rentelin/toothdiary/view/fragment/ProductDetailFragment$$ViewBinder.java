/*
 * Binds the fragment's web view field by id during bind and sets it back to null on unbind. A
 * second unbind call throws IllegalStateException.
 */
package com.rentelin.toothdiary.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.TRSWebView;

public class ProductDetailFragment$$ViewBinder<T extends ProductDetailFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ProductDetailUnbinder<>(target, finder, source);
  }

  protected static class ProductDetailUnbinder<T extends ProductDetailFragment> implements Unbinder {
    protected T target;

    protected ProductDetailUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Uses the required-view lookup, so the layout must contain R.id.webview of type TRSWebView.
      target.mWebview = finder.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", TRSWebView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mWebview = null;

      this.target = null;
    }
  }
}
