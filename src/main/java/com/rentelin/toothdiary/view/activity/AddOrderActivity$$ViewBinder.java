/*
 * Connects the views of an AddOrderActivity to its fields and sends their clicks to its onClick,
 * then undoes that work on request. bind makes a new AddOrderUnbinder, whose constructor does
 * every lookup against the given source through the Finder. findRequiredView fails when an id is
 * absent, so every view listed here must exist in the layout. Six of the views also get a
 * DebouncingOnClickListener. The unbinder keeps its own reference to each of those six, so unbind
 * can still detach the listeners after it has nulled the target's fields, and it can run only
 * once.
 */
package com.rentelin.toothdiary.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;

/**
 * Generic over T, so a subclass of AddOrderActivity gets the same bindings. It holds no state, and
 * each bind call produces a separate unbinder.
 */
public class AddOrderActivity$$ViewBinder<T extends AddOrderActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new AddOrderActivity$$ViewBinder.AddOrderUnbinder<>(target, finder, source);
  }

  /**
   * Owns the bindings made for one target. The target field is nulled by unbind and also serves as
   * the flag that the bindings were already cleared.
   */
  protected static class AddOrderUnbinder<T extends AddOrderActivity> implements Unbinder {
    protected T target;

    /**
     * Copies are kept only for the clickable views. unbind nulls the target's fields first, so
     * these copies are what it uses to remove the listeners; views without a click handler need
     * none.
     */
    private View tvAddView;

    private View tvJianView;

    private View rlQuanView;

    private View rlZfbView;

    private View rlWxView;

    private View payBtnView;

    protected AddOrderUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView and castView are used as two steps because the raw View is needed again
      // below for its listener. The description string is what the resulting error names if the id
      // is missing or the type does not match.
      view = finder.findRequiredView(source, R.id.tv_add, "field 'mTvAdd' and method 'onClick'");
      target.mTvAdd = finder.castView(view, R.id.tv_add, "field 'mTvAdd'");
      tvAddView = view;
      // DebouncingOnClickListener drops clicks that come in quick succession, so a fast double tap
      // reaches onClick once. Every listener passes the clicked view through, and onClick tells
      // them apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // Views without a click handler are looked up and cast in one step and need no copy kept.
      target.mEtNum = finder.findRequiredViewAsType(source, R.id.et_num, "field 'mEtNum'", EditText.class);
      view = finder.findRequiredView(source, R.id.tv_jian, "field 'mTvJian' and method 'onClick'");
      target.mTvJian = finder.castView(view, R.id.tv_jian, "field 'mTvJian'");
      tvJianView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mTvXioaji = finder.findRequiredViewAsType(source, R.id.tv_xioaji, "field 'mTvXioaji'", TextView.class);
      target.mTvQuan = finder.findRequiredViewAsType(source, R.id.tv_quan, "field 'mTvQuan'", TextView.class);
      view = finder.findRequiredView(source, R.id.rl_quan, "field 'mRlQuan' and method 'onClick'");
      target.mRlQuan = finder.castView(view, R.id.rl_quan, "field 'mRlQuan'");
      rlQuanView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mTvZon = finder.findRequiredViewAsType(source, R.id.tv_zon, "field 'mTvZon'", TextView.class);
      target.mTvTel = finder.findRequiredViewAsType(source, R.id.tv_tel, "field 'mTvTel'", TextView.class);
      target.mIconZfb = finder.findRequiredViewAsType(source, R.id.icon_zfb, "field 'mIconZfb'", CircleImageView.class);
      view = finder.findRequiredView(source, R.id.rl_zfb, "field 'mRlZfb' and method 'onClick'");
      target.mRlZfb = finder.castView(view, R.id.rl_zfb, "field 'mRlZfb'");
      rlZfbView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mIconWx = finder.findRequiredViewAsType(source, R.id.icon_wx, "field 'mIconWx'", CircleImageView.class);
      view = finder.findRequiredView(source, R.id.rl_wx, "field 'mRlWx' and method 'onClick'");
      target.mRlWx = finder.castView(view, R.id.rl_wx, "field 'mRlWx'");
      rlWxView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.pay_btn, "field 'mPayBtn' and method 'onClick'");
      target.mPayBtn = finder.castView(view, R.id.pay_btn, "field 'mPayBtn'");
      payBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call fails here before it touches any view again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Drops the target's references to every bound view, clickable or not.
      target.mTvAdd = null;
      target.mEtNum = null;
      target.mTvJian = null;
      target.mTvXioaji = null;
      target.mTvQuan = null;
      target.mRlQuan = null;
      target.mTvZon = null;
      target.mTvTel = null;
      target.mIconZfb = null;
      target.mRlZfb = null;
      target.mIconWx = null;
      target.mRlWx = null;
      target.mPayBtn = null;

      // Each listener was created with a reference to the target, so it is removed from its view
      // before the copy is dropped.
      tvAddView.setOnClickListener(null);
      tvAddView = null;
      tvJianView.setOnClickListener(null);
      tvJianView = null;
      rlQuanView.setOnClickListener(null);
      rlQuanView = null;
      rlZfbView.setOnClickListener(null);
      rlZfbView = null;
      rlWxView.setOnClickListener(null);
      rlWxView = null;
      payBtnView.setOnClickListener(null);
      payBtnView = null;

      // Cleared last, so the null check above marks this unbinder as spent.
      this.target = null;
    }
  }
}
