/*
 * Shows a listing's viewing records as a list under a subtitle that gives the 30-day and total
 * counts. Each constructor stores its context and then calls init, which inflates and attaches the
 * layout, looks up the views and creates the adapter once. updateData reads the listing's SignInfo
 * and passes it to reloadData. reloadData fills the subtitle and hides the whole section when
 * there are no records. It then gives the records to the adapter and fixes the ListView height to
 * the row count times one item height, so every row shows at once.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.SignInfo;
import com.zalvelio.simpleRent.view.buildingdetail.adapter.ConsultationAdapter;

import java.util.List;

/**
 * Description:带看
 */

public class BuildingConsultationListLayout extends BuildingLayoutBase {

    /**
     * Stored before init runs, because the adapter and the item-height lookup both read it.
     */
    private Context mContext;

    private ListView mListView;
    private ConsultationAdapter mAdapter;
    private TextView titleTextView;
    private TextView subTitleTextView;

    /**
     * Only takes effect once init has created the adapter; if inflation failed, the listener is
     * dropped silently.
     */
    public void setListener(ConsultationAdapter.ConsulationListener listener)
    {
        if(null != mAdapter) {
            mAdapter.setListener(listener);
        }
    }

    public BuildingConsultationListLayout(Context context) {
        super(context);

        this.mContext = context;

        init();
    }

    public BuildingConsultationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;

        init();
    }

    public BuildingConsultationListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        init();
    }

    public BuildingConsultationListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.mContext = context;

        init();
    }

    protected void init()
    {
        View view = CommonUtil.inflateView(getContext(), R.layout.building_consultation_list_layout, this, false);

        if(null == view)
            return;

        addView(view);

        initView(view);
    }

    private void initView(View view)
    {
        this.mListView = (ListView)view.findViewById(R.id.listview);
        this.titleTextView = (TextView)view.findViewById(R.id.consultation_title_textview);
        this.subTitleTextView = (TextView)view.findViewById(R.id.consultation_subtitle_textview);
        // Creates the adapter only on the first pass, so the ListView is bound to one adapter
        // instance.
        if(null == mAdapter)
        {
            mAdapter = new ConsultationAdapter(this.mContext);
            mListView.setAdapter(mAdapter);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateData(Listing listing)
    {
        // Expects a non-null listing and SignInfo; neither is checked before use.
        SignInfo signInfo = listing.getSignInfo();
        reloadData(signInfo);

    }
    private void reloadData(SignInfo signInfo)
    {
        // The two %s slots take whatever getThirty and getTotal return, converted to text.
        subTitleTextView.setText(String.format("近30天带看%s次，总带看%s次", signInfo.getThirty(), signInfo.getTotal()));

        List<SignInfo.SignData> list = signInfo.getDataList();

        // The data list must be non-null; when it is empty, the whole section collapses with GONE.
        if(list.size() > 0)
        {
            this.setVisibility(View.VISIBLE);
        }
        else
        {
            this.setVisibility(View.GONE);
        }

        mAdapter.setList(list);
        // getDimension gives pixels as a float; for example, 3 rows at 60.5px give 181.5,
        // truncated to 181 below.
        float itemHeight = mContext.getResources().getDimension(R.dimen.consultation_item_height);
        ViewGroup.LayoutParams params =  mListView.getLayoutParams();
        // Sets an explicit total height so the rows are not scrolled inside the list; an empty
        // list gives height 0.
        params.height = (int)(list.size() * itemHeight);
        mListView.setLayoutParams(params);
    }
}
