/*
 * Fills a list of hospital rows, each with a logo, an inner ListView of items, a "show other" link
 * and a clickable header area. getView reuses a recycled row through the ViewHolder kept in its
 * tag. It then loads the logo with a centre crop and rounded corners and sizes the inner list to
 * its full content with setListViewHeight, so the inner list does not scroll inside the outer one.
 * Tapping an inner item opens HosTypeDetailActivity, and tapping the header area opens
 * HosDetailActivity.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.common.util.RoundedCornersTransformation;
import com.rentelin.toothdiary.view.activity.HosDetailActivity;
import com.rentelin.toothdiary.view.activity.HosTypeDetailActivity;

public class HospitalsAdapter extends BaseAdapter {
    private Context context;
    private int[] sampleIds = {1,2,3,4,5,6};

    public HospitalsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count is fixed and does not depend on any data.
        return 10;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row is inflated and bound by Butter Knife once; afterwards the holder travels with
        // the view through setTag and getTag, so the views are not looked up again on every
        // scroll.
        if(view==null){
            view  = View.inflate(context, R.layout.item_hospital,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        /**
         * 加载医院图片
         */
        Glide.with(context)
                .load(R.mipmap.hospital_logo)
                .transform(new CenterCrop(context), new RoundedCornersTransformation(context,4))
                .into(holder.mIcon);

        //注意：必须在子项设置文字及图片后再设置高度
        setListViewHeight(holder.mListView);
        /**
         *  查看其他疾病
         */
        holder.mTvShowOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping "show other" measures the inner list again so it grows to fit every
                // item, then hides the link itself.
                setListViewHeight(holder.mListView);
                holder.mTvShowOther.setVisibility(View.GONE);
            }
        });
        // Listeners are set on every getView call, so a recycled row's old listeners are replaced
        // rather than added to.
        holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                context.startActivity(new Intent(context,HosTypeDetailActivity.class));
            }
        });

        holder.mRlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context,HosDetailActivity.class));
            }
        });




        return view;
    }
    class ViewHolder{
        @BindView(R.id.listView)
        ListView mListView;
        @BindView(R.id.tv_show_other)
        TextView mTvShowOther;
        @BindView(R.id.icon)
        ImageView mIcon;
        @BindView(R.id.rl_layout)
        RelativeLayout mRlLayout;
        ViewHolder(View view){
            ButterKnife.bind(this,view);
        }

    }
    /**
     * 设置ListView显示的总高度
     */
    public static void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        if(null==listView) return;
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter attached there is nothing to measure, and the layout height is left as
        // it was.
        if (listAdapter != null) {

            int totalHeight = 0;

            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                // Passing null as convertView makes the adapter build a fresh view for each
                // position, used only for measuring.
                View listItem = listAdapter.getView(i, null, listView);
                // Both specs of 0 mean UNSPECIFIED, so each item reports the height it wants
                // without any limit from the list.
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between items, hence the count minus one; for example, three items
            // of 50 px with a 2 px divider give 150 + 2 × 2 = 154 px.
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }

    }
}
