/*
 * Shows question-and-answer tags as coloured labels that the user can check and uncheck. Each bind
 * draws the label from the tag's colour and checked flag, and a click flips the flag, recolours
 * the label right away and asks WenDaListFragment through its static instance to reload replies.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.MarkEntity;
import com.rentelin.toothdiary.view.fragment.WenDaListFragment;

import java.util.List;

/**
 * 问答标签列表项适配
 *
 */
public class AskTypeAdapter extends CommonAdapter<MarkEntity> {

    public AskTypeAdapter(Context context, List<MarkEntity> data) {
        super(context, R.layout.item_ask_type, data);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final MarkEntity entity, int position) {
        // Each bind sets the background from the checked flag, so a checked tag keeps its
        // lighter colour after scrolling.
        final TextView typeView = holder.getView(R.id.type_btn);
        typeView.setText(entity.name);
        // mutate() gives this view its own drawable copy, so changing its colour does not recolour
        // other labels that share the same resource.
        typeView.setBackground(context.getResources().getDrawable(R.drawable.shape_flag_corner_999).mutate());
        typeView.setTextColor(Color.parseColor("#ffffff"));
        if (entity.isChecked && !TextUtils.isEmpty(entity.color)) {
            ((GradientDrawable) typeView.getBackground()).setColor(Color.parseColor("#44" + entity.color.substring(1)));
        } else {
            ((GradientDrawable) typeView.getBackground()).setColor(Color.parseColor(entity.color));
        }
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //点击后变色
                if (entity.isChecked) {
                    ((GradientDrawable) typeView.getBackground()).setColor(Color.parseColor(entity.color));
                } else {

                    String color = entity.color;
                    if (!TextUtils.isEmpty(color)) {
                        color = color.substring(1, color.length());
                        ((GradientDrawable) typeView.getBackground()).setColor(Color.parseColor("#44" + color));

                    }
                }
                entity.isChecked = !entity.isChecked;

                // The reload follows the flag flip, so the fragment sees the updated checked
                // state.
                WenDaListFragment.instance.loadReplies();

            }
        });


    }

    private void setTypeBackground(int position, Button typeBtn) {
        switch (position) {
            case 0:
                typeBtn.setBackgroundResource(R.drawable.click_type1_bg);
                break;
            case 1:
                typeBtn.setBackgroundResource(R.drawable.click_type2_bg);
                break;
            case 2:
                typeBtn.setBackgroundResource(R.drawable.click_type3_bg);
                break;
            case 3:
                typeBtn.setBackgroundResource(R.drawable.click_type4_bg);
                break;
            case 4:
                typeBtn.setBackgroundResource(R.drawable.click_type5_bg);
                break;
            case 5:
                typeBtn.setBackgroundResource(R.drawable.click_type6_bg);
                break;
            default:
                break;
        }
    }
}
