/*
 * Binds ActivityEntity rows into item_recent_activity: the name, the logo with a placeholder, a
 * formatted start–end time range, the place and a status badge. The badge is computed against the
 * device clock at bind time. Tapping the row starts HosActivityDetailActivity, passing the
 * activity id as the "id" extra. The ActionListener is only stored through setListener.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.android.only.core.common.image.ImageLoader;
import com.android.only.core.util.DateUtil;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.ActivityEntity;
import com.rentelin.toothdiary.view.activity.HosActivityDetailActivity;

import java.util.Date;
import java.util.List;

public class RecentAdapter extends CommonAdapter<ActivityEntity> {
    public RecentAdapter(Context context, List<ActivityEntity> list) {
        super(context, R.layout.item_recent_activity, list);
    }

    @Override
    public void convert(RecyclerViewHolder helper, ActivityEntity item, int position) {
        helper.setText(R.id.tv_name, item.name);
        ImageView iv_logo = helper.getView(R.id.iv_logo);
        ImageLoader.with(iv_logo)
                .load(item.logo_url)
                .placeholder(R.mipmap.default_img)
                .show();

        // begin_time and end_time are epoch milliseconds. Each is formatted as month-day
        // hour:minute, and the two are joined with " - ".
        helper.setText(R.id.tv_date, DateUtil.format(new Date(item.begin_time), DateUtil.DateStyle.MM_DD_HH_MM) + " - " + DateUtil.format(new Date(item.end_time), DateUtil.DateStyle.MM_DD_HH_MM));
        helper.setText(R.id.tv_addr, item.positaion);

        helper.getView(R.id.ll_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(context, HosActivityDetailActivity.class);
                // The detail activity reads the activity under the "id" extra key.
                intent.putExtra("id", item.id);
                context.startActivity(intent);
            }
        });

        final TextView status_tx = helper.getView(R.id.tv_status);
        // Uses a strict comparison, so an activity whose end_time equals the current millisecond
        // still counts as ongoing. The badge only updates when the row is bound again.
        if (item.end_time < System.currentTimeMillis()) {
            status_tx.setBackgroundResource(R.drawable.click_gray_border_bg);
            status_tx.setText("已过期");
        } else {
            status_tx.setBackgroundResource(R.drawable.shape_corner_theme_4);
            status_tx.setText("进行中");
        }
    }

    private ActionListener listener;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onSelect(String id);

        void onRefresh();
    }
}
