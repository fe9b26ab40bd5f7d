/*
 * The discover page's top toolbar: every constructor inflates discover_toolbar into this
 * FrameLayout and registers this view as the click listener for its left, middle and right
 * sections. Only a left-section tap does anything, and it starts CityActivity from the view's
 * context. setCityText writes the city label, and it relies on inflation having succeeded, because
 * cityText is assigned only in initView.
 */
package com.zalvelio.simpleRent.view.mainfragment.discover;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.CityActivity;
import com.zalvelio.simpleRent.R;

public class DiscoverToolbar extends FrameLayout implements View.OnClickListener {

    private static final String TAG = DiscoverToolbar.class.getSimpleName();

    private TextView cityText;

    public DiscoverToolbar(Context context) {
        super(context);
        init(null);
    }

    public DiscoverToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DiscoverToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DiscoverToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "onClick view: " + v);
        // Clicks on mid_layout and right_layout arrive here too but match no case, so they are
        // ignored.
        switch (v.getId()) {
            case R.id.left_layout:
                Intent intent = new Intent(getContext(), CityActivity.class);
                getContext().startActivity(intent);
                break;
        }
    }

    private void init(AttributeSet attrs) {
        View view = CommonUtil.inflateView(getContext(), R.layout.discover_toolbar);
        // If inflation returns null, nothing is added and the child fields stay unset.
        if (view != null) {
            initView(view);
            this.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void initView(View view) {
        view.findViewById(R.id.left_layout).setOnClickListener(this);
        view.findViewById(R.id.mid_layout).setOnClickListener(this);
        view.findViewById(R.id.right_layout).setOnClickListener(this);

        // Stays null when inflation failed, since initView is the only place it is assigned.
        cityText = (TextView) view.findViewById(R.id.city_text);
    }

    public void setCityText(String city) {
        cityText.setText(city);
    }

}
