/*
 * Connects the answer-detail activity's view fields to the views in its layout. bind creates an
 * InnerUnbinder, whose constructor looks up each view by resource id through the Finder and
 * assigns it straight to the matching package-private field of the activity. unbind sets those
 * same fields back to null and drops the activity reference. Every @BindView field in the activity
 * needs an entry here with the same id and a compatible type.
 */
package com.rentelin.toothdiary.view.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.airbnb.lottie.LottieAnimationView;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class AnswerDetailActivity$$ViewBinder<T extends AnswerDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Binding happens eagerly in the constructor, so every listed field on the target is set by
    // the time bind returns. The returned Unbinder is the handle that later clears them.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AnswerDetailActivity> implements Unbinder {
    /**
     * Lets unbind reach the activity. It is set to null after unbinding, and that null is how a
     * repeated unbind is detected.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;
      // Each lookup is required: a missing id or a view of another type fails here with the quoted
      // field name in the message, rather than leaving a null field. The class argument must match
      // the field's declared type; for example, likeFontView is a LottieAnimationView, not an
      // ImageView.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
      target.addCommentTxt = finder.findRequiredViewAsType(source, R.id.add_comment_txt, "field 'addCommentTxt'", TextView.class);
      target.favorLayout = finder.findRequiredViewAsType(source, R.id.favor_layout, "field 'favorLayout'", LinearLayout.class);
      target.favorFontView = finder.findRequiredViewAsType(source, R.id.favor_font_view, "field 'favorFontView'", ImageView.class);
      target.favorCountTxt = finder.findRequiredViewAsType(source, R.id.favor_count_txt, "field 'favorCountTxt'", TextView.class);
      target.likeFontView = finder.findRequiredViewAsType(source, R.id.like_font_view, "field 'likeFontView'", LottieAnimationView.class);
      target.likeCountTxt = finder.findRequiredViewAsType(source, R.id.like_count_txt, "field 'likeCountTxt'", TextView.class);
      target.likeLayout = finder.findRequiredViewAsType(source, R.id.like_layout, "field 'likeLayout'", LinearLayout.class);
      target.shareLayout = finder.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", LinearLayout.class);
      target.commentEdit = finder.findRequiredViewAsType(source, R.id.comment_edit, "field 'commentEdit'", EditText.class);
      target.addEmojiTxt = finder.findRequiredViewAsType(source, R.id.add_emoji_txt, "field 'addEmojiTxt'", IconFontView.class);
      target.emojiContainerLayout = finder.findRequiredViewAsType(source, R.id.emoji_container, "field 'emojiContainerLayout'", FrameLayout.class);
      target.commentSendBtn = finder.findRequiredViewAsType(source, R.id.comment_send_btn, "field 'commentSendBtn'", Button.class);
      target.commentEditLayout = finder.findRequiredViewAsType(source, R.id.comment_edit_layout, "field 'commentEditLayout'", LinearLayout.class);
      target.editLayout = finder.findRequiredViewAsType(source, R.id.edit_layout, "field 'editLayout'", RelativeLayout.class);
      target.rlNoReply = finder.findRequiredViewAsType(source, R.id.rl_no_reply, "field 'rlNoReply'", RelativeLayout.class);
      target.mTvNext = finder.findRequiredViewAsType(source, R.id.tv_next, "field 'mTvNext'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call finds target null and throws, so each binding must be unbound at most once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling every view field releases the activity's references to its view tree. This list
      // mirrors the constructor's assignments one for one.
      target.recyclerView = null;
      target.pullRefreshLayout = null;
      target.addCommentTxt = null;
      target.favorLayout = null;
      target.favorFontView = null;
      target.favorCountTxt = null;
      target.likeFontView = null;
      target.likeCountTxt = null;
      target.likeLayout = null;
      target.shareLayout = null;
      target.commentEdit = null;
      target.addEmojiTxt = null;
      target.emojiContainerLayout = null;
      target.commentSendBtn = null;
      target.commentEditLayout = null;
      target.editLayout = null;
      target.rlNoReply = null;
      target.mTvNext = null;

      this.target = null;
    }
  }
}
