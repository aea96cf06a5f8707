/*
 * Fixed sample adapter that always reports three rows. Each row gets the same logo and the "示例项目"
 * title, and a recycled row is reused when the list offers one.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelin.toothdiary.R;

/**
 * 示例门诊的项目列表：和 HospitalsAdapter 一样是固定的示例行，没有数据
 */
public class HosTypeAdapter extends BaseAdapter {
    private Context context;

    public HosTypeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count is constant because there is no backing list.
        return 3;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflates a new row only when the list has no recycled row to hand back.
            view = View.inflate(context, R.layout.item_hospital_type, null);
        }
        ((ImageView) view.findViewById(R.id.iv_logo)).setImageResource(R.mipmap.hospital_logo);
        ((TextView) view.findViewById(R.id.tv_title)).setText("示例项目");
        return view;
    }
}
