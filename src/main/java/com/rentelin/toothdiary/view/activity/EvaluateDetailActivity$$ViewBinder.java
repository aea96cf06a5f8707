/*
 * Binds the activity's twelve view fields from a layout lookup and later clears them. bind creates
 * an unbinder whose constructor resolves each id through the Finder and assigns the typed view to
 * the matching field on the target. unbind nulls those same fields and then drops its own
 * reference to the target, so calling it a second time throws.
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

public class EvaluateDetailActivity$$ViewBinder<T extends EvaluateDetailActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object object) {
        // The object argument is the lookup source and is passed straight to the Finder. The
        // returned Unbinder is the only handle for clearing these fields later.
        return new EvaluateDetailUnbinder<>(target, finder, object);
    }

    protected static class EvaluateDetailUnbinder<T extends EvaluateDetailActivity> implements Unbinder {
        /**
         * Holds the target from construction until the first unbind. Null afterwards marks the
         * bindings as already cleared.
         */
        protected T activity;

        protected EvaluateDetailUnbinder(T target, Finder finder, Object object) {
            this.activity = target;
            // findRequiredViewAsType fails when the id is missing or the view has another type.
            // The quoted description names the field in that failure message.
            target.recyclerView = finder.findRequiredViewAsType(object, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
            target.pullRefreshLayout = finder.findRequiredViewAsType(object, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", RefreshLayout.class);
            target.editLayout = finder.findRequiredViewAsType(object, R.id.edit_layout, "field 'editLayout'", RelativeLayout.class);
            target.emojiContainerLayout = finder.findRequiredViewAsType(object, R.id.emoji_container, "field 'emojiContainerLayout'", FrameLayout.class);
            target.commentEditLayout = finder.findRequiredViewAsType(object, R.id.comment_edit_layout, "field 'commentEditLayout'", LinearLayout.class);
            target.writeCommentLayout = finder.findRequiredViewAsType(object, R.id.write_comment_layout, "field 'writeCommentLayout'", LinearLayout.class);
            target.commentEdit = finder.findRequiredViewAsType(object, R.id.comment_edit, "field 'commentEdit'", EditText.class);
            target.addEmojiTxt = finder.findRequiredViewAsType(object, R.id.add_emoji_txt, "field 'addEmojiTxt'", IconFontView.class);
            target.commentSendBtn = finder.findRequiredViewAsType(object, R.id.comment_send_btn, "field 'commentSendBtn'", Button.class);
            target.mIconShare = finder.findRequiredViewAsType(object, R.id.icon_share, "field 'mIconShare'", IconFontView.class);
            target.mIconCom = finder.findRequiredViewAsType(object, R.id.icon_com, "field 'mIconCom'", IconFontView.class);
            target.mIconLike = finder.findRequiredViewAsType(object, R.id.icon_like, "field 'mIconLike'", IconFontView.class);
        }

        @Override
        public void unbind() {
            T target = this.activity;
            // A second unbind finds the reference already null and throws instead of nulling
            // fields on an activity it no longer tracks.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.recyclerView = null;
                target.pullRefreshLayout = null;
                target.editLayout = null;
                target.emojiContainerLayout = null;
                target.commentEditLayout = null;
                target.writeCommentLayout = null;
                target.commentEdit = null;
                target.addEmojiTxt = null;
                target.commentSendBtn = null;
                target.mIconShare = null;
                target.mIconCom = null;
                target.mIconLike = null;
                // Cleared last, after every field, so the guard above trips only once all bindings
                // are gone.
                this.activity = null;
            }
        }
    }
}
