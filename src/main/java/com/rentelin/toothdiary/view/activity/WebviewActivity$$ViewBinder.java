/*
 * Attaches the four views of WebviewActivity's layout to its fields by id and detaches them again.
 * bind hands the work to BindingUnbinder, whose constructor fills the fields; its unbind nulls the
 * same fields and may run only once.
 */
package com.rentelin.toothdiary.view.activity;

import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class WebviewActivity$$ViewBinder<T extends WebviewActivity> implements ViewBinder<T> {

  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new BindingUnbinder<>(target, finder, source);
  }

  protected static class BindingUnbinder<T extends WebviewActivity> implements Unbinder {
    protected T target;

    /**
     * findRequiredViewAsType looks each id up in source and casts it to the given class; a missing
     * view or a wrong type stops binding with an exception that names the field in the quoted
     * text.
     */
    protected BindingUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mTextBeginLoading = finder.findRequiredViewAsType(source, R.id.text_beginLoading, "field 'mTextBeginLoading'", TextView.class);
      target.mTextLoading = finder.findRequiredViewAsType(source, R.id.text_Loading, "field 'mTextLoading'", TextView.class);
      target.mTextEndLoading = finder.findRequiredViewAsType(source, R.id.text_endLoading, "field 'mTextEndLoading'", TextView.class);
      target.mWebView = finder.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of clearing the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTextBeginLoading = null;
      target.mTextLoading = null;
      target.mTextEndLoading = null;
      target.mWebView = null;

      this.target = null;
    }
  }
}
