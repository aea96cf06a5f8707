/*
 * Shows a list of MessageEntity notifications in the single item_message layout: sender avatar and
 * name, the time formatted from createtime, and the message text cut to five lines. Tapping the
 * avatar opens the sender's UserCenterActivity when there is a sender.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.DateUtil;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.MessageEntity;
import com.rentelin.toothdiary.view.activity.UserCenterActivity;
import com.rentelin.toothdiary.view.widget.image.CircleImageView;

import java.util.Date;
import java.util.List;

public class MessageAdapter extends CommonAdapter<MessageEntity> {

    public MessageAdapter(Context context, List<MessageEntity> data) {
        super(context, R.layout.item_message, data);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final MessageEntity message, int position) {
        CircleImageView headerImg = (CircleImageView) holder.getView(R.id.user_header_img);
        // With no sender the avatar and name are reset so a recycled row does not show the
        // previous message's sender.
        if (message.operateUser != null) {
            ImageLoader.with(headerImg).load(message.operateUser.userHeader).placeholder(R.mipmap.default_user_icon).show();
            holder.setText(R.id.user_name_txt, message.operateUser.getUserName());
        } else {
            headerImg.setImageResource(R.mipmap.default_user_icon);
            holder.setText(R.id.user_name_txt, "");
        }
        holder.setText(R.id.issue_time_txt, DateUtil.format(new Date(message.createtime), DateUtil.DateStyle.MM_DD_HH_MM));
        // Passing null clears a listener left from an earlier binding, so rows without a sender
        // have no click action.
        headerImg.setOnClickListener(message.operateUser == null ? null : new View.OnClickListener() {
            @Override public void onClick(View view) {
                UserCenterActivity.start(MessageAdapter.this.context, message.operateUser);
            }
        });
        TextView messageTxt = (TextView) holder.getView(R.id.message_txt);
        messageTxt.setMaxLines(5);
        holder.setText(R.id.message_txt, message.msgContent);
    }
}
