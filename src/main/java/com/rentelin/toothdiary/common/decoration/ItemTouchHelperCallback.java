/*
 * Lets RecyclerView items be reordered by dragging. Dragging starts only when the caller calls
 * startDrag on the ItemTouchHelper. Each step of the drag passes its adapter positions to the move
 * listener. When the drag ends, the optional clear listener runs after the view is reset.
 */
package com.rentelin.toothdiary.common.decoration;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 拖动排序：拖动由调用方长按时 startDrag 开始，移动交给 OnItemMoveListener，松手时回调 OnClearListener
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public interface OnItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);

        void onItemSwiped(int position);
    }

    public interface OnClearListener {
        void onClear(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
    }

    private final OnItemMoveListener moveListener;
    private OnClearListener clearListener;

    public ItemTouchHelperCallback(OnItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setOnClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag is allowed in all four directions. The swipe flags are 0, so ItemTouchHelper never
        // starts a swipe gesture on its own.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Returning false turns off the built-in long-press drag, so the caller alone decides when
        // a drag begins.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the swap is done. The listener therefore has to
        // move the item in the adapter data and notify the adapter, or the views and data drift
        // apart.
        moveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        moveListener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the dragged view's translation and elevation first, so the clear listener
        // sees the view in its resting state.
        super.clearView(recyclerView, viewHolder);
        if (clearListener != null) {
            clearListener.onClear(recyclerView, viewHolder);
        }
    }
}
