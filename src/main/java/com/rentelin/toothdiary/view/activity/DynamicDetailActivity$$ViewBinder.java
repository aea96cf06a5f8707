/*
 * Connects the detail activity's view fields to views found by resource id, and later disconnects
 * them. bind returns a new binding object. Its constructor looks up every required view through
 * the Finder, casts it to the field's declared type and assigns it straight into the target's
 * package-visible fields. unbind sets those same fields to null and drops the target. A second
 * unbind call therefore fails rather than silently doing nothing.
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

public class DynamicDetailActivity$$ViewBinder<T extends com.rentelin.toothdiary.view.activity.DynamicDetailActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Each call creates a separate binding. All lookups happen at once inside its constructor,
        // so a missing or mistyped view surfaces during bind, not on first use.
        return new DynamicDetailBinding<>(target, finder, source);
    }

    protected static class DynamicDetailBinding<T extends com.rentelin.toothdiary.view.activity.DynamicDetailActivity> implements Unbinder {
        /**
         * The held target is how unbind reaches the same fields. It is also the marker for whether
         * the bindings are still live: null means already cleared.
         */
        protected T target;

        protected DynamicDetailBinding(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType throws when the id is absent from the source or the view
            // cannot be cast. The quoted field text is only used to name the field in that error.
            target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
            target.pullRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
            target.editLayout = finder.findRequiredViewAsType(source, R.id.edit_layout, "field 'editLayout'", RelativeLayout.class);
            target.emojiContainerLayout = finder.findRequiredViewAsType(source, R.id.emoji_container, "field 'emojiContainerLayout'", FrameLayout.class);
            target.commentEditLayout = finder.findRequiredViewAsType(source, R.id.comment_edit_layout, "field 'commentEditLayout'", LinearLayout.class);
            target.commentEdit = finder.findRequiredViewAsType(source, R.id.comment_edit, "field 'commentEdit'", EditText.class);
            target.addEmojiTxt = finder.findRequiredViewAsType(source, R.id.add_emoji_txt, "field 'addEmojiTxt'", IconFontView.class);
            target.commentSendBtn = finder.findRequiredViewAsType(source, R.id.comment_send_btn, "field 'commentSendBtn'", Button.class);
            target.addCommentTxt = finder.findRequiredViewAsType(source, R.id.add_comment_txt, "field 'addCommentTxt'", TextView.class);
            target.favorLayout = finder.findRequiredViewAsType(source, R.id.favor_layout, "field 'favorLayout'", LinearLayout.class);
            target.favorFontView = finder.findRequiredViewAsType(source, R.id.favor_font_view, "field 'favorFontView'", ImageView.class);
            target.favorCountTxt = finder.findRequiredViewAsType(source, R.id.favor_count_txt, "field 'favorCountTxt'", TextView.class);
            target.likeBg = finder.findRequiredViewAsType(source, R.id.like_bg, "field 'likeBg'", ImageView.class);
            // The class passed here must match the view in the layout. like_font_view must be a
            // LottieAnimationView, while like_bg is only an ImageView.
            target.likeFontView = finder.findRequiredViewAsType(source, R.id.like_font_view, "field 'likeFontView'", LottieAnimationView.class);
            target.likeCountTxt = finder.findRequiredViewAsType(source, R.id.like_count_txt, "field 'likeCountTxt'", TextView.class);
            target.likeLayout = finder.findRequiredViewAsType(source, R.id.like_layout, "field 'likeLayout'", LinearLayout.class);
            target.shareLayout = finder.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Guards against a double unbind. The target is nulled at the end of the first call,
            // so a repeat call lands here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling each field lets the activity stop holding views from a hierarchy that is
            // being torn down.
            target.recyclerView = null;
            target.pullRefreshLayout = null;
            target.editLayout = null;
            target.emojiContainerLayout = null;
            target.commentEditLayout = null;
            target.commentEdit = null;
            target.addEmojiTxt = null;
            target.commentSendBtn = null;
            target.addCommentTxt = null;
            target.favorLayout = null;
            target.favorFontView = null;
            target.favorCountTxt = null;
            target.likeBg = null;
            target.likeFontView = null;
            target.likeCountTxt = null;
            target.likeLayout = null;
            target.shareLayout = null;

            // Clearing the reference last makes it the single signal that the fields were already
            // reset.
            this.target = null;
        }
    }
}
