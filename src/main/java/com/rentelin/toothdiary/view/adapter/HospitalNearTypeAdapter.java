/*
 * Feeds the product rows of one nearby-clinic item. getCount caps the list at two entries until
 * showMore is set, and getView fills each row with a center-cropped, rounded cover, the title, the
 * price and the original price. setData switches the adapter to show every product, so a row can
 * be expanded in place.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.model.entity.ProductEntity;

import java.util.List;

/**
 * 附近门诊每行里的项目列表：没展开时最多显示两个，行的顺序与 products 一致（点击按下标取）
 */
public class HospitalNearTypeAdapter extends BaseAdapter {
    private Context context;
    private List<ProductEntity> products;
    /**
     * While this is false, getCount shows at most two rows.
     */
    private boolean showMore;

    public HospitalNearTypeAdapter(Context context, List<ProductEntity> products, boolean showMore) {
        this.context = context;
        this.products = products;
        this.showMore = showMore;
    }

    /**
     * 显示全部项目
     */
    public void setData(List<ProductEntity> products) {
        // Does not notify the list itself. The caller has to trigger a redraw for the new count to
        // appear.
        this.products = products;
        showMore = true;
    }

    @Override
    public int getCount() {
        if (products == null) {
            return 0;
        }
        // With 5 products, 2 rows show until setData sets showMore, and then all 5 show. With 1
        // product, 1 row shows either way.
        return showMore ? products.size() : Math.min(2, products.size());
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_hospital_type, null);
        }
        ProductEntity product = products.get(position);
        ImageView logo = (ImageView) view.findViewById(R.id.iv_logo);
        // CenterCrop runs before the rounded corners of radius 6, so the corners are cut from the
        // already-cropped image.
        Glide.with(context).load(product.cover).transform(new CenterCrop(context),
                new RoundedCornersTransformation(context, 6)).into(logo);
        ((TextView) view.findViewById(R.id.tv_title)).setText(product.title);
        ((TextView) view.findViewById(R.id.tv_price)).setText("¥ " + product.price);
        ((TextView) view.findViewById(R.id.tv_yuanjia)).setText("原价： ¥ " + product.originalPrice);
        return view;
    }
}
