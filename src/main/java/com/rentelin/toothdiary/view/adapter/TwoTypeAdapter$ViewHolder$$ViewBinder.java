/*
 * Connects each view field of TwoTypeAdapter's row holder to its view in the row and later clears
 * them again. bind creates an InnerUnbinder whose constructor does every lookup through the
 * Finder, all at once. unbind nulls the same sixteen fields and then its own target, so each
 * binding can be cleared only once.
 */
package com.rentelin.toothdiary.view.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.jzvd.JZVideoPlayerStandard;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;

public class TwoTypeAdapter$ViewHolder$$ViewBinder<T extends TwoTypeAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // source is the row view that TwoTypeAdapter.ViewHolder passes to ButterKnife.bind.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TwoTypeAdapter.ViewHolder> implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the bindings as cleared.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws when the id is missing from the source or the view is not of
      // the given class, naming the quoted field in its message, so every id here must stay in the
      // row layout with a matching view type.
      target.mPhotoImg = finder.findRequiredViewAsType(source, R.id.photo_img, "field 'mPhotoImg'", ImageView.class);
      target.mVideoplayer = finder.findRequiredViewAsType(source, R.id.videoplayer, "field 'mVideoplayer'", JZVideoPlayerStandard.class);
      target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
      target.mTvDesc = finder.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
      target.mUserHeaderImg = finder.findRequiredViewAsType(source, R.id.user_header_img, "field 'mUserHeaderImg'", CircleImageView.class);
      target.mUserNameTxt = finder.findRequiredViewAsType(source, R.id.user_name_txt, "field 'mUserNameTxt'", TextView.class);
      target.mTvComCount = finder.findRequiredViewAsType(source, R.id.tv_com_count, "field 'mTvComCount'", TextView.class);
      target.mIconCom = finder.findRequiredViewAsType(source, R.id.icon_com, "field 'mIconCom'", IconFontView.class);
      target.mTvMore = finder.findRequiredViewAsType(source, R.id.tv_more, "field 'mTvMore'", TextView.class);
      target.mTvLikeCount = finder.findRequiredViewAsType(source, R.id.tv_like_count, "field 'mTvLikeCount'", TextView.class);
      target.mIconLike = finder.findRequiredViewAsType(source, R.id.icon_like, "field 'mIconLike'", IconFontView.class);
      target.mTvShareCount = finder.findRequiredViewAsType(source, R.id.tv_share_count, "field 'mTvShareCount'", TextView.class);
      target.mRlTip = finder.findRequiredViewAsType(source, R.id.rl_tip, "field 'mRlTip'", RelativeLayout.class);
      target.ll_layout = finder.findRequiredViewAsType(source, R.id.ll_layout, "field 'll_layout'", LinearLayout.class);
      target.rl_user = finder.findRequiredViewAsType(source, R.id.rl_user, "field 'rl_user'", RelativeLayout.class);
      target.tvFlag = finder.findRequiredViewAsType(source, R.id.tv_flag, "field 'tvFlag'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fields drops the holder's references to the row's views.
      target.mPhotoImg = null;
      target.mVideoplayer = null;
      target.mTvTitle = null;
      target.mTvDesc = null;
      target.mUserHeaderImg = null;
      target.mUserNameTxt = null;
      target.mTvComCount = null;
      target.mIconCom = null;
      target.mTvMore = null;
      target.mTvLikeCount = null;
      target.mIconLike = null;
      target.mTvShareCount = null;
      target.mRlTip = null;
      target.ll_layout = null;
      target.rl_user = null;
      target.tvFlag = null;

      this.target = null;
    }
  }
}
