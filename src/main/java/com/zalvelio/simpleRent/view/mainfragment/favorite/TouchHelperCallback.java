/*
 * Connects RecyclerView swipe gestures to the favorite list's adapter. Only a leftward swipe is
 * enabled, and a completed swipe asks the adapter to delete the item at the swiped row's position.
 */
package com.zalvelio.simpleRent.view.mainfragment.favorite;

import android.graphics.Canvas;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

public class TouchHelperCallback extends ItemTouchHelper.Callback {

    FavoriteAdapter adapter;

    public TouchHelperCallback(FavoriteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags are zero, so items can't be picked up by dragging. The swipe flag LEFT allows
        // only a right-to-left swipe.
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter position is read when the swipe completes, so it reflects the row's current
        // place in the list. The value is passed on unchecked.
        adapter.onItemDeleted(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
