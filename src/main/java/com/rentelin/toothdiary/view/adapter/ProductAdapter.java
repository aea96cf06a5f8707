/*
 * Binds a product card: title, a cropped and rounded cover, up to three coloured mark tags from
 * productMarks, and the current and original price. Tapping the card opens CommodityDetailActivity
 * with the hospital id, product id and detail link as extras, under the same keys
 * NearHospitalAdapter uses for that screen.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.model.entity.ProductEntity;
import com.rentelin.toothdiary.view.activity.CommodityDetailActivity;

import java.util.List;

/**
 * 项目列表
 */
public class ProductAdapter extends CommonAdapter<ProductEntity> {

    public ProductAdapter(Context context, List<ProductEntity> list) {
        // Reuses the item_hospital_type layout, so every view id looked up below has to exist in
        // it.
        super(context, R.layout.item_hospital_type, list);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final ProductEntity product, int position) {
        holder.setText(R.id.tv_title, product.title);
        ImageView imageView = (ImageView) holder.getView(R.id.iv_logo);

        Glide.with(context).load(product.cover).transform(new CenterCrop(context),
                new RoundedCornersTransformation(context, 6)).into(imageView);


        TextView tv1 = (TextView) holder.getView(R.id.tv_flag1);
        TextView tv2 = (TextView) holder.getView(R.id.tv_flag2);
        TextView tv3 = (TextView) holder.getView(R.id.tv_flag3);
        // Mark i fills tag i for the first three marks; a tag without a mark becomes INVISIBLE
        // rather than GONE, keeping its space in the row. Example: two marks show tags one and two
        // and hide the third. When productMarks is null, this block is skipped and the tags are
        // left as they are.
        if (product.productMarks != null) {
            if (product.productMarks.size() > 0) {
                ProductEntity.ProductMarksBean mark = product.productMarks.get(0);
                // The cast needs the tag background to be a GradientDrawable, and Color.parseColor
                // accepts forms such as #RRGGBB but throws IllegalArgumentException for a string
                // it cannot parse.
                GradientDrawable background = (GradientDrawable) tv1.getBackground();
                background.setColor(Color.parseColor(mark.color));
                tv1.setText(mark.name);
                tv1.setVisibility(View.VISIBLE);
            }else{
                tv1.setVisibility(View.INVISIBLE);
            }
            if (product.productMarks.size() > 1) {
                ProductEntity.ProductMarksBean mark = product.productMarks.get(1);
                GradientDrawable background = (GradientDrawable) tv2.getBackground();
                background.setColor(Color.parseColor(mark.color));
                tv2.setText(mark.name);
                tv2.setVisibility(View.VISIBLE);
            }else{
                tv2.setVisibility(View.INVISIBLE);
            }
            if (product.productMarks.size() > 2) {
                ProductEntity.ProductMarksBean mark = product.productMarks.get(2);
                GradientDrawable background = (GradientDrawable) tv3.getBackground();
                background.setColor(Color.parseColor(mark.color));
                tv3.setText(mark.name);
                tv3.setVisibility(View.VISIBLE);
            }else{
                tv3.setVisibility(View.INVISIBLE);
            }
        }

        holder.setText(R.id.tv_price, "¥ " + product.price);
        // The original price is shown with an original-price prefix before the currency sign, with
        // no number formatting.
        holder.setText(R.id.tv_yuanjia, "原价： ¥ " + product.originalPrice);

        //这个要在点击事件中传诊所id和产品id，查看详情
        holder.getView(R.id.rl_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("hosId", product.hospitalId);
                intent.putExtra("id", product.id);
                intent.putExtra("detailLink", product.detailLink);
                context.startActivity(intent);
            }
        });

    }

}
