/*
 * Adapter over DynamicEntity rows in item_evaluate_layout. Binding only attaches a click that
 * opens the evaluation detail screen and passes the whole entity as an extra keyed by the
 * DynamicEntity class name. toggleLike flips liked between 1 and any other value, adjusts
 * countLike to match, and refreshes the list.
 */
package com.rentelin.toothdiary.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.only.core.base.adapter.RecyclerViewHolder;
import com.android.only.core.base.adapter.recyclerview.CommonAdapter;
import com.rentelin.toothdiary.R;
import com.rentelin.toothdiary.model.entity.DynamicEntity;
import com.rentelin.toothdiary.view.activity.EvaluateDetailActivity;
import com.rentelin.toothdiary.view.widget.dynamic.DynamicPicItemView;

import java.util.List;

public class EvaluateAdapter extends CommonAdapter<DynamicEntity> {
    private DynamicPicItemView.OnActionListener actionListener;
    private boolean expandAll = false;

    public EvaluateAdapter(Context context, List<DynamicEntity> list) {
        super(context, R.layout.item_evaluate_layout, list);
    }

    public void setExpandAll(boolean bol) {
        expandAll = bol;
    }

    public void setActionListener(DynamicPicItemView.OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final DynamicEntity dynamic, final int position) {
        holder.getView(R.id.item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity travels inside the Intent, so it must be Serializable or Parcelable
                // for this putExtra overload. The key is the class's fully qualified name.
                context.startActivity(new Intent(context, EvaluateDetailActivity.class).putExtra(DynamicEntity.class.getName(), dynamic));
            }
        });
    }

    /**
     * For example, liked 1 with countLike 5 becomes liked 0 with 4; the whole list is then
     * redrawn.
     */
    public void toggleLike(int position, DynamicEntity dynamic) {
        if (dynamic.liked == 1) {
            dynamic.liked = 0;
            dynamic.countLike--;
        } else {
            dynamic.liked = 1;
            dynamic.countLike++;
        }
        notifyDataChanged();
    }
}
