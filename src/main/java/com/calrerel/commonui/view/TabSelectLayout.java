/*
 * Builds a row of clickable text tabs from a comma-separated string attribute and keeps one of
 * them in the selected state. readAttributes reads backgrounds, text colours and labels.
 * addTabViews then inflates one TextView per label, stores it in tabViews by index and selects tab
 * 0. Clicks go through onClick, which reads the index from the view's tag, to tabSelected, which
 * moves the selected state and notifies the listener.
 */
package com.calrerel.commonui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.calrerel.common.utils.ComUtils;
import com.calrerel.commonui.R;

public class TabSelectLayout extends LinearLayout implements View.OnClickListener {

    public ColorStateList tabColorStateList;
    public Drawable tabBackgroundDrawable;
    public Drawable tabLeftBackgroundDrawable;
    public Drawable tabRightBackgroundDrawable;
    public String[] tabStrings;

    /**
     * Stays -1 until addTabViews selects the first tab. tabViews has no entry for -1, so the first
     * deselect finds no view.
     */
    public int selectedIndex = -1;

    public OnTabSelectedListener tabSelectedListener;

    public SparseArray<View> tabViews = new SparseArray<>();

    public TabSelectLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    public TabSelectLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public TabSelectLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @TargetApi(21)
    public TabSelectLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    public void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TabSelectLayout);
        tabBackgroundDrawable = typedArray.getDrawable(R.styleable.TabSelectLayout_cu_tabBackgroundDrawable);
        tabLeftBackgroundDrawable = typedArray.getDrawable(R.styleable.TabSelectLayout_cu_tabLeftBackgroundDrawable);
        tabRightBackgroundDrawable = typedArray.getDrawable(R.styleable.TabSelectLayout_cu_tabRightBackgroundDrawable);
        tabColorStateList = typedArray.getColorStateList(R.styleable.TabSelectLayout_cu_tabColorStateDrawable);
        typedArray.getColor(R.styleable.TabSelectLayout_cu_tabIntervalColor, -1);
        typedArray.getDimensionPixelSize(R.styleable.TabSelectLayout_cu_tabIntervalWidth, ComUtils.dip2Pixel(getContext(), 0.5f));
        String ts = typedArray.getString(R.styleable.TabSelectLayout_cu_tabStrings);
        // For example, "Day,Week,Month" gives three tabs; without the attribute, tabStrings stays
        // null and no tabs are built.
        if (!TextUtils.isEmpty(ts)) {
            tabStrings = ts.split(",");
        }
        typedArray.recycle();
        addTabViews();
    }


    public View getSubView(int index) {
        // Inflated against this layout without attaching it, so its layout params suit this
        // LinearLayout; addTabViews adds it afterwards.
        TextView textView = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.cu_tab_select_layout, this, false);
        // The first tab uses the left background, the last the right one, and middle tabs the
        // common one. With a single tab the right background wins because the second check
        // overrides the first.
        Drawable drawable = 0 == index ? tabLeftBackgroundDrawable : tabBackgroundDrawable;
        drawable = index == tabStrings.length - 1 ? tabRightBackgroundDrawable : drawable;
        textView.setBackground(drawable);
        if (tabColorStateList != null) {
            textView.setTextColor(tabColorStateList);
        }
        textView.setText(tabStrings[index]);
        // The index is stored in the tag so that one shared click listener can tell the tabs
        // apart.
        textView.setTag(R.id.commonui_tab_selected_index, index);
        textView.setOnClickListener(this);
        return textView;
    }

    @Override
    public void onClick(View v) {
        tabSelected((Integer) v.getTag(R.id.commonui_tab_selected_index));
    }

    public void setTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public void tabSelected(int index) {
        if (index == selectedIndex) {
            return;
        }
        // setSelected switches the view's selected state, and the ColorStateList and any selector
        // background use that state to restyle the tab.
        View view = getTabViewAt(selectedIndex);
        if (view != null) {
            view.setSelected(false);
        }
        view = getTabViewAt(index);
        if (view != null) {
            view.setSelected(true);
        }
        selectedIndex = index;
        // Tab 0 is selected during construction, before any listener can be set, so that first
        // selection is not reported.
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(this, index);
        }
    }

    private View getTabViewAt(int index) {
        return tabViews.get(index);
    }

    public void addTabViews() {
        if (tabStrings != null && tabStrings.length > 0) {
            for (int i = 0; i < tabStrings.length; i++) {
                View view = getSubView(i);
                tabViews.put(i, view);
                addView(view);
            }
            tabSelected(0);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(View view, int position);

    }
}
