/*
 * Detects taps and long presses on RecyclerView items without consuming the touch stream. Every
 * event goes through a GestureDetectorCompat. Each gesture is mapped back to the ViewHolder under
 * the finger and passed to the two abstract callbacks that subclasses implement. Touches that land
 * outside any child are ignored.
 */
package com.rentelin.toothdiary.common.decoration;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 识别 RecyclerView 子项的点击和长按
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetectorCompat gestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The detector is built once against the RecyclerView's context and shared by both touch
        // methods, so it sees the whole down/up sequence.
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder vh = findViewHolder(e);
                if (vh != null) {
                    onItemClick(vh);
                }
                // The tap counts as handled even when it hit no item.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The detector fires this once the finger stays down long enough, before any up
                // event arrives.
                RecyclerView.ViewHolder vh = findViewHolder(e);
                if (vh != null) {
                    onItemLongClick(vh);
                }
            }
        });
    }

    private RecyclerView.ViewHolder findViewHolder(MotionEvent e) {
        // The coordinates are relative to the RecyclerView. The lookup is null when the touch
        // falls in a gap between children, such as decoration space.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return child == null ? null : recyclerView.getChildViewHolder(child);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Always returning false means the list never claims the gesture: children still get their
        // clicks and scrolling works as usual, while the detector only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);
}
