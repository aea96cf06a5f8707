/*
 * Binds the detail activity's annotated view fields to the views in its layout, and later detaches
 * them. bind returns a Binding, whose constructor looks up each of the eleven views by resource id
 * and assigns it to the target. unbind sets the same eleven fields back to null and then drops the
 * target, so each Binding can be cleared once.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class AskDetailActivity$$ViewBinder<T extends AskDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The returned Unbinder keeps a reference to the target until its unbind is called.
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends AskDetailActivity> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: the description string names the field in the error ButterKnife
      // raises when the id is absent from the source or the view has another type.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
      target.editLayout = finder.findRequiredViewAsType(source, R.id.edit_layout, "field 'editLayout'", RelativeLayout.class);
      target.emojiContainerLayout = finder.findRequiredViewAsType(source, R.id.emoji_container, "field 'emojiContainerLayout'", FrameLayout.class);
      target.commentEditLayout = finder.findRequiredViewAsType(source, R.id.comment_edit_layout, "field 'commentEditLayout'", LinearLayout.class);
      target.commentEdit = finder.findRequiredViewAsType(source, R.id.comment_edit, "field 'commentEdit'", EditText.class);
      target.addEmojiTxt = finder.findRequiredViewAsType(source, R.id.add_emoji_txt, "field 'addEmojiTxt'", IconFontView.class);
      target.commentSendBtn = finder.findRequiredViewAsType(source, R.id.comment_send_btn, "field 'commentSendBtn'", Button.class);
      target.mIconShare = finder.findRequiredViewAsType(source, R.id.icon_share, "field 'mIconShare'", IconFontView.class);
      target.mIconCom = finder.findRequiredViewAsType(source, R.id.icon_com, "field 'mIconCom'", IconFontView.class);
      target.mIconLike = finder.findRequiredViewAsType(source, R.id.icon_like, "field 'mIconLike'", IconFontView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call finds the target already null and throws, so unbinding twice fails loudly
      // instead of silently succeeding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.pullRefreshLayout = null;
      target.editLayout = null;
      target.emojiContainerLayout = null;
      target.commentEditLayout = null;
      target.commentEdit = null;
      target.addEmojiTxt = null;
      target.commentSendBtn = null;
      target.mIconShare = null;
      target.mIconCom = null;
      target.mIconLike = null;

      // Clearing the target last is what lets the null check above detect a repeat call.
      this.target = null;
    }
  }
}
