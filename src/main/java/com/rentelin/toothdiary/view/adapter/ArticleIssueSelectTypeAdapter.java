/*
 * Lists article types as rows that toggle in and out of a set of selected type ids when tapped.
 * The set holds each id once in the order it was added; the click handler updates the set and
 * changes the row's icon and selected state directly, without rebinding the list.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.ArticleTypeEntity;
import com.rentelin.toothdiary.view.widget.iconfont.IconFontView;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * 编辑文章时，选择类型相关适配
 *
 */
public class ArticleIssueSelectTypeAdapter extends CommonAdapter<ArticleTypeEntity> {
    private LinkedHashSet<Integer> selectedTypeIds = new LinkedHashSet<>();

    public ArticleIssueSelectTypeAdapter(Context context, List<ArticleTypeEntity> data) {
        super(context, R.layout.item_article_issue_select_type, data);
    }

    public void setSelectedTypeIds(LinkedHashSet<Integer> typeIds) {
        // The set is stored by reference, so later toggles also change the caller's set.
        selectedTypeIds = typeIds;
    }

    public LinkedHashSet<Integer> getSelectedTypeIds() {
        return selectedTypeIds;
    }

    /**
     * Ids of zero or below never count as selected, so tapping such a row always takes the add
     * branch.
     */
    private boolean isTypeSelected(int typeId) {
        if (selectedTypeIds != null && selectedTypeIds.size() > 0) {
            for (Integer id : selectedTypeIds) {
                if (id == typeId && typeId > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final ArticleTypeEntity entity, int position) {
        final RelativeLayout itemLayout = holder.getView(R.id.article_item_layout);
        TextView typeTxt = holder.getView(R.id.type_txt);
        typeTxt.setText(entity.typeName);
        final IconFontView selectIcon = holder.getView(R.id.select_option_icon);
        selectIcon.setVisibility(isTypeSelected(entity.typeId) ? View.VISIBLE : View.GONE);
        itemLayout.setSelected(isTypeSelected(entity.typeId));
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTypeSelection(entity, selectIcon, itemLayout);
            }
        });
    }

    private void toggleTypeSelection(ArticleTypeEntity entity, IconFontView selectIcon, RelativeLayout itemLayout) {
        if (isTypeSelected(entity.typeId)) {
            // Set.remove takes an Object, so this removes the id by value rather than by index.
            selectedTypeIds.remove(entity.typeId);
            selectIcon.setVisibility(View.GONE);
            itemLayout.setSelected(false);
        } else {
            selectedTypeIds.add(entity.typeId);
            selectIcon.setVisibility(View.VISIBLE);
            itemLayout.setSelected(true);
        }
    }
}
