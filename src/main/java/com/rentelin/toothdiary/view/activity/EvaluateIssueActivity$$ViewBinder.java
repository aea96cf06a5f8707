/*
 * Connects EvaluateIssueActivity's twelve view fields to the views of a layout through
 * ButterKnife's Finder, and clears them again on unbind. bind hands the work to a nested binder
 * whose constructor looks up every field at once, so a missing id or a view of the wrong type
 * fails at bind time rather than at first use. unbind nulls the same twelve fields and then the
 * binder's own target reference, which lets each binder be unbound exactly once.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v4.widget.NestedScrollView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.image.EditPickImgView;
import com.rentelin.toothdiary.view.widget.ratingbar.RatingBar;

public class EvaluateIssueActivity$$ViewBinder<T extends EvaluateIssueActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups run inside the constructor, so the returned Unbinder already holds fully bound
    // fields.
    return new EvaluateIssueActivityBinder<>(target, finder, source);
  }

  protected static class EvaluateIssueActivityBinder<T extends EvaluateIssueActivity> implements Unbinder {
    protected T target;

    /**
     * source is the object searched for each id; the quoted field text only names the field in the
     * error ButterKnife raises when a required view is absent or has another type.
     */
    protected EvaluateIssueActivityBinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mll = finder.findRequiredViewAsType(source, R.id.ll, "field 'mll'", LinearLayout.class);
      target.tvFuzhu = finder.findRequiredViewAsType(source, R.id.tv_fuzhu, "field 'tvFuzhu'", TextView.class);
      target.contentEdt = finder.findRequiredViewAsType(source, R.id.content_edt, "field 'contentEdt'", EditText.class);
      target.scrollView = finder.findRequiredViewAsType(source, R.id.create_repic_scrollView, "field 'scrollView'", NestedScrollView.class);
      target.editPickImgView = finder.findRequiredViewAsType(source, R.id.edit_pick_img_view, "field 'editPickImgView'", EditPickImgView.class);
      target.mIvLogo = finder.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
      target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
      target.mTvPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
      target.mRlProduct = finder.findRequiredViewAsType(source, R.id.rl_product, "field 'mRlProduct'", RelativeLayout.class);
      target.mHjStar = finder.findRequiredViewAsType(source, R.id.hj_star, "field 'mHjStar'", RatingBar.class);
      target.mFwStar = finder.findRequiredViewAsType(source, R.id.fw_star, "field 'mFwStar'", RatingBar.class);
      target.mXgStar = finder.findRequiredViewAsType(source, R.id.xg_star, "field 'mXgStar'", RatingBar.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mll = null;
      target.tvFuzhu = null;
      target.contentEdt = null;
      target.scrollView = null;
      target.editPickImgView = null;
      target.mIvLogo = null;
      target.mTvTitle = null;
      target.mTvPrice = null;
      target.mRlProduct = null;
      target.mHjStar = null;
      target.mFwStar = null;
      target.mXgStar = null;

      // Dropping the reference releases the activity and arms the null check above for any repeat
      // call.
      this.target = null;
    }
  }
}
