/*
 * Lets RecyclerView rows be swiped away to the left or right but never dragged. It asks a
 * SwipeListener, position by position, whether a row may be swiped, and tells it which position to
 * remove once a swipe completes.
 */
package com.velmetor.safes.feature.tools.notification;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.Callback {
    private SwipeListener listener;

    public SwipeCallback(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // Drag flags are 0. Swipe flags are both directions only when the listener allows that
        // position, otherwise 0, which blocks the swipe.
        return makeMovementFlags(0, listener.canSwipe(position) ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        final int position = viewHolder.getAdapterPosition();
        // Both directions lead to the same removal. getAdapterPosition can return
        // RecyclerView.NO_POSITION, and that value is passed on unchanged.
        listener.removeAt(position);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Dragging is never enabled, so this return value has no effect.
        return true;
    }

    interface SwipeListener {
        void removeAt(int position);

        boolean canSwipe(int position);
    }
}
