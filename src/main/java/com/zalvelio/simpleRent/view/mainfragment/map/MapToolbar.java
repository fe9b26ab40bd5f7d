/*
 * Builds a search bar by inflating the search_bar layout into this FrameLayout and switching
 * between two states: a top layout shown by default and a bottom layout holding a second edit
 * text. Clicking the middle area or the top edit text shows the bottom layout, and clicking cancel
 * shows the top one again. Each click is handled internally first and then passed to the listener
 * set through setOnClickListener. Callers therefore see the same clicks after the visibility has
 * already changed.
 */
package com.zalvelio.simpleRent.view.mainfragment.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvelio.control.ClearEditText;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;

public class MapToolbar extends FrameLayout implements View.OnClickListener{

    private static final String TAG = MapToolbar.class.getSimpleName();

    private View.OnClickListener listener;

    private View topLayout;
    private View bottomLayout;
    private ClearEditText topEditText;
    private ClearEditText bottomEditText;

    public MapToolbar(Context context) {
        super(context);
        init(null);
    }

    public MapToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MapToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "onClick view: " + v);
        switch (v.getId()) {
            case R.id.mid_layout:
            case R.id.name_editText:
                onMidLayoutClicked();
                break;
            case R.id.cancel_layout:
                onCancelLayoutClicked();
                break;
        }
        // The outer listener runs after the internal switch, for each of the three views wired to
        // this toolbar in initView.
        if(listener != null) {
            listener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.listener = l;
    }

    private void init(AttributeSet attrs) {
        View view = CommonUtil.inflateView(getContext(), R.layout.search_bar);
        // When inflation yields null, nothing is added and all view fields stay null.
        if(view != null) {
            initView(view);
            addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void initView(View view) {

        view.findViewById(R.id.mid_layout).setOnClickListener(this);
        view.findViewById(R.id.cancel_layout).setOnClickListener(this);

        topLayout = view.findViewById(R.id.top_layout);
        bottomLayout = view.findViewById(R.id.bottom_layout);

        // The top edit text also routes taps to onClick, so touching it switches to the bottom
        // layout just like the middle area does.
        topEditText = (ClearEditText) view.findViewById(R.id.name_editText);
        topEditText.setOnClickListener(this);

        bottomEditText = (ClearEditText) view.findViewById(R.id.editText);
    }

    public ClearEditText getTopEditText() {
        return topEditText;
    }

    public void showTopSearchLayout() {
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
    }

    public ClearEditText getBottomEditText() {
        return bottomEditText;
    }

    public void setCityText(String name) {
    }

    public void setRightImageResource(int resId) {
    }

    private void onMidLayoutClicked() {
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void onCancelLayoutClicked() {
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
    }

}
