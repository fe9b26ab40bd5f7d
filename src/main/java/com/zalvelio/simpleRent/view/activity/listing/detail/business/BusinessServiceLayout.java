/*
 * Shows a titled grid of services. BaseLinearLayout inflates business_service_grid from
 * resourceName, and initView(View, AttributeSet) finds the grid and the title. updateData takes a
 * list of Service, hides the whole layout when the list is empty, and feeds the list to a
 * ServiceAdapter created on the first call.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail.business;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Service;
import com.zalvelio.simpleRent.view.control.BaseLinearLayout;

import java.util.List;

public class BusinessServiceLayout extends BaseLinearLayout {
    public GridView mGridView;
    public TextView mTitleView;
    public ServiceAdapter mServiceAdapter;

    public BusinessServiceLayout(Context context) {
        super(context);
    }

    public BusinessServiceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessServiceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BusinessServiceLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.business_service_grid;
    }

    @Override
    public void initView(View rootView, AttributeSet attrs) {
        mGridView = (GridView) rootView.findViewById(R.id.grid_view);
        mTitleView = (TextView) rootView.findViewById(R.id.title_textView);
    }

    @Override
    public void initView(View rootView) {

    }

    /**
     * This needs initView to have run, because mTitleView is null before that.
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    @Override
    public void updateData(Object data) {
        // Null data leaves both the visibility and the grid unchanged.
        if (data == null) {
            return;
        }

        // This is an unchecked cast: a non-List throws here, while wrong element types only fail
        // later in ServiceAdapter.getView.
        List<Service> serviceList = (List<Service>) data;
        // An empty list hides the layout but is still passed to the adapter, so the grid is
        // emptied too.
        if (serviceList.size() > 0) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }

        // The adapter is created once and then only receives new lists and change notices.
        if (mServiceAdapter == null) {

            mServiceAdapter = new ServiceAdapter(getContext());
            mGridView.setAdapter(mServiceAdapter);
        }
        mServiceAdapter.setList(serviceList);
        mServiceAdapter.notifyDataSetChanged();
    }


}
