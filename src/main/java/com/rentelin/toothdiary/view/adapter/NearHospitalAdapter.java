/*
 * Binds one nearby-hospital row: name, rounded logo, area with distance, certification, activity
 * and score badges, and a nested ListView of the hospital's products. Each bind builds a fresh
 * HospitalNearTypeAdapter from record.products and record.showMore, then sizes the ListView
 * through HospitalsAdapter.setListViewHeight. The expanded state lives on the record itself, so
 * the show-other tap sets record.showMore and a later rebind of that record stays expanded. Row
 * taps open HospitalDetailActivity by hospital_id, and product taps open CommodityDetailActivity.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.model.entity.HospitalListEntity;
import com.rentelin.toothdiary.view.activity.CommodityDetailActivity;
import com.rentelin.toothdiary.view.activity.HospitalDetailActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 附近医院列表
 */
public class NearHospitalAdapter extends CommonAdapter<HospitalListEntity> {

    private HospitalActionListener listener;

    public interface HospitalActionListener {
        void onAction();

        void onActionWith(String info);
    }

    private int[] defaultIds = new int[]{1, 2, 3, 4, 5, 6};

    public NearHospitalAdapter(Context context, List<HospitalListEntity> list) {
        super(context, R.layout.item_hospital_near, list);
    }

    public void setListener(HospitalActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final HospitalListEntity record, int position) {
        holder.setText(R.id.tv_name, record.name);
        holder.getView(R.id.rl_activity);
        ImageView imageView = (ImageView) holder.getView(R.id.iv_logo);
        // Center-crop runs before rounding with radius 6, so the corners are cut from the already
        // cropped image.
        Glide.with(context).load(record.logo_url).transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6))
                .into(imageView);

        // The distance always gets two decimals: an area X with distance 3.456 shows as X 3.46km,
        // and a distance of 2 shows as X 2.00km.
        holder.setText(R.id.tv_addr, record.area + " " + new DecimalFormat("0.00").format(record.distance) + "km");

        holder.getView(R.id.ll_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HospitalDetailActivity.class);
                intent.putExtra("id",record.hospital_id);
                context.startActivity(intent);
            }
        });

        final HospitalNearTypeAdapter typeAdapter = new HospitalNearTypeAdapter(context, record.products, record.showMore);


        ListView listView = (ListView) holder.getView(R.id.listView);
        TextView show = (TextView) holder.getView(R.id.tv_show_other);
        View view = holder.getView(R.id.shadow);

        Log.e("ContentValues", "convert: record.products.size() == "+record.products.size() );
        // With more than two products, the shadow is shown and the show-other button appears only
        // while the record is not expanded. With one or two, the shadow is shown and there is no
        // button; with none, both are hidden. Example: three products with showMore false show
        // both views.
        if (record.products.size() > 2) {
            show.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            if (record.showMore) {
                show.setVisibility(View.GONE);
            } else {
                show.setVisibility(View.VISIBLE);
            }
        } else {
            if(record.products.size()==0){
                view.setVisibility(View.GONE);
            }else{
                view.setVisibility(View.VISIBLE);
            }
            show.setVisibility(View.GONE);
        }

        listView.setAdapter(typeAdapter);
        // Runs after setAdapter so the height is computed from the rows just attached; it runs
        // again in the click handler once the data changes.
        HospitalsAdapter.setListViewHeight(listView);
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the full product list and stores showMore on the record, so recycling
                // this row later rebinds it expanded with the button hidden.
                typeAdapter.setData(record.products);
                typeAdapter.notifyDataSetChanged();
                record.showMore = true;
                HospitalsAdapter.setListViewHeight(listView);
                show.setVisibility(View.GONE);
            }
        });

        // The clicked index i is looked up directly in record.products, so it relies on the nested
        // adapter listing products in the same order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("hosId",record.hospital_id);
                intent.putExtra("id",record.products.get(i).id);
                intent.putExtra("detailLink",record.products.get(i).detailLink);
                context.startActivity(intent);


            }
        });

        holder.getView(R.id.tv_cert).setVisibility(record.is_cert == 1 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.tv_activity).setVisibility(record.activity != null ? View.VISIBLE : View.GONE);
        // The star and the score share one test, so they appear together only when totalSocre is
        // non-empty, and the score text is set only then.
        holder.getView(R.id.iv_star).setVisibility(TextUtils.isEmpty(record.totalSocre) ? View.GONE : View.VISIBLE);
        holder.getView(R.id.tv_socre).setVisibility(TextUtils.isEmpty(record.totalSocre) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(record.totalSocre))
            holder.setText(R.id.tv_socre, record.totalSocre);
    }

}
