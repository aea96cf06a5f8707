/*
 * Binds one notification row: the acting user's avatar, name and time, then a thumbnail, a text
 * line and click targets chosen by msgObjectType. The values 1 to 5 select an ArticleEntity,
 * DynamicEntity, VideoEntity, AskEntity or ReplyEntity taken from operateType. Inside each branch
 * msgType picks the text: 1 shows a fixed favourited line, 2 shows the comment body and makes it
 * tappable, and 3 shows a fixed liked line. Comment taps go to the CommentClickListener set by
 * setListener, row-body taps open that object's detail screen, and avatar taps open a user page.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.DateUtil;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.ArticleEntity;
import com.rentelin.toothdiary.model.entity.AskEntity;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.model.entity.MessageEntity;
import com.rentelin.toothdiary.model.entity.ReplyEntity;
import com.rentelin.toothdiary.model.entity.UserEntitiy;
import com.rentelin.toothdiary.model.entity.VideoEntity;
import com.rentelin.toothdiary.view.activity.AnswerDetailActivity;
import com.rentelin.toothdiary.view.activity.ArticleDetailActivity;
import com.rentelin.toothdiary.view.activity.ArticleUserActivity;
import com.rentelin.toothdiary.view.activity.DynamicDetailActivity;
import com.rentelin.toothdiary.view.activity.ProblemDetailActivity;
import com.rentelin.toothdiary.view.activity.UserCenterActivity;
import com.rentelin.toothdiary.view.activity.VideoDetailActivity;
import com.rentelin.toothdiary.view.widget.dynamic.DynamicPicItemView;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;

import java.util.Date;
import java.util.List;

public class MsgAdapter extends CommonAdapter< MessageEntity> {

    /**
     * Receives comment taps; while it is null, tapping a comment does nothing because each handler
     * checks it first.
     */
    private CommentClickListener listener;
    private DynamicPicItemView.OnActionListener picListener;
    /**
     * Passed unchanged to DynamicDetailActivity.startWithOptions when a dynamic row is opened;
     * stays false until setShowMore is called.
     */
    private boolean showMore=false;

    public MsgAdapter(Context context, List<MessageEntity> list) {
        // Every message uses the single item_msg layout; the type branches in convert only change
        // contents, visibility and click handlers inside it.
        super(context, R.layout.item_msg, list);
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setPicListener(DynamicPicItemView.OnActionListener picListener) {
        this.picListener = picListener;
    }

    @Override
    public void convert(RecyclerViewHolder holder, MessageEntity message, int position) {
        CircleImageView headView= (CircleImageView) holder.getView(R.id.iv_head);
        // Final so the comment click handlers can capture it; it falls back to the same
        // placeholder text as the name view, so the listener always gets a non-null name.
        final String userName = message.operateUser != null ? message.operateUser.getUserName() : "暂无";
        if(message.operateUser!=null) {
            ImageLoader.with(headView).load(message.operateUser.userHeader).placeholder(R.mipmap.default_user_icon).error(R.mipmap.default_user_icon).show();
            holder.setText(R.id.tv_name,message.operateUser.getUserName());
        }else{
            // Loading an empty path still runs the loader, which replaces any avatar left on a
            // recycled row with the default icon.
            ImageLoader.with(headView).load("").placeholder(R.mipmap.default_user_icon).error(R.mipmap.default_user_icon).show();
            holder.setText(R.id.tv_name,"暂无");
        }
        // createtime goes to the Date constructor as epoch milliseconds and is shown as month,
        // day, hour and minute.
        holder.setText(R.id.tv_time, DateUtil.format(new Date(message.createtime), DateUtil.DateStyle.MM_DD_HH_MM));

        //判断类型
        TextView contentView= (TextView) holder.getView(R.id.tv_content);
        ImageView imageView= (ImageView) holder.getView(R.id.image);
        // Rows are recycled, so a comment handler left from an earlier msgType 2 binding is
        // removed here, and only msgType 2 sets a new one. setOnClickListener marks a view
        // clickable even when given null, so clickability is switched off afterwards.
        contentView.setOnClickListener(null);
        contentView.setClickable(false);
        //文章
        if(message.msgObjectType==1){
            final ArticleEntity article=message.operateType.article;
            // Articles use their own thumbnail field; when it is null the image view is hidden, so
            // no picture from an earlier row remains.
            if(article.articleThum!=null) {
                ImageLoader.with(imageView).load(article.articleThum).placeholder(R.mipmap.default_img).show();
                imageView.setVisibility(View.VISIBLE);
            }else {
                imageView.setVisibility(View.GONE);
            }
            if(message.msgType==1){
                contentView.setText("收藏了您发布的文章");
            }else if(message.msgType==2){
                contentView.setText(message.comment.commentContent);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null)
                            listener.onCommentClick(message.comment.commentId,1,userName);
                    }
                });
            }else if(message.msgType==3){
                contentView.setText("赞了你");
            }

            holder.getView(R.id.rl_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArticleDetailActivity.start(context,article);
                }
            });
            // Unlike the other branches, this avatar opens the page of the article's author from
            // article.articleUser, not the page of operateUser, even though the avatar shows
            // operateUser.
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserEntitiy user = article.articleUser;
                    ArticleUserActivity.start(context,user.userId,user.userHeader,user.userNick,user.attention);
                }
            });
        }
        //动态
        else if (message.msgObjectType==2){
            final DynamicEntity dynamic=message.operateType.dynamic;
            // Only the first image of the dynamic is previewed, through getImageUrl; an empty list
            // hides the preview.
            if (dynamic.images.size()>0) {
                ImageLoader.with(imageView).load(dynamic.images.get(0).getImageUrl()).placeholder(R.mipmap.default_img).show();
                imageView.setVisibility(View.VISIBLE);
            }else {
                imageView.setVisibility(View.GONE);
            }
            if(message.msgType==1){
                contentView.setText("收藏了您发布的动态");
            }else if(message.msgType==2){
                contentView.setText(message.comment.commentContent);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null)
                            listener.onCommentClick(message.comment.commentId,2,userName);
                    }
                });
            }else if(message.msgType==3){
                contentView.setText("赞了你");
            }

            holder.getView(R.id.rl_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicDetailActivity.startWithOptions(context,dynamic,false,showMore);
                }
            });
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("111", "onClick: userId == "+message.operateUser);
                    UserCenterActivity.start(context,message.operateUser);
                }
            });
        }
        //视频
        else if (message.msgObjectType==3){
            // Video rows clear the avatar click so a listener left from a recycled row of another
            // type does not fire.
            headView.setOnClickListener(null);
            final VideoEntity video=message.operateType.video;
            if(message.msgType==1){
                contentView.setText("收藏了您发布的视频");
            }else if(message.msgType==2){
                contentView.setText(message.comment.commentContent);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null)
                            listener.onCommentClick(message.comment.commentId,3,userName);
                    }
                });
            }else if(message.msgType==3){
                contentView.setText("赞了你");
            }

            // Example: a source_thum ending in img.jpg/w/80/h/100 loses its 11-character suffix
            // and becomes a URL ending in img.jpg. That URL is then loaded and also handed to the
            // video screen.
            String source_thum=video.source_thum;
            // The characters cut are the length of "/w/80/h/100", taken from the end, so this
            // assumes the marker sits at the end of the URL.
            if(source_thum!=null&&source_thum.contains("/w/80/h/100")){
                source_thum=source_thum.substring(0,source_thum.length()-"/w/80/h/100".length());
            }
            if(source_thum!=null) {
                ImageLoader.with(imageView).load(source_thum).placeholder(R.mipmap.default_img).show();
                imageView.setVisibility(View.VISIBLE);
            }else {
                imageView.setVisibility(View.GONE);
            }
            // Copied into a new local because source_thum is reassigned above, and the anonymous
            // listener can only capture an effectively final variable.
            String thumbUrl=source_thum;
            holder.getView(R.id.rl_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The video screen gets the id plus the trimmed thumbnail URL, not the whole
                    // VideoEntity.
                    VideoDetailActivity.start(context,video.id,thumbUrl);
                }
            });
        }
        //问题
        else if (message.msgObjectType==4){
            final AskEntity problem=message.operateType.problem;
            if(message.msgType==1){
                contentView.setText("收藏了您发布的问题");
            }else if(message.msgType==2){
                contentView.setText(message.comment.commentContent);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null)
                            listener.onCommentClick(message.comment.commentId,4,userName);
                    }
                });
            }else if(message.msgType==3){
                contentView.setText("赞了你");
            }
            // Question images are loaded straight from the list element, unlike dynamics, which go
            // through getImageUrl; only the first image is previewed.
            if (problem.images.size()>0) {
                ImageLoader.with(imageView).load(problem.images.get(0)).placeholder(R.mipmap.default_img).show();
                imageView.setVisibility(View.VISIBLE);
            }else {
                imageView.setVisibility(View.GONE);
            }

            holder.getView(R.id.rl_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProblemDetailActivity.start(context,problem,false,false);
                }
            });
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCenterActivity.start(context,message.operateUser);
                }
            });
        }
        //回答
        else if (message.msgObjectType==5){
            final ReplyEntity reply=message.operateType.reply;
            if(message.msgType==1){
                contentView.setText("收藏了您发布的回答");
            }else if(message.msgType==2){
                contentView.setText(message.comment.commentContent);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null)
                            listener.onCommentClick(message.comment.commentId,5,userName);
                    }
                });
            }else if(message.msgType==3){
                contentView.setText("赞了你");
            }
            // An answer row previews the first image of the question it belongs to, reached
            // through reply.problem.
            if (reply.problem.images.size()>0) {
                ImageLoader.with(imageView).load(reply.problem.images.get(0)).placeholder(R.mipmap.default_img).show();
                imageView.setVisibility(View.VISIBLE);
            }else {
                imageView.setVisibility(View.GONE);
            }

            holder.getView(R.id.rl_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen is opened with the question id and the answer id, and an
                    // empty string as the first argument.
                    AnswerDetailActivity.start(context,"",reply.problem.id,reply.id);
                }
            });
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCenterActivity.start(context,message.operateUser);
                }
            });
        }
        holder.getView(R.id.item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Flips liked between 1 and 0 and moves countLike by one in the same direction, editing the
     * entity in place; any liked value other than 1 counts as not liked. Example: liked 0 with
     * countLike 4 becomes liked 1 with countLike 5. notifyDataChanged then redraws the list.
     */
    public void toggleLike(int position,DynamicEntity entity){
        if(entity.liked==1){
            entity.liked=0;
            entity.countLike--;
        }else{
            entity.liked=1;
            entity.countLike++;
        }
        notifyDataChanged();
    }

    public void setListener(CommentClickListener listener){
        this.listener=listener;
    }

    public interface CommentClickListener{
        /**
         * id is the commentId of the tapped message, type is its msgObjectType from 1 to 5, and
         * userName is the acting user's name or the placeholder.
         */
        public void onCommentClick(int id,int type, String userName);
    }
}
