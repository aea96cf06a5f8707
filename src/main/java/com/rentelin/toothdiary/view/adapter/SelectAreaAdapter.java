/*
 * Lists ProvinceEntity areas by areaname and marks the area whose id matches selectedArea. That
 * row shows the check icon and gets the selected state, so a state-based background can style it.
 * setSelectedArea only stores the entity, so the list must be refreshed before the rows change.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.ProvinceEntity;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;

import java.util.List;

public class SelectAreaAdapter extends CommonAdapter<ProvinceEntity> {
    private ProvinceEntity selectedArea;

    public void setSelectedArea(ProvinceEntity entity) {
        this.selectedArea = entity;
    }

    public SelectAreaAdapter(Context context, List<ProvinceEntity> list) {
        super(context, R.layout.item_select_area, list);
    }

    /**
     * Returns true only when a selection exists, it has a non-empty id and that id equals
     * catalogId. With no selection, every row returns false. A null catalogId would throw from
     * equals.
     */
    private boolean isSelected(String catalogId) {
        return selectedArea == null || TextUtils.isEmpty(selectedArea.id) || !catalogId.equals(selectedArea.id) ? false : true;
    }

    @Override
    public void convert(RecyclerViewHolder helper, ProvinceEntity item, int position) {
        RelativeLayout rl_item_content = helper.getView(R.id.article_item_layout);
        TextView name = helper.getView(R.id.type_txt);
        name.setText(item.areaname);

        IconFontView checkedView = helper.getView(R.id.select_option_icon);
        // The check icon and the row's selected state are both driven by the same id comparison.
        checkedView.setVisibility(isSelected(item.id) ? View.VISIBLE : View.GONE);
        rl_item_content.setSelected(isSelected(item.id));
    }
}
