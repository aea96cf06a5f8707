/*
 * Serves a banner ViewPager that can be swiped almost without end, since the page count is
 * Integer.MAX_VALUE. Each page's banner image is picked by its position modulo 4. Pages are
 * inflated on demand and removed on destroy, and the page view itself serves as the key object.
 */
package com.rentelin.toothdiary.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentelin.toothdiary.R;

/**
 * 话题滚动图adapter
 */
public class HuatiAdpater  extends PagerAdapter{
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself, so an identity check matches each key to its
        // page.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_huati_vp,container,false);
        TextView viewById = (TextView) view.findViewById(R.id.tv);

        // The four banners repeat in turn; position 5 gives 5 % 4 = 1 and so shows banner_02.
        if(position%4==0){
            viewById.setBackgroundResource(R.mipmap.banner_01);
        }else if(position%4==1){
            viewById.setBackgroundResource(R.mipmap.banner_02);
        }else if(position%4==2){
            viewById.setBackgroundResource(R.mipmap.banner_03);
        }else if(position%4==3){
            viewById.setBackgroundResource(R.mipmap.banner_04);
        }



        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
