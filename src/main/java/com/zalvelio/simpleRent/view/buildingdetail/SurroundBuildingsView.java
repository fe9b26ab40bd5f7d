/*
 * Shows nearby listings as a single horizontally scrolling row and turns cell clicks into
 * index-based item clicks. Each constructor calls init, which installs a one-span horizontal
 * StaggeredGridLayoutManager and a SurroundBuildingsAdapter. The adapter forwards every cell click
 * here. The cell's tag then gives its ViewHolder, and that holder's index goes to the registered
 * OnItemClickListener.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.buildingdetail.adapter.SurroundBuildingsAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class SurroundBuildingsView extends RecyclerView{
	static private final String TAG = SurroundBuildingsView.class.getSimpleName();
    private SurroundBuildingsAdapter adapter;
    private OnItemClickListener listener;

    public SurroundBuildingsView(Context context) {
        super(context);
        init();
    }

    public SurroundBuildingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SurroundBuildingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        adapter = new SurroundBuildingsAdapter();
        
    	StaggeredGridLayoutManager stagGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
    	setLayoutManager(stagGridLayoutManager);
        setAdapter(adapter);
        adapter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter tags every cell it creates with a WeakReference to its ViewHolder; a
                // missing tag or a cleared reference drops the click.
                Object tag = v.getTag();
                if (tag != null) {
                    WeakReference<SurroundBuildingsAdapter.ViewHolder> weakReference = (WeakReference<SurroundBuildingsAdapter.ViewHolder>) tag;
                    if (weakReference.get() != null) {
                        // The index is the position last bound to that holder, which getItemAt
                        // turns back into a Listing.
                        int index = weakReference.get().getIndex();
                        if (listener != null) {
                            listener.onItemClick(index, v);
                        }
                    }
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null for an index outside the current list.
     */
    public Listing getItemAt(int index) {
        return adapter.getItemAt(index);
    }

    /**
     * Hands the list to the adapter, which keeps the same list object and ignores null, then
     * redraws the whole row.
     */
    public void setList(List<Listing> ls) {
        adapter.setLs(ls);
        adapter.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int index, View view);
    }
}
