/*
 * Binds each top-level comment into a row of the comment list, showing the avatar, nickname, time,
 * emoji-rendered text, a like control and the comment's reply tree flattened into one vertical
 * layout. Taps and long presses on a comment or reply open a one-item delete sheet when the viewer
 * is a special user or the comment's author. Otherwise a tap goes to the registered
 * OnCommentClickListener. Deleting and liking both post to the server and, only on success, change
 * the shared entity objects and the data list before notifyDataChanged rebinds the rows.
 * setRecyclerView must be called before a like can succeed, since that callback uses the stored
 * RecyclerView; setCountView is optional.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.DateUtil;
import com.android.only.core.util.ToastUtils;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.http.api.ApiUrls;
import com.rentelin.toothdiary.common.http.callback.ErrorHandlingCallback;
import com.rentelin.toothdiary.common.http.model.LzyResponse;
import com.rentelin.toothdiary.common.util.LogUtils;
import com.rentelin.toothdiary.common.util.PreferenceCache;
import com.rentelin.toothdiary.model.entity.CommentEntity;
import com.rentelin.toothdiary.view.activity.UserCenterActivity;
import com.rentelin.toothdiary.view.widget.dialog.ActionSheetDialog2;
import com.rentelin.toothdiary.view.widget.dialog.OnItemSelectedListener;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.tb.emoji.EmojiUtil;

import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

public class CommentAdapter extends CommonAdapter<CommentEntity>{

    /**
     * Lets the anonymous click listeners call notifyDataChanged() on this adapter without a qualified this.
     */
    private final CommentAdapter selfAdapter = this;

    /**
     * Receives taps on comments or replies that the viewer may not delete. The position is the row
     * of the top-level comment, even when the tapped item is a nested reply.
     */
    public interface OnCommentClickListener {
        /**
         * 评论被点击
         *
         * @param position item所在position
         * @param comment  评论
         */
        void onCommentClick(int position, CommentEntity comment);
    }

    /**
     * Null until set. A tap on a comment the viewer may not delete does nothing while this is
     * null.
     */
    private OnCommentClickListener onCommentClickListener;

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    public CommentAdapter(Context context, List<CommentEntity> data) {
        super(context, R.layout.item_comment, data);
    }

    /**
     * Optional label that is set to data.size() after a successful delete. Because data holds only
     * top-level comments, deleting a reply leaves the number unchanged.
     */
    private TextView countView;

    public void setCountView(TextView countView) {
        this.countView = countView;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final CommentEntity entity, final int position) {
        // The avatar path may be relative, so it goes through toAbsoluteUrl before loading, with
        // the default icon as placeholder.
        CircleImageView headImg = holder.getView(R.id.user_header_img);
        ImageLoader.with(headImg)
                .load(toAbsoluteUrl(entity.commentUser.userHeader))
                .placeholder(R.mipmap.default_user_icon).show();
        holder.setText(R.id.user_name_txt,entity.commentUser.userNick);
        // createtime is passed to java.util.Date, so it is read as epoch milliseconds.
        holder.setText(R.id.issue_time_txt,DateUtil.format(new java.util.Date(entity.createtime), DateUtil.DateStyle.MM_DD_HH_MM));
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterActivity.start(context,entity.commentUser);
            }
        });
        TextView tv_comment = holder.getView(R.id.comment_txt);
        EmojiUtil.handleEmojiText(tv_comment, entity.commentContent, context);

        LinearLayout replyLayout = holder.getView(R.id.reply_layout);
        // removeAllViews runs before the replies are added, so a recycled row does not keep
        // replies from the item it showed before.
        if (entity.replayList != null && entity.replayList.size()>0){
            replyLayout.setVisibility(View.VISIBLE);
            replyLayout.removeAllViews();
            addReplies(entity,position,replyLayout);
        }else {
            replyLayout.setVisibility(View.GONE);
        }


        //未展开时只保留首尾两条回复，并添加展开入口
        if (!entity.isShow ){
            // Example: five replies give five children, and removeViews(1, 3) leaves the first and
            // the last. The expand view is then appended after them, so it appears below the last
            // reply. With two or fewer children nothing is collapsed and no expand view is added.
            if (replyLayout.getChildCount() > 2 ){
                replyLayout.removeViews(1,replyLayout.getChildCount() - 2);

                View reply = LayoutInflater.from(context).inflate(R.layout.item_comment_show_reply, null);
                replyLayout.addView(reply);

                reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("JiaoZiVideoPlayer", "onClick: 点击了展开" );
                        // The flag lives on the entity, so the expanded state survives rebinding
                        // and view recycling; notifyDataChanged rebinds the row with every reply.
                        entity.isShow = true;
                        selfAdapter.notifyDataChanged();
                    }
                });
            }
        }


        // A tap checks delete permission first, and only a viewer who may not delete reaches the
        // listener.
        LinearLayout line = holder.getView(R.id.item_layout);
        line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除
                if (entity != null && (PreferenceCache.isSpecialUser() || PreferenceCache.isUserId(entity.commentUser.userId))) {
                    showDeleteDialog(entity);
                    return;
                }
                if (onCommentClickListener != null) {
                    onCommentClickListener.onCommentClick(position, entity);
                }
            }
        });

        //长按删除
        line.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the tap listener does not also fire
                // for the same gesture.
                onCommentLongClick(entity,false);
                return true;
            }
        });

        //点赞
        RelativeLayout rlStart = holder.getView(R.id.rl_star);
        // isLiked == 1 means the viewer has liked this comment and shows the filled icon in the
        // theme colour; any other value shows the outline icon in the secondary text colour.
        holder.setText(R.id.tv_count,""+entity.commentStars);
        IconFontView likeIcon = holder.getView(R.id.icon_like);
        likeIcon.setText(entity.isLiked == 1 ? R.string.like_fill : R.string.like);
        likeIcon.setTextColor(entity.isLiked == 1 ? context.getResources().getColor(R.color.theme_color) :  context.getResources().getColor(R.color.text_b));

        rlStart.setVisibility(View.VISIBLE);
        rlStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder is passed along so toggleLike can update this row's views directly
                // once the server answers.
                toggleLike(entity,holder);
            }
        });
    }


    /**
     * Walks the reply tree depth first: each reply is inflated and added, then its own replies are
     * added right after it, so nesting is flattened into one list in pre-order. Example: reply A
     * with child A1, followed by reply B, gives the rows A, A1, B. Every row carries the top-level
     * comment's position.
     */
    private void addReplies(final CommentEntity entity,final int position,LinearLayout replyLayout){
        if (entity.replayList != null && entity.replayList.size() > 0) {
            for (final CommentEntity reply : entity.replayList) {
                View replyView = LayoutInflater.from(context).inflate(R.layout.item_comment_replys, null);
                TextView tv_name = replyView.findViewById(R.id.tv_name);
                TextView tv_content = replyView.findViewById(R.id.tv_content);
                tv_name.setText(reply.commentUser.getUserName()+":");
                // The name prefix is made clickable and opens that replier's user center; the rest
                // of the text is the emoji-rendered reply content.
                EmojiUtil.setEmojiTextWithPrefix(tv_content, new EmojiUtil.OnPrefixClickListener() {
                    @Override
                    public void onPrefixClick() {
                        UserCenterActivity.start(context,reply.commentUser);
                    }
                }, reply.commentUser.getUserName()+": ", reply.commentContent, context);
                replyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除
                        if (reply != null && (PreferenceCache.isSpecialUser() || PreferenceCache.isUserId(reply.commentUser.userId))) {
                            showDeleteDialog(reply);
                            return;
                        }
                        if (onCommentClickListener != null) {
                            onCommentClickListener.onCommentClick(position, reply);
                        }
                    }
                });

                replyView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onCommentLongClick(reply,true);
                        return true;
                    }
                });
                replyLayout.addView(replyView);
                // The recursion ends at a reply whose replayList is null or empty.
                addReplies(reply,position,replyLayout);
            }
        }
    }


    /**
     * Uses the same permission rule as the tap handlers: a special user may delete anything, and
     * any other viewer may delete only their own comment.
     */
    private void onCommentLongClick(CommentEntity comment,boolean isReply){
        //删除
        if (comment != null && (PreferenceCache.isSpecialUser() || PreferenceCache.isUserId(comment.commentUser.userId))) {
            showDeleteDialog(comment);
        }
    }


    /**
     * Selecting index 0 deletes the comment, and the sheet is dismissed after any selection.
     */
    private void showDeleteDialog(final CommentEntity comment) {
        String[] array = {"删除"};
        final ActionSheetDialog2 dialog2 = new ActionSheetDialog2(context, array, null);
        dialog2.setTitleVisible(false).show();
        dialog2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://删除
                        deleteComment(comment);
                        break;
                }
                dialog2.dismiss();
            }
        });
    }

    private void deleteComment(final CommentEntity comment) {
        // The same id is sent under both commentId and replyId, whether the target is a top-level
        // comment or a reply.
        PostRequest request = OkGo.post(ApiUrls.deleteCommentUrl);
        request.params("commentId", comment.commentId);
        request.params("replyId", comment.commentId);
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(context, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response okResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    ToastUtils.show("删除成功");
                    // data holds only top-level comments; a reply is removed from its parent's list.
                    data.remove(comment);
                    // removeReply searches every nesting level, so a reply is found however deep
                    // it sits. For a top-level comment already removed above, it finds nothing.
                    removeReply(data, comment);
                    notifyDataChanged();
                    if (countView != null) {
                        countView.setText(data.size() + "");
                    }
                } else {
                    ToastUtils.show(response.getMsg());
                }

            }
        });
    }



    /**
     * Removes the comment from each parent's replayList and then recurses into that list.
     * List.remove(Object) matches by equals and drops only the first match in each list.
     */
    private void removeReply(List<CommentEntity> list, CommentEntity comment) {
        for (CommentEntity parent : list) {
            if (parent.replayList != null) {
                parent.replayList.remove(comment);
                removeReply(parent.replayList, comment);
            }
        }
    }

    /**
     * Read only in the like success callback.
     */
    private RecyclerView recyclerView;

    public void setRecyclerView(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }

    /*
    点赞或者取消
    */
    public void toggleLike(final CommentEntity entity, final RecyclerViewHolder holder){
        // Sends type 0 to remove an existing like and type 1 to add one, with targetType 6 for
        // comments. The entity changes only after the server reports success.
        PostRequest request = OkGo.post(ApiUrls.likeOrCancelUrl);
        request.params("targetId", entity.commentId);
        request.params("targetType", 6);
        request.params("type",entity.isLiked == 1 ?0:1);//点赞状态
        request.execute(new ErrorHandlingCallback<LzyResponse<Object>>(context, true) {
            @Override
            public void onSuccess(LzyResponse<Object> response, Call call, Response okResponse) {
                LogUtils.logResponse(response);
                if (response.isSuccess()) {
                    //点赞成功
                    entity.commentStars = entity.isLiked == 1 ? entity.commentStars-1:entity.commentStars+1;
                    entity.isLiked = entity.isLiked == 1 ? 0:1;
                    IconFontView likeIcon = holder.getView(R.id.icon_like);
                    // These lines run after the flip, so the tests are inverted (== 0). The count
                    // text adds or removes one more star, the opposite way. notifyDataChanged() then rebinds
                    // the row from the entity, which sets the final state.
                    likeIcon.setText(entity.isLiked == 0 ? R.string.like_fill : R.string.like);
                    likeIcon.setTextColor(entity.isLiked == 0 ? context.getResources().getColor(R.color.theme_color) :  context.getResources().getColor(R.color.text_b));
                    holder.setText(R.id.tv_count,entity.isLiked == 1 ? "" + (entity.commentStars-1):"" + (entity.commentStars+1));
                    recyclerView.setFocusableInTouchMode(false);
                    notifyDataChanged();
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        });
    }

    /**
     * 转换网络URL
     *
     */
    public String toAbsoluteUrl(String url) {
      // A null or empty URL returns an empty string, and a URL containing "http" is returned
      // unchanged. Any other value is taken as a path on the media host and gets the base prefix.
      // Example: "avatar/1.png" becomes the base prefix followed by "avatar/1.png".
      if (TextUtils.isEmpty(url)) {
        return "";
      } else if(url.startsWith("http://media.example/") || url.contains("http")){
          return url;
      }
      return "http://media.example/" + url;
    }

}
