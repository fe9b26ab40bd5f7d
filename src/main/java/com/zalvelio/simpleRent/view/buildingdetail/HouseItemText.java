/*
 * Shows a title and subtitle pair from an inflated layout. The initial texts come from the
 * HouseItemText XML attributes and can be replaced later through setText or setSubTitle.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;

public class HouseItemText extends LinearLayout {
    private TextView titleTextView;
    private TextView subTitleTextView;

    public HouseItemText(Context context) {
        super(context);
        init(context, null);
    }

    public HouseItemText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HouseItemText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public HouseItemText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        // The layout is inflated without attaching and then added as the single child. If
        // inflation returns null, no child is added and both text views stay unset.
        View view = CommonUtil.inflateView(getContext(), R.layout.building_info_text_layout, this, false);
        if (view != null) {
            addView(view);
            initView(view, context, attrs);
        }
    }

    private void initView(View view, Context context, AttributeSet attrs) {
        titleTextView = (TextView) view.findViewById(R.id.title_textview);
        subTitleTextView = (TextView) view.findViewById(R.id.subtitle_textview);

        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.HouseItemText);

        // Index 0 holds the title and index 1 the subtitle, following the order of the
        // HouseItemText styleable. An attribute that is not set yields null, which shows as empty
        // text.
        String title = typed.getString(0);
        String subtitle = typed.getString(1);

        titleTextView.setText(title);
        subTitleTextView.setText(subtitle);
    }

    /**
     * Both setters rely on init having found both text views in the inflated layout.
     */
    public void setText(String title, String subTitle) {
        titleTextView.setText(title);
        subTitleTextView.setText(subTitle);
    }

    public void setSubTitle(String subTitle) {
        subTitleTextView.setText(subTitle);
    }
}
