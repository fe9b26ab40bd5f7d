/*
 * Custom row widget that inflates the service cell layout into itself and, once during
 * construction, fills the title, subtitle, icon and bottom divider from XML attributes. Afterwards
 * only showNumOfMessage changes it, by updating a count badge. Every constructor ends in init, so
 * the child view fields are set only once construction finishes.
 */
package com.zalvelio.simpleRent.tab.service;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;

public class ServiceItemLayout extends LinearLayout implements View.OnClickListener{
    private TextView titleTextView;
    private TextView subTitleTextView;
    private ImageView iconImageView;
    private TextView numTextView;
    private ImageView arrowImageView;
    private View bottomLineView;




    /**
     * Instances created in code pass null attributes, so every default applies: no text or icon is
     * set and the bottom line is shown.
     */
    public ServiceItemLayout(Context context) {
        super(context);
        init(null);
    }

    public ServiceItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ServiceItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);

    }

    public ServiceItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    @Override
    public void onClick(View v) {

    }

    private void init(AttributeSet attrs){
        View rootView = CommonUtil.inflateView(getContext(),R.layout.service_cell);
        // If inflation yields null, nothing is added and every view field stays unset.
        if(rootView != null){
            // The inflated cell fills the row's width and wraps its content's height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            addView(rootView,params);
            initView(rootView, attrs);
        }


    }

    private void initView(View rootView,AttributeSet attrs){
        titleTextView = (TextView) rootView.findViewById(R.id.title_textview);
        subTitleTextView = (TextView) rootView.findViewById(R.id.sub_textview);
        iconImageView = (ImageView) rootView.findViewById(R.id.icon_img);
        numTextView = (TextView) rootView.findViewById(R.id.num_textview);
        bottomLineView = rootView.findViewById(R.id.bottom_line);
        // Attributes are read by position: 0 as title, 1 as subtitle, 2 as icon and 3 as line
        // flag, so this relies on the order of entries in the ServiceCell styleable.
        TypedArray arrayAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.ServiceCell);
        String title = arrayAttributes.getString(0);
        String subTitle = arrayAttributes.getString(1);
        int iconResDrawableId = arrayAttributes.getResourceId(2, 0);
        boolean showLine = arrayAttributes.getBoolean(3,true);
        // A missing title or subtitle leaves whatever text the inflated layout already has.
        if(title != null){
            titleTextView.setText(title);
        }
        if(subTitle != null){
            subTitleTextView.setText(subTitle);
        }
        // Resource id 0 is the default for a missing icon, so in that case no image is set and the
        // layout's own icon stays.
        if (iconResDrawableId > 0){
            iconImageView.setImageResource(iconResDrawableId);
        }
        if(showLine){
            bottomLineView.setVisibility(VISIBLE);
        }else{
            bottomLineView.setVisibility(GONE);
        }


    }



    /**
     * Badge text for 150 is "150+", and 99 stays "99". A count of 0 or below is still written, but
     * the badge is hidden.
     */
    public void showNumOfMessage(int num){
        if(num > 99){
            numTextView.setText(String.valueOf(num)+"+");
        }else{
            numTextView.setText(String.valueOf(num));
        }
        if(num > 0){
            numTextView.setVisibility(VISIBLE);
        }else {
            numTextView.setVisibility(GONE);
        }
    }



}
