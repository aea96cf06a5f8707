/*
 * Binds the splash activity's container view when the binder is created and clears it on unbind.
 * The binder holds the target only between those two calls.
 */
package com.rentelin.toothdiary.view.activity;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SplashBinder<>(target, finder, source);
  }

  protected static class SplashBinder<T extends SplashActivity> implements Unbinder {
    protected T target;

    protected SplashBinder(T target, Finder finder, Object source) {
      this.target = target;

      // This is a required lookup, so the layout must contain rl_splash as a RelativeLayout.
      target.mSplashContainer = finder.findRequiredViewAsType(source, R.id.rl_splash, "field 'mSplashContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws rather than silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSplashContainer = null;

      this.target = null;
    }
  }
}
