/*
 * A four-button filter bar that inflates filter_tool into this layout, tags the buttons with
 * indexes 0 to 3 and gives each its default label. Each tap goes through onClick, which tracks the
 * last tapped button in pButton, selects it or toggles it and reports the tapped index to
 * FilterToolLayoutListener. The caller then writes the chosen value back with setCurrentText or
 * setTextAt. After that, checkText marks a button selected exactly when its text is no longer its
 * default label. The second button's default label depends on unit, which is only read when labels
 * are rebuilt.
 */
package com.zalvelio.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvelio.simpleRent.R;

import java.util.Properties;

public class FilterToolLayout extends LinearLayout implements View.OnClickListener {

    public View mView;
    public FilterToolButton button1, button2, button3, button4;
    public Context mContext;

    //单位
    public int unit = 2;

    /**
     * Only stored and returned through its accessors here; nothing in this class reads it.
     */
    public boolean showMetro = true;


    public FilterToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the XML root's own layout params are ignored and the
        // params passed to addView below decide its size.
        mView = (ViewGroup) inflater.inflate(R.layout.filter_tool, null);

        button1 = (FilterToolButton) mView.findViewById(R.id.btn1);
        button2 = (FilterToolButton) mView.findViewById(R.id.btn2);
        button3 = (FilterToolButton) mView.findViewById(R.id.btn3);
        button4 = (FilterToolButton) mView.findViewById(R.id.btn4);

        // Needs the four buttons found above; with unit still 2, the second button gets the area
        // label rather than the people-count label.
        resetText();

        // These Integer tags are read back in onClick as pIndex, so each must match the index the
        // click handler derives from that button's id.
        button1.setTag(0);
        button2.setTag(1);
        button3.setTag(2);
        button4.setTag(3);

        //添加点击事件
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(mView, lp);

    }

    public FilterToolButton getButton1() {
        return button1;
    }

    public boolean isShowMetro() {
        return showMetro;
    }

    public void setShowMetro(boolean showMetro) {
        this.showMetro = showMetro;
    }


    /**
     * The last tapped button; null until the first tap, and resetData does not clear it.
     */
    public FilterToolButton pButton;

    @Override
    public void onClick(View v) {
        // Stays 0 for a view that is none of the four buttons, so such a click would be reported
        // as the first button.
        int index = 0;
        int id = v.getId();
        if (R.id.btn1 == id) index = 0;
        else if (R.id.btn2 == id) index = 1;
        else if (R.id.btn3 == id) index = 2;
        else if (R.id.btn4 == id) index = 3;
        //如果上一个存在
        if (pButton != null) {
            //如果这一个和上一个一样，根据上一个的选择状态处理
            int pIndex = (int) pButton.getTag();
            // Same button tapped twice: if it was selected, checkText recomputes selection from
            // text, so a button still showing its default label is toggled off while one showing a
            // chosen value stays on; if it was not selected, it is simply selected.
            if (pIndex == index) {
                //已选中时按文字刷新选中状态
                if (pButton.isSelected()) {
                    checkText();
                } else {
                    //选择
                    pButton.setSelected(true);
                }
            } else {
                // Switching buttons: checkText runs before the new button is selected, which
                // deselects the previous button unless it shows a chosen value.
                checkText();
                //把本次点击的赋值给pButton
                pButton = (FilterToolButton) v;
                pButton.setSelected(true);
            }
        } else {
            pButton = (FilterToolButton) v;
            pButton.setSelected(true);
        }

        String label = null;
        if (pButton != null) {
            label = pButton.getText();
            Properties properties = new Properties();
            properties.setProperty("title", label);
        }

        // Fires on every tap, including a tap that toggles the button off, so the listener cannot
        // tell opening from closing by the index alone.
        if (mListener != null) mListener.filterToolLayoutDidSelectedAt(index);


    }


    /**
     * Clears selection first, then restores the default labels; the selection is not recomputed
     * after the labels change.
     */
    public void resetData() {
        resetFocus();
        resetText();
    }

    public void resetText() {
        button1.setText(getRegionTitle());
        button2.setText(getAreaTitle());
        button3.setText("价格");
        button4.setText("装修");
    }

    private String getAreaTitle() {
        return unit == 1 ? "适合人数" : "面积";
    }

    /**
     * Default label of pButton; returns an empty string when pButton is null or not one of the
     * four buttons.
     */
    private String getDefaultText() {
        if (button1 == pButton) return getRegionTitle();
        if (button2 == pButton) return getAreaTitle();
        if (button3 == pButton) return "价格";
        if (button4 == pButton) return "装修";
        return "";
    }

    /**
     * Index-based variant used by setTextAt; an index outside 0 to 3 returns an empty string.
     */
    private String getDefaultText(int index) {
        if (index == 0) return getRegionTitle();
        if (index == 1) return getAreaTitle();
        if (index == 2) return "价格";
        if (index == 3) return "装修";
        return "";
    }

    private String getRegionTitle() {
        return "区域";
    }

    public void resetFocus() {
        button1.setSelected(false);
        button2.setSelected(false);
        button3.setSelected(false);
        button4.setSelected(false);
        checkText();
    }

    /**
     * A button counts as holding a chosen value when its text is not its default label, and only
     * then stays selected.
     */
    public void checkText() {
        if (button1.getText() != getRegionTitle()) button1.setSelected(true);
        else button1.setSelected(false);

        if (button2.getText() != getAreaTitle()) button2.setSelected(true);
        else button2.setSelected(false);

        if (button3.getText() != "价格") button3.setSelected(true);
        else button3.setSelected(false);

        if (button4.getText() != "装修") button4.setSelected(true);
        else button4.setSelected(false);
    }

    /**
     * A null or empty title restores the default label; an index outside 0 to 3 changes no button.
     * Selection is left as it was.
     */
    public void setTextAt(int index, String title) {
        String des = getDefaultText(index);
        if (!TextUtils.isEmpty(title)) des = String.valueOf(title);
        if (index == 0) button1.setText(des);
        if (index == 1) button2.setText(des);
        if (index == 2) button3.setText(des);
        if (index == 3) button4.setText(des);
    }

    /**
     * Touches only the first button; pButton and the other buttons keep their state.
     */
    public void resetRegion() {
        button1.setText(getRegionTitle());
        button1.setSelected(false);
    }

    /**
     * Applies to the last tapped button and then recomputes all selections. For example, after
     * tapping the third button, setCurrentText("1000-2000") keeps it selected, while
     * setCurrentText("") restores its default label and deselects it.
     */
    public void setCurrentText(String title) {
        if (pButton != null) {
            if (TextUtils.isEmpty(title)) {
                pButton.setText(getDefaultText());
            } else {
                pButton.setText(title);
            }
        }
        checkText();
    }

    /**
     * GONE also removes the button's space, so the remaining buttons take up the row.
     */
    public void hiddenButton4() {
        button4.setVisibility(View.GONE);
    }

    public FilterToolLayoutListener mListener;

    public void setListener(FilterToolLayoutListener listener) {
        mListener = listener;
    }

    /**
     * Does not relabel anything by itself; unit 1 shows the people-count label only after
     * resetText, setTextAt or setCurrentText asks for the default.
     */
    public void setUnit(int unit) {
        this.unit = unit;
    }

    public interface FilterToolLayoutListener {
        void filterToolLayoutDidSelectedAt(int index);
    }


}
