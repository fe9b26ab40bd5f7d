/*
 * Lists up to five advisers under a title, using a fixed pool of AdviserCellLayout cells created
 * when the layout is inflated. updateData hides every cell, then binds the first entries of a
 * List<User> to cells in order. It shows the default text when the list is null or empty.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.User;

import java.util.ArrayList;
import java.util.List;

public class AdviserListView extends BaseLinearLayout {
    public TextView titleTextView;
    public TextView defaultTextView;
    public LinearLayout cellContainer;

    public List<AdviserCellLayout> cellList;
    /**
     * Caps how many advisers appear; for example, a list of 7 shows only the first 5, and the rest
     * are ignored.
     */
    public final int maxCellCount = 5;

    public AdviserListView(Context context) {
        super(context);
    }

    public AdviserListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdviserListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdviserListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.adviser_list;
    }


    @Override
    public void initView(View rootView) {
        titleTextView = (TextView) rootView.findViewById(R.id.title_textview);
        defaultTextView = (TextView) rootView.findViewById(R.id.default_textview);
        cellContainer = rootView.findViewById(R.id.cell_container);
        initCells();
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }


    /**
     * Called from initView. If it runs again, it first removes the earlier cells from the
     * container, so the container never holds more than maxCellCount cells from this pool.
     */
    public void initCells() {

        if (cellList == null) {
            cellList = new ArrayList<AdviserCellLayout>();
        } else {
            for (AdviserCellLayout cellLayout : cellList) {
                cellContainer.removeView(cellLayout);
            }
            cellList.clear();
        }

        for (int i = 0; i < maxCellCount; i++) {
            AdviserCellLayout cellLayout = new AdviserCellLayout(getContext());
            cellList.add(cellLayout);
            cellContainer.addView(cellLayout);
        }

        // New cells start hidden until updateData binds a user to them.
        setAllCellVisibleGONE();
    }

    /**
     * 设置是否显示默认frame
     *
     * @param show
     */
    private void showDefaultText(boolean show) {
        if (show) {
            defaultTextView.setVisibility(View.VISIBLE);
        } else {
            defaultTextView.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setAllCellVisibleGONE() {
        for (AdviserCellLayout cellLayout : cellList) {
            cellLayout.setVisibility(GONE);
        }
    }

    @Override
    public void updateData(Object obj) {
        // Hiding every cell first clears leftovers from a longer earlier list; for example, if 4
        // advisers were shown before and 2 are passed now, cells 3 and 4 end up hidden.
        setAllCellVisibleGONE();
        if (obj == null) {
            this.showDefaultText(true);
            return;
        }
        // This is an unchecked cast, so any non-null argument must be a List of User.
        List<User> adviserList = (List<User>) obj;
        this.showDefaultText(adviserList.size() == 0);
        // Stops at whichever is shorter, the list or the pool, so the index never goes past
        // cellList.
        for (int i = 0; i < adviserList.size() && i < cellList.size(); i++) {
            AdviserCellLayout adviserCellLayout = cellList.get(i);
            adviserCellLayout.updateData(adviserList.get(i));
        }
    }

}
