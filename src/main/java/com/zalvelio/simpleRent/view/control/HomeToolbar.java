/*
 * A home-screen toolbar built on BaseLinearLayout from the search layout, showing the selected
 * city, a search entry and a count view. It forwards taps to a SearchViewListener. initView binds
 * the child views, wires the click handlers, sets the top spacer to the status-bar height and
 * fills in the city name from CityManager. darkMode switches icons, text colours and backgrounds
 * between two fixed sets, and showCount passes a number to the count view.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.engine.CityManager;

public class HomeToolbar extends BaseLinearLayout implements View.OnClickListener {
    public ImageView mArrowImageView;
    public TextView mCityTextView;
    public LinearLayout mStatusLayout;
    public LinearLayout mSearchLayout;
    public ImageView mSearchImageView;
    public TextView mSearchTextView;
    public LinearLayout mLineLayout;
    public NumberAnimaView mNumberAnimaView;
    public RelativeLayout mContentLayout;
    /**
     * Written by both darkMode and setDark; setDark only stores the flag and restyles nothing.
     */
    public boolean dark;
    /**
     * A public field with no setter here; while it is null, taps are ignored.
     */
    public SearchViewListener listener;

    public interface SearchViewListener {
        public void onSearchViewCityClick(HomeToolbar view);

        public void onSearchViewSearchClick(HomeToolbar view);

        public void onSearchViewChatClick(HomeToolbar view);
    }

    public HomeToolbar(Context context) {
        super(context);
    }

    public HomeToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatch is by view id, matching the three ids given click handlers in initView.
        if (R.id.city_layout == id) {
            if (listener != null) {
                listener.onSearchViewCityClick(this);
            }
        } else if (R.id.search_editText == id) {
            if (listener != null) {
                listener.onSearchViewSearchClick(this);
            }
        } else if (R.id.message_layout == id) {
            if (listener != null) {
                listener.onSearchViewChatClick(this);
            }
        }
    }
    public void darkMode(boolean dark) {
        this.dark = dark;
        // Both branches set the same seven properties, so each call fully replaces the previous
        // look; the views must already be bound by initView.
        if (dark) {
            mNumberAnimaView.darkMode(dark);
            mArrowImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrow_down_gray));
            mCityTextView.setTextColor(getContext().getResources().getColor(R.color.fp_color12));
            mSearchTextView.setTextColor(getContext().getResources().getColor(R.color.fp_color2));
            mSearchImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.common_search_icon));
            mLineLayout.setBackgroundColor(getContext().getResources().getColor(R.color.fp_color25));
            mContentLayout.setBackground(getContext().getResources().getDrawable(R.drawable.search_home_hl_selector));
        } else {
            mNumberAnimaView.darkMode(dark);
            mArrowImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrow_down_white));
            mCityTextView.setTextColor(getContext().getResources().getColor(R.color.white));
            mSearchTextView.setTextColor(getContext().getResources().getColor(R.color.white));
            mSearchImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.home_search_icon));
            mLineLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white_20));
            mContentLayout.setBackground(getContext().getResources().getDrawable(R.drawable.search_home_normal_selector));
        }
    }

    @Override
    public int resourceName() {
        return R.layout.search_layout;
    }

    @Override
    public void initView(View view) {
        mArrowImageView = view.findViewById(R.id.arrow_imageview);
        mCityTextView = view.findViewById(R.id.city_textview);
        mStatusLayout = view.findViewById(R.id.top_status_layout);
        mSearchLayout = view.findViewById(R.id.search_editText);
        mSearchImageView = view.findViewById(R.id.search_imageView);
        mSearchTextView = view.findViewById(R.id.search_textView);
        mLineLayout = view.findViewById(R.id.home_line_layout);
        mNumberAnimaView = view.findViewById(R.id.chat_layout);
        mContentLayout = view.findViewById(R.id.search_layout);
        view.findViewById(R.id.city_layout).setOnClickListener(this);
        view.findViewById(R.id.search_editText).setOnClickListener(this);
        view.findViewById(R.id.message_layout).setOnClickListener(this);
        // The top spacer takes the status-bar height, so the toolbar's content starts below the
        // status bar.
        int height = CommonUtil.getStatusBarHeight(getContext());
        ViewGroup.LayoutParams params = mStatusLayout.getLayoutParams();
        params.height = height;
        mStatusLayout.setLayoutParams(params);
        mSearchLayout.setOnClickListener(this);
        // The argument is unused; updateData reads the selected city itself and keeps the current
        // text when none is selected.
        updateData(null);
        mNumberAnimaView.darkMode(false);
        // The count view starts in the light style showing 1 until showCount is called.
        mNumberAnimaView.showCount(1);
    }

    @Override
    public void initView(View view, AttributeSet attrs) {
    }

    @Override
    public void updateData(Object obj) {
        City city = CityManager.shareInstance().getSelectedCity();
        if (city != null) {
            mCityTextView.setText(city.getName());
        }
    }

    public void setDark(boolean dark) {
        this.dark = dark;
    }

    public boolean isDark() {
        return dark;
    }

    public void showCount(int count) {
        mNumberAnimaView.showCount(count);
    }
}
