/*
 * Binds each CityEntity's shortname into an item_city row. A tap on the name reports that
 * shortname to an optional listener.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.view.View;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.CityEntity;

import java.util.List;

public class CityAdapter extends CommonAdapter<CityEntity> {

    /**
     * Read when the tap happens, so setting it after binding still takes effect. While it is null,
     * taps do nothing.
     */
    private OnCityClickListener listener;

    public CityAdapter(Context context, List<CityEntity> list) {
        super(context, R.layout.item_city, list);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final CityEntity city, int position) {
        holder.setText(R.id.tv_name, city.shortname);
        holder.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCityClick(city.shortname);
                }
            }
        });
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    public interface OnCityClickListener {
        void onCityClick(String cityName);
    }
}
