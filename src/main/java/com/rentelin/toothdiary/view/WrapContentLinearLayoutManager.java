/*
 * A LinearLayoutManager that catches the IndexOutOfBoundsException thrown while laying out
 * children and logs it instead of letting the app crash.
 */
package com.rentelin.toothdiary.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * 数据在布局过程中被替换时 RecyclerView 会抛 IndexOutOfBoundsException（Inconsistency detected），
 * 这里捕获后跳过本次布局，下一次布局会按新数据重新排。
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only this exception type is caught. The failed pass is dropped after logging, and
            // any other exception still propagates.
            Log.e("WrapContentLinearLayoutManager", "onLayoutChildren", e);
        }
    }
}
