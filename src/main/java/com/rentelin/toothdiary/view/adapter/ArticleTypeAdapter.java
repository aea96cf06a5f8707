/*
 * Shows each article type as a button whose background picks one of six styles by list position.
 * Tapping a button opens ArticleListActivity for that type, passing its name and id.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.ArticleTypeEntity;
import com.rentelin.toothdiary.view.activity.ArticleListActivity;

import java.util.List;

/**
 * 文章类型列表项适配
 *
 */
public class ArticleTypeAdapter extends CommonAdapter<ArticleTypeEntity> {

    public ArticleTypeAdapter(Context context, List<ArticleTypeEntity> data) {
        super(context, R.layout.item_article_type, data);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final ArticleTypeEntity entity, int position) {
        Button typeBtn = holder.getView(R.id.type_btn);
        typeBtn.setText(entity.typeName);
        setTypeBackground(position, typeBtn);
        typeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type id is passed as its decimal string.
                ArticleListActivity.startWithTypes(context, entity.typeName, entity.typeId + "");
            }
        });
    }

    private void setTypeBackground(int position, Button typeBtn) {
        // Only positions 0 to 5 have a style; from position 6 on, nothing is set here.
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
