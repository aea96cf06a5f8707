/*
 * Shows product types as pill buttons in a recycler list and applies the tapped one as a filter in
 * NearHospitalActivity. convert colors each pill from its isChecked flag. A tap marks that
 * position as the only checked type, refreshes the list, writes the chosen type id into the
 * activity, resets its pager and reloads hospitals. The adapter's context must therefore be a
 * NearHospitalActivity.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.ProductTypeEntity;
import com.rentelin.toothdiary.view.activity.NearHospitalActivity;

import java.util.List;

public class VideoTypeAdapter extends CommonAdapter<ProductTypeEntity> {

    public VideoTypeAdapter(Context context, List<ProductTypeEntity> data) {
        super(context, R.layout.item_ask_type, data);
    }

    @Override
    public void convert(RecyclerViewHolder viewHolder, final ProductTypeEntity type, final int position) {
        final TextView typeText = (TextView) viewHolder.getView(R.id.type_btn);
        typeText.setText(type.name);
        // A mutated drawable is set for each bind, so changing its color here does not tint other
        // rows. This relies on shape_flag_corner_999 being a GradientDrawable.
        typeText.setBackground(context.getResources().getDrawable(R.drawable.shape_flag_corner_999).mutate());
        // The text is always white, so only the background fill tells checked from unchecked.
        typeText.setTextColor(Color.parseColor("#ffffff"));
        GradientDrawable myGrad = (GradientDrawable) typeText.getBackground();
        if (type.isChecked) {
            myGrad.setColor(context.getResources().getColor(R.color.theme_color));
        } else {
            myGrad.setColor(context.getResources().getColor(R.color.gray_color));
        }

        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instant recolor is overridden when notifyDataSetChanged rebinds the row from
                // the new flags, so a tapped pill always ends up in the checked color, even if it
                // was already checked.
                if (type.isChecked) {
                    GradientDrawable myGrad = (GradientDrawable) typeText.getBackground();
                    myGrad.setColor(context.getResources().getColor(R.color.gray_color));
                } else {
                    GradientDrawable myGrad = (GradientDrawable) typeText.getBackground();
                    myGrad.setColor(context.getResources().getColor(R.color.theme_color));
                }
                // This clears every other flag, so only one type is ever checked, and it runs
                // before the reload so the list shows the new choice.
                selectPosition(position);
                // Position 0 sets typeId to 0 whatever that entry's id is, and initViews then
                // reloads the activity with that filter from the first page.
                if (position == 0) {
                    ((NearHospitalActivity) context).typeId = 0;
                } else {
                    ((NearHospitalActivity) context).typeId = type.id;
                }
                ((NearHospitalActivity) context).pager.reset();
                ((NearHospitalActivity) context).loadHospitals();
            }
        });
    }

    private void selectPosition(int pos) {
        // Walks the whole list: for four types and pos 2 only index 2 ends up checked, and a pos
        // outside the list leaves none checked.
        for (int i = 0; i < data.size(); i++) {
            ProductTypeEntity type = data.get(i);
            if (i == pos) {
                type.isChecked = true;
            } else {
                type.isChecked = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Maps positions 0 to 5 to six background drawables; any other position leaves the button's
     * background unchanged.
     */
    private void setTypeBackground(int position, Button btn) {
        switch (position) {
            case 0:
                btn.setBackgroundResource(R.drawable.click_type1_bg);
                break;
            case 1:
                btn.setBackgroundResource(R.drawable.click_type2_bg);
                break;
            case 2:
                btn.setBackgroundResource(R.drawable.click_type3_bg);
                break;
            case 3:
                btn.setBackgroundResource(R.drawable.click_type4_bg);
                break;
            case 4:
                btn.setBackgroundResource(R.drawable.click_type5_bg);
                break;
            case 5:
                btn.setBackgroundResource(R.drawable.click_type6_bg);
                break;
        }
    }
}
