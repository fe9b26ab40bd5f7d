/*
 * Base holder for the favorite lists: adapters return TYPE_ITEM or TYPE_HEADER as view types, and
 * each subclass renders one BaseFavorite in updateView, told whether it is the last row.
 */
package com.zalvelio.simpleRent.view.activity.favorite.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvelio.simpleRent.dao.model.BaseFavorite;

public abstract class RecycleHolder extends RecyclerView.ViewHolder {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;

    public RecycleHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void updateView(BaseFavorite data, boolean isLastItem);
}
