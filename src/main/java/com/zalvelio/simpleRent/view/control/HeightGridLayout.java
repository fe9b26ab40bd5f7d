/*
 * Lays out one child per item of a BaseAdapter inside a LinearLayout, so every item is shown at
 * once rather than as a recycled window. setAdapter registers the observer built in init, and each
 * onChanged leads to onDataSetChanged, which rebinds existing children, appends new ones or hides
 * extras. setAdapter itself creates no children; they appear only once the adapter reports a
 * change. Each appended child carries its position as a tag and sends clicks through onClick to
 * the item listener.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zalvelio.simpleRent.R;

/**
 * Title: HeightGridLayout <br>
 * Description: HeightGridLayout<br>
 * Location: com.zalvelio.simpleRent.view.control.HeightGridLayout.java<br>
 */

public class HeightGridLayout extends LinearLayout implements View.OnClickListener {
    public static final String TAG = HeightGridLayout.class.getSimpleName();
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
    public BaseAdapter adapter;
    public OnItemClickListener listener;
    public DataSetObserver observer;
    public HeightGridLayout(Context context) {
        super(context);
        init();
    }

    public HeightGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeightGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HeightGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public int getCount() {
        if (adapter == null) {
            return 0;
        }
        return adapter.getCount();
    }

    public void init() {
        observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                onDataSetChanged();
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set when the child was appended; a view without that tag
        // is ignored.
        Object obj = v.getTag(R.id.house_info_item_index);
        if (obj != null) {
            int pos = (int) obj;
            if (listener != null) {
                listener.onItemClick(pos);
            }
        }
    }

    public void onDataSetChanged() {
        if (adapter == null) {
            return;
        }
        int count = getCount();
        int viewCount = getChildCount();
        // With no more children than items, existing children are shown and rebound and the
        // remaining items get new views. For example, 3 children and 5 items rebind positions 0 to
        // 2 and add 3 and 4.
        if(viewCount <= count) {
            for (int i = 0; i < viewCount; i++) {
                View v = getChildAt(i);
                if (View.GONE == v.getVisibility()) {
                    v.setVisibility(View.VISIBLE);
                }
                // The returned view is discarded, so the adapter must update the passed view in
                // place for the rebinding to show.
                adapter.getView(i, v, this);
            }
            for (int i = viewCount; i < count; i++) {
                View v = adapter.getView(i, null, this);
                v.setTag(R.id.house_info_item_index, i);
                v.setOnClickListener(this);
                ViewGroup.LayoutParams params = v.getLayoutParams();
                if (null == params) {
                    // A child without layout params gets match_parent width and wrap_content
                    // height (-1 and -2).
                    params = new ViewGroup.LayoutParams(-1, -2);
                }
                addView(v, i, params);
            }
        }
        else {
            // With more children than items, the first count are rebound and shown and the rest
            // are hidden. So 5 children with 2 items hide positions 2 to 4, which the branch above
            // can show again later.
            for (int i = 0; i < count; i++) {
                View v = getChildAt(i);
                adapter.getView(i, v, this);
                v.setVisibility(View.VISIBLE);
            }
            for (int i = count; i < viewCount; i++) {
                View v = getChildAt(i);
                v.setVisibility(View.GONE);
            }
        }

    }
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The observer follows one adapter at a time: the previous one is unregistered first, and
        // the new adapter must be non-null.
        this.adapter.registerDataSetObserver(observer);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
