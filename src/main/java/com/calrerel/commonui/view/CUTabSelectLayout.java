/*
 * Builds a row of clickable text tabs from a comma-separated styled attribute and keeps a single
 * one of them selected. Every constructor hands its attribute set to init. init reads the
 * drawables, colors and titles, inflates one TextView per title with thin divider views between
 * them, and selects position 0. Clicks come back through onClick, which reads the position tag
 * stored on each tab and passes it to selectTab. selectTab flips the selected state of the old and
 * new views and notifies the listener, using tabViews and selectedIndex as the state shared by
 * these steps.
 */
package com.calrerel.commonui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerel.common.util.DensityUtil;
import com.calrerel.commonui.R;

/**
 * 用于选择布局，类似iOS的分段选择
 */
public class CUTabSelectLayout extends LinearLayout implements View.OnClickListener{

    public CUTabSelectLayout(Context context) {
        super(context);
        init(null);
    }

    public CUTabSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CUTabSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CUTabSelectLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }
    /**
     * -1 means no tab is selected yet, so the first selectTab(0) finds no previous view to clear.
     */
    int selectedIndex=-1;
    Drawable  backgroundDrawable, leftBackgroundDrawable, rightBackgroundDrawable;
    ColorStateList tabColorStateList;
    int intervalColor,intervalWidth;
    String [] tabTitles;

    /**
     * 布局初始化
     */
    private void init(AttributeSet attrs) {
        TypedArray array=getContext().obtainStyledAttributes(attrs, R.styleable.CUTabSelectLayout);
        backgroundDrawable=array.getDrawable(R.styleable.CUTabSelectLayout_cu_tabBackgroundDrawable);
        leftBackgroundDrawable=array.getDrawable(R.styleable.CUTabSelectLayout_cu_tabLeftBackgroundDrawable);
        rightBackgroundDrawable=array.getDrawable(R.styleable.CUTabSelectLayout_cu_tabRightBackgroundDrawable);
        tabColorStateList=array.getColorStateList(R.styleable.CUTabSelectLayout_cu_tabColorStateDrawable);
        intervalColor=array.getColor(R.styleable.CUTabSelectLayout_cu_tabIntervalColor, Color.WHITE);
        intervalWidth=array.getDimensionPixelSize(R.styleable.CUTabSelectLayout_cu_tabIntervalWidth,DensityUtil.dp2px(getContext(), 0.5f));
        String tabStrings =array.getString(R.styleable.CUTabSelectLayout_cu_tabStrings);
        // "A,B,C" gives three titles, and String.split drops trailing empty pieces, so "A,B,"
        // gives two. If the attribute is empty or missing, tabTitles stays null and no tabs are
        // built.
        if(!TextUtils.isEmpty(tabStrings)){
            tabTitles=tabStrings.split(",");
        }
        array.recycle();

        if (tabTitles != null && tabTitles.length>0) {
            for (int i = 0; i < tabTitles.length; i++) {
                TextView tabTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.cu_tab_select_layout, this, false);
                // The local copy shadows the field, so the edge cases below can swap in the left
                // or right drawable without touching the middle drawable. With a single title, i
                // is both 0 and the last index, so the right drawable wins.
                Drawable backgroundDrawable = this.backgroundDrawable;
                if (i == 0) {
                    backgroundDrawable = leftBackgroundDrawable;
                }
                if (i == tabTitles.length-1) {
                    backgroundDrawable = rightBackgroundDrawable;
                }
                tabTextView.setBackground(backgroundDrawable);
                if (tabColorStateList != null) {
                    tabTextView.setTextColor(tabColorStateList);
                }
                tabTextView.setText(tabTitles[i]);
                // The tag is the only link from a clicked view back to its position, and onClick
                // unboxes it.
                tabTextView.setTag(R.id.commonui_tab_selected_index,i);
                tabTextView.setOnClickListener(this);
                // Child indices include the dividers (tabs sit at 0, 2, 4 …), so positions are
                // looked up in this map rather than through getChildAt.
                tabViews.put(i, tabTextView);
                if (i > 0) {
                    // A divider goes before every tab except the first, giving n-1 dividers for n
                    // tabs.
                    addView(getIntervalView());
                }
                addView(tabTextView);
            }
            // This runs inside the constructor, before any caller could set a listener, so this
            // initial selection is never reported.
            selectTab(0);
        }
    }
    /**
     * Field initializers run before the constructor body, so the map exists when init fills it
     * even though it is declared below init.
     */
    SparseArray<View> tabViews=new SparseArray<>();

    /**
     * 获取间隔的view
     */
    protected View getIntervalView(){
        // Width comes from cu_tabIntervalWidth, or else from the 0.5 default passed to
        // DensityUtil.dp2px, and the height fills the row. Subclasses can override this method to
        // supply another divider.
        View intervalView=new View(getContext());
        intervalView.setLayoutParams(new ViewGroup.LayoutParams(intervalWidth,ViewGroup.LayoutParams.MATCH_PARENT));
        intervalView.setBackgroundColor(intervalColor);
        return intervalView;
    }

    /**
     * 选择对应位置tab
     * @param position 指定位置
     */
    private void selectTab(int position) {

        // Re-selecting the current tab does nothing, so the listener fires only on a real change.
        if(position!=selectedIndex) {
            // For -1 or any unknown position the SparseArray returns null, which is why both
            // lookups are null-checked.
            View preTabView=getTabView(selectedIndex);
            if(preTabView!=null){
                preTabView.setSelected(false);
            }

            View tabView=getTabView(position);
            if(tabView!=null){
                tabView.setSelected(true);
            }

            selectedIndex=position;

            // The listener receives this whole layout as tab, not the TextView that was clicked.
            if(tabSelectedListener!=null){
                tabSelectedListener.onTabSelected(this,position);
            }
        }
    }

    /**
     * 根据位置,获取对应tab View
     */
    private View getTabView(int position) {
        return tabViews.get(position);
    }


    TabSelectedListener tabSelectedListener;

    /**
     * tab 选择接口
     */
    public  interface  TabSelectedListener{

        /**
         * 被选中
         * @param tab 选中的切换tab
         * @param selectedIndex 选中的位置
         */
        void onTabSelected(View tab, int selectedIndex);
    }

    /**
     * 设置tab选择监听
     */
    public void setTabSelectedListener(TabSelectedListener tabSelectedListener) {
        this.tabSelectedListener=tabSelectedListener;
    }

    @Override
    public void onClick(View view) {
        // Every view that has this listener was tagged in init, so the tag is present here.
        int position=(int)view.getTag(R.id.commonui_tab_selected_index);
        selectTab(position);
    }
}
