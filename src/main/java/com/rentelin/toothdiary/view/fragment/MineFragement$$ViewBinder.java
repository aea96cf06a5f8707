/*
 * Connects MineFragement's profile views and menu rows to the fragment. The constructor looks up
 * six views into the target's fields. It gives twelve clickable views a listener that forwards
 * each click to target.onClick, which tells them apart by id. The binder keeps its own reference
 * to each clickable view only so that unbind can remove those listeners. unbind then clears the
 * target's fields and the stored target, and after that the binder cannot be unbound again.
 */
package com.rentelin.toothdiary.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;

public class MineFragement$$ViewBinder<T extends MineFragement> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MineFragement> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can reach the same views and detach their listeners; for most of them the
     * target has no field.
     */
    private View userHeaderView;
    private View userCenterView;
    private View focusLayoutView;
    private View fansLayoutView;
    private View editLayoutView;
    private View collectLayoutView;
    private View settingLayoutView;
    private View guanzhuLayoutView;
    private View feedbackLayoutView;
    private View orderLayoutView;
    private View callLayoutView;
    private View likeLayoutView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The avatar is the one view used both as a field and as a click source, so it is looked up
      // once and then cast. The description names both uses for the error thrown when the id is
      // absent.
      view = finder.findRequiredView(source, R.id.iv_user, "field 'userHeaderImg' and method 'onClick'");
      target.userHeaderImg = finder.castView(view, R.id.iv_user, "field 'userHeaderImg'");
      userHeaderView = view;
      // The debouncing listener drops further taps until the main thread has moved past the
      // current click, so a fast double tap runs onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Every listener passes the clicked view through, so onClick must sort entries by view
          // id.
          target.onClick(p0);
        }
      });
      // Display-only views are looked up by type with no listener; the lookup throws if the id is
      // missing or the type differs.
      target.nicknameTxt = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'nicknameTxt'", TextView.class);
      target.attentionCount = finder.findRequiredViewAsType(source, R.id.attention_count, "field 'attentionCount'", TextView.class);
      target.fansCount = finder.findRequiredViewAsType(source, R.id.fans_count, "field 'fansCount'", TextView.class);
      target.likeCount = finder.findRequiredViewAsType(source, R.id.like_count, "field 'likeCount'", TextView.class);
      target.tvToothDate = finder.findRequiredViewAsType(source, R.id.tv_tooth_date, "field 'tvToothDate'", TextView.class);
      // The remaining rows have no field on the target, so their descriptions mention only the
      // click method.
      view = finder.findRequiredView(source, R.id.tv_user_center, "method 'onClick'");
      userCenterView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.focus_layout, "method 'onClick'");
      focusLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.fans_layout, "method 'onClick'");
      fansLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_edit, "method 'onClick'");
      editLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_collect, "method 'onClick'");
      collectLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_set, "method 'onClick'");
      settingLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_guanzhu, "method 'onClick'");
      guanzhuLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_feedback, "method 'onClick'");
      feedbackLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_order, "method 'onClick'");
      orderLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_call, "method 'onClick'");
      callLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_like, "method 'onClick'");
      likeLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // Unbinding twice throws, because target is set to null at the end of the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.userHeaderImg = null;
      target.nicknameTxt = null;
      target.attentionCount = null;
      target.fansCount = null;
      target.likeCount = null;
      target.tvToothDate = null;

      // Listeners are detached before the references are dropped, so these views stop calling into
      // the fragment.
      userHeaderView.setOnClickListener(null);
      userHeaderView = null;
      userCenterView.setOnClickListener(null);
      userCenterView = null;
      focusLayoutView.setOnClickListener(null);
      focusLayoutView = null;
      fansLayoutView.setOnClickListener(null);
      fansLayoutView = null;
      editLayoutView.setOnClickListener(null);
      editLayoutView = null;
      collectLayoutView.setOnClickListener(null);
      collectLayoutView = null;
      settingLayoutView.setOnClickListener(null);
      settingLayoutView = null;
      guanzhuLayoutView.setOnClickListener(null);
      guanzhuLayoutView = null;
      feedbackLayoutView.setOnClickListener(null);
      feedbackLayoutView = null;
      orderLayoutView.setOnClickListener(null);
      orderLayoutView = null;
      callLayoutView.setOnClickListener(null);
      callLayoutView = null;
      likeLayoutView.setOnClickListener(null);
      likeLayoutView = null;

      target = null;
    }
  }
}
