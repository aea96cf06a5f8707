/*
 * Adds a fixed horizontal gap before every item and one extra gap after the last item. With 3
 * items, the row gets 4 gaps of space pixels in total.
 */
package com.rentelin.toothdiary.common.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向列表的等间距：每项左侧留 space，最后一项右侧也留 space
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int spacePx) {
        this.space = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = space;
        // The last position is taken from the adapter state's count, so the trailing gap follows
        // the data and not the number of laid-out children.
        if (position == state.getItemCount() - 1) {
            outRect.right = space;
        }
    }
}
