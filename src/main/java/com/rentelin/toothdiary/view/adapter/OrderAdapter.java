/*
 * Binds one order row in two independent parts. When the order has a product, it shows the cover,
 * title, price, a status label and an action button derived from useStatus and status. When it has
 * a hospital, it shows a merchant link that opens HospitalDetailActivity. Tapping the product area
 * opens OrderDetailActivity by order id, and the action button routes by useStatus to the review
 * or booking screen; the RequiresApi 21 marker matches Context.getDrawable(int), available only
 * from API 21.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.model.entity.HospitalListEntity;
import com.rentelin.toothdiary.model.entity.OrderEntity;
import com.rentelin.toothdiary.model.entity.ProductEntity;
import com.rentelin.toothdiary.view.activity.AppointmentActivity;
import com.rentelin.toothdiary.view.activity.EvaluateIssueActivity;
import com.rentelin.toothdiary.view.activity.HospitalDetailActivity;
import com.rentelin.toothdiary.view.activity.OrderDetailActivity;

import java.util.List;

/**
 * 订单列表
 */
public class OrderAdapter extends CommonAdapter<OrderEntity> {

    public OrderAdapter(Context context, List<OrderEntity> list) {
        super(context, R.layout.item_order, list);
    }

    @RequiresApi(api = 21)
    @Override
    public void convert(RecyclerViewHolder holder, final OrderEntity data, int position) {
        HospitalListEntity hospital = data.hospital;
        final ProductEntity product = data.product;
        //商品
        if (product != null) {
            ImageView imageView = (ImageView) holder.getView(R.id.iv_logo);

            // Same center-crop then radius-6 rounding as the other list adapters.
            Glide.with(context).load(product.cover).transform(new CenterCrop(context), new RoundedCornersTransformation(context, 6)).into(imageView);
            holder.setText(R.id.tv_title, product.title);
            // Example: a price of 99 renders as ¥ 99; the value is concatenated as it is, with no
            // number formatting.
            holder.setText(R.id.tv_price, "¥ " + product.price);

            holder.getView(R.id.rl_product).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("id",data.id);
                    context.startActivity(intent);
                }
            });

            TextView statu = (TextView) holder.getView(R.id.tv_status);
            TextView option = (TextView) holder.getView(R.id.tv_optionss);
            // Set before the status branches so each bind starts from the neutral shape; the block
            // after the branches makes the final choice.
            option.setBackground(context.getDrawable(R.drawable.shape_flag_corner_999));
            //未使用
            if (data.useStatus == 0) {
                statu.setVisibility(View.VISIBLE);
                option.setVisibility(View.VISIBLE);
                statu.setText("未使用");
                option.setText("预约");//appointment
                option.setBackground(context.getDrawable(R.drawable.shape_flag_corner_999));
                //已申请退款
                if (data.status == 3) {
                    statu.setText("退款中");
                }
                //退款完成
                else if (data.status == 4) {
                    statu.setText("退款成功");
                }
                //退款失败
                else if (data.status == 5) {
                    statu.setText("退款失败");
                }
            }
            //已使用
            else if (data.useStatus == 1) {
                statu.setVisibility(View.VISIBLE);
                option.setVisibility(View.VISIBLE);
                statu.setText("已使用");
                option.setText("评价");//evaluate
                option.setBackground(context.getDrawable(R.drawable.shape_corner_red_999));
            } else if (data.useStatus == 3) {
                statu.setVisibility(View.VISIBLE);
                statu.setText("已评价");
                option.setVisibility(View.GONE);
            } else {
                option.setVisibility(View.GONE);
                statu.setVisibility(View.GONE);
            }

            // Final background choice: the red shape only for useStatus 1, and the neutral shape
            // for every other status, including those where the button is hidden.
            if (data.useStatus == 1) {
                option.setBackground(context.getDrawable(R.drawable.shape_corner_red_999));
            } else {
                option.setBackground(context.getDrawable(R.drawable.shape_flag_corner_999));
            }
        }

        //诊所
        if (hospital != null) {
            // The label puts a merchant prefix before the hospital name.
            holder.setText(R.id.tv_hos_name, "商家：" + hospital.name);
            holder.getView(R.id.tv_hos_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HospitalDetailActivity.class);
                    // The id extra comes from the order's hospitalId, not from a field of the
                    // hospital entity.
                    intent.putExtra("id", data.hospitalId);
                    context.startActivity(intent);
                }
            });
        }

        // Attached even when product is null, and the handler ignores a click then; useStatus 1
        // opens the review page and every other status opens booking.
        holder.getView(R.id.tv_optionss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.product == null) {
                    return;
                }
                //评价
                if (data.useStatus == 1) {
                    // The review screen receives the order id, plus the product's cover under logo
                    // and its title and price.
                    Intent intent = new Intent(context, EvaluateIssueActivity.class);
                    intent.putExtra("orderId", data.id);
                    intent.putExtra("logo", data.product.cover);
                    intent.putExtra("title", data.product.title);
                    intent.putExtra("price", data.product.price);
                    context.startActivity(intent);
                }
                //预约
                else {
                    // The button is hidden for useStatus values other than 0 and 1, so taps reach
                    // this booking branch from useStatus 0 rows; the product id is sent under id.
                    Intent intent = new Intent(context, AppointmentActivity.class);
                    intent.putExtra("id",data.product.id);
                    context.startActivity(intent);
                }
            }
        });


    }

}
