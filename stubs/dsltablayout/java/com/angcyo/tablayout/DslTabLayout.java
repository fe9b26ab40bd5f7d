// Stand-in for DslTabLayout (com.angcyo.tablayout), for running on the JVM without the library: a
// small working tab row. It is a horizontal LinearLayout whose children are the tabs; one tab is
// selected at a time (View.setSelected), marked by a bar under it in the tab's text colour and
// scrolled into view. A tap selects a tab, and the callbacks of DslTabLayoutConfig are told. The
// default index is selected, without callbacks, once that tab is added.
package com.angcyo.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Tabs are laid out by LinearLayout in one horizontal row, unlike the library's DslTabLayout, a
 * ViewGroup that measures its tabs itself and reads its own tab_* XML attributes; this stub reads
 * none of them.
 */
public class DslTabLayout extends LinearLayout {

    private final DslTabLayoutConfig config = new DslTabLayoutConfig();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tabDefaultIndex;
    private View selectedView;

    public DslTabLayout(Context context) {
        super(context);
        init();
    }

    public DslTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DslTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
    }

    public void setTabDefaultIndex(int index) {
        tabDefaultIndex = index;
        if (selectedView == null && index >= 0 && index < getChildCount()) {
            select(index, false, false);
        }
    }

    public void configTabLayoutConfig(Function1<DslTabLayoutConfig, Unit> block) {
        if (block != null) {
            block.invoke(config);
        }
    }

    /** Selects the tab at index; notify tells the config's callbacks, fromUser is passed to them. */
    public void setCurrentItem(int index, boolean notify, boolean fromUser) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        select(index, notify, fromUser);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = indexOfChild(v);
                if (index >= 0) {
                    select(index, true, true);
                }
            }
        });
        int index = indexOfChild(child);
        if (selectedView == null && index == tabDefaultIndex) {
            select(index, false, false);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == selectedView) {
            child.setSelected(false);
            selectedView = null;
        }
    }

    private int currentIndex() {
        return selectedView == null ? -1 : indexOfChild(selectedView);
    }

    private void select(int index, boolean notify, boolean fromUser) {
        View itemView = getChildAt(index);
        boolean reselect = itemView == selectedView;
        if (config.onSelectItemView != null
                && Boolean.TRUE.equals(config.onSelectItemView.invoke(itemView, index, true, fromUser))) {
            return;
        }
        int fromIndex = currentIndex();
        View fromView = selectedView;
        if (fromView != null) {
            fromView.setSelected(false);
        }
        itemView.setSelected(true);
        selectedView = itemView;
        scrollIntoView(itemView);
        invalidate();

        if (notify) {
            if (config.onSelectViewChange != null) {
                config.onSelectViewChange.invoke(fromView, Collections.singletonList(itemView), reselect, fromUser);
            }
            if (config.onSelectIndexChange != null) {
                List<Integer> selected = Collections.singletonList(index);
                config.onSelectIndexChange.invoke(fromIndex, selected, reselect, fromUser);
            }
        }
    }

    private void scrollIntoView(final View itemView) {
        post(new Runnable() {
            @Override
            public void run() {
                int contentWidth = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() + getPaddingRight() : 0;
                int maxScroll = Math.max(0, contentWidth - getWidth());
                int target = itemView.getLeft() + itemView.getWidth() / 2 - getWidth() / 2;
                scrollTo(Math.max(0, Math.min(maxScroll, target)), 0);
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View selected = selectedView;
        if (selected == null) {
            return;
        }
        int color = selected instanceof TextView ? ((TextView) selected).getCurrentTextColor() : Color.WHITE;
        float density = getResources().getDisplayMetrics().density;
        indicatorPaint.setColor(color);
        float left = selected.getLeft() + selected.getPaddingLeft();
        float right = selected.getRight() - selected.getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // The indicator is always a 2 dp bar under the tab's padded content, in the tab's text
        // colour or white for tabs that are not TextViews, unlike the library, whose indicator
        // style, size and colour come from its settings.
        canvas.drawRect(left, bottom - 2 * density, right, bottom, indicatorPaint);
    }
}
