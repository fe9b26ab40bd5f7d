/*
 * Row holder for time headers in both favorite lists: it shows the entry's update-time text in the
 * time_stamp view and ignores the last-row flag.
 */
package com.zalvelio.simpleRent.view.activity.favorite.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.dao.model.BaseFavorite;

public class TimeHeaderHolder extends RecycleHolder {
    public TextView textView;

    public TimeHeaderHolder( @NonNull View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.time_stamp);
    }

    @Override
    public void updateView(BaseFavorite data, boolean isLastItem) {
        textView.setText(data.getUpdateTimeText());
    }
}
