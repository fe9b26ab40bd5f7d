/*
 * Builds a horizontally scrolling row from an adapter's views. setAdapter registers a data
 * observer, and every change re-runs rebuild, which asks for each cell, reuses existing children
 * as convert views and trims extra children. The selection lives in selectedIndex and is drawn by
 * calling setSelected on each cell's TitleTabAdapter.ViewHolder tag, so cells without that tag
 * never look selected. Clicks come through onClick, which finds the index from the cell's position
 * in the row.
 */
package com.zalvelio.simpleRent.view.mainfragment.discover;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zalvelio.simpleRent.view.mainfragment.discover.adapter.TitleTabAdapter;

/**
 * A row of tabs whose cells come from an adapter (TitleTabAdapter). Tapping a cell selects it and
 * tells the listener; setSelectedIndex selects without telling it. The row scrolls sideways when
 * the titles are wider than the view.
 */
public class FixTab extends HorizontalScrollView implements View.OnClickListener {

    private LinearLayout container;
    private BaseAdapter adapter;
    private OnTabSelectedListener listener;
    /**
     * -1 means no selection; setSelectedIndex may store an index that has no cell.
     */
    private int selectedIndex = -1;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public interface OnTabSelectedListener {
        void onTabSelected(int index, View view);
    }

    public FixTab(Context context) {
        super(context);
        init();
    }

    public FixTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow past the view's width, so the scroll view can
        // scroll it.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering stops the old adapter's changes from rebuilding this row.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Runs even for a null adapter, which empties the row.
        rebuild();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Marks the cell at index as selected and every other cell as not; an index with no cell
     * leaves none selected. The listener is not called.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < container.getChildCount(); i++) {
            Object tag = container.getChildAt(i).getTag();
            if (tag instanceof TitleTabAdapter.ViewHolder) {
                ((TitleTabAdapter.ViewHolder) tag).setSelected(i == index);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The position in the row equals the adapter index, since rebuild places cell i at child
        // i.
        int index = container.indexOfChild(v);
        if (index < 0) {
            return;
        }
        setSelectedIndex(index);
        if (listener != null) {
            listener.onTabSelected(index, v);
        }
    }

    /**
     * Cells are asked from the adapter again, reusing the cell at the same place as the convert
     * view. The selection is kept while its index still exists.
     */
    private void rebuild() {
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            // The existing child is offered as the convert view; e.g. going from 5 items to 3
            // reuses children 0 to 2, and the loop below removes 3 and 4.
            View old = i < container.getChildCount() ? container.getChildAt(i) : null;
            View cell = adapter.getView(i, old, container);
            if (cell != old) {
                if (old != null) {
                    // Replaced in place so the later children keep their indices.
                    container.removeViewAt(i);
                }
                container.addView(cell, i);
            }
            // Set on every pass because the adapter may return a new view.
            cell.setOnClickListener(this);
        }
        while (container.getChildCount() > count) {
            container.removeViewAt(container.getChildCount() - 1);
        }
        // e.g. a selection of 4 with only 3 cells left becomes -1.
        setSelectedIndex(selectedIndex < count ? selectedIndex : -1);
    }
}
