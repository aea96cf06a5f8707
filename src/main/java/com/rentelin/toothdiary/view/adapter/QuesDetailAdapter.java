package com.rentelin.toothdiary.view.adapter;

import android.content.Context;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.ReplyEntity;

import java.util.List;

/**
 * Shows the item_answer_detail layout, but convert sets nothing, so every row keeps the layout's
 * defaults.
 */
public class QuesDetailAdapter extends CommonAdapter<ReplyEntity> {
    public QuesDetailAdapter(Context context, List<ReplyEntity> list) {
        super(context, R.layout.item_answer_detail, list);
    }

    @Override
    public void convert(RecyclerViewHolder helper, ReplyEntity item, int position) {
    }
}
