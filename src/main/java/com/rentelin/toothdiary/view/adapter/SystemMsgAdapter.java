/*
 * Fills each system message row from a SystemEntity: a fixed sender label, the push time as month,
 * day, hour and minute, the title, and the content reduced from HTML to plain text. Row creation
 * and recycling are left to CommonAdapter, and only the per-row binding is written here.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.text.Html;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.util.DateUtil;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.SystemEntity;

import java.util.Date;
import java.util.List;

public class SystemMsgAdapter extends CommonAdapter<SystemEntity> {

    private OnMessageClickListener listener;

    public void setListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    public SystemMsgAdapter(Context context, List<SystemEntity> mDatas) {
        super(context, R.layout.item_system_msg, mDatas);
    }

    @Override
    public void convert(final RecyclerViewHolder holder, final SystemEntity entity, final int position) {
        holder.setText(R.id.tv_name, "牙记");
        // push_time goes straight into the Date constructor, so it is read as milliseconds since
        // the epoch.
        String time = DateUtil.format(new Date(entity.push_time), DateUtil.DateStyle.MM_DD_HH_MM);
        holder.setText(R.id.tv_time, time);
        // Html.fromHtml parses tags and entities, toString drops the styling spans, and trim
        // removes leading and trailing whitespace such as the line breaks that block tags like p
        // add.
        holder.setText(R.id.tv_content, Html.fromHtml(entity.content).toString().trim());
        holder.setText(R.id.tv_content_title, entity.title);
    }

    public interface OnMessageClickListener {
        void onMessageClick(String entity);
    }

}
