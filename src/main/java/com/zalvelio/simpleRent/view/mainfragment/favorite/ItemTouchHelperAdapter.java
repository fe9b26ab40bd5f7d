/*
 * Position-based move and delete callbacks for a list adapter.
 */
package com.zalvelio.simpleRent.view.mainfragment.favorite;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
    void onItemDeleted(int position);
}
