/*
 * A region picker built on AnimationControl. It inflates region_dialog into contentView with two
 * list views, both driven by one RegionAdapter that also handles their item clicks. The control
 * registers itself as the adapter's interface and forwards selections to regionInterface. A tap on
 * share_close reports a cancel to regionInterface. getSelectedRegionCode and getRightRegion read
 * the selection from the adapter.
 */
package com.zalvelio.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Region;
import com.zalvelio.simpleRent.tab.service.RegionAdapter;

/**
 * 行政区选择页面
 * 
 * 
 */
public class RegionChooseControl extends AnimationControl implements
		View.OnClickListener,RegionAdapter.RegionAdapterInterface {

	private Context mContext;

	private ListView 			leftView;
	private ListView 			rightView;


	private RegionAdapter mAdapter; // 左右listview数据适配器
	/**
	 * The outside listener. Until a caller sets it, selections and close taps are dropped.
	 */
	public RegionAdapter.RegionAdapterInterface regionInterface;
	private RelativeLayout bgView;

	public RegionAdapter getmAdapter() {
		return mAdapter;
	}

	public RegionChooseControl(Context context) {
		super();
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		createView(inflater);

	}

	public void createView(LayoutInflater inflater) {

		contentView = (ViewGroup) inflater.inflate(R.layout.region_dialog, null);
		this.bgView = (RelativeLayout) contentView.findViewById(R.id.bg_view);

		leftView = (ListView) contentView.findViewById(R.id.leftListView);
		rightView = (ListView) contentView.findViewById(R.id.rightListView);

		mAdapter = new RegionAdapter(inflater,mContext);
		leftView.setOnItemClickListener(mAdapter);
		rightView.setOnItemClickListener(mAdapter);

		// 按钮事件监听
		contentView.findViewById(R.id.share_close).setOnClickListener(this);
		// Background taps reach onClick too, but onClick acts only for share_close, so they do
		// nothing here.
		bgView.setOnClickListener(this);

		leftView.setAdapter(mAdapter.mLeftAdapter);
		rightView.setAdapter(mAdapter.mRightAdapter);

		// The adapter reports to this control, which forwards to regionInterface.
		mAdapter.mInterface = this;
	}

	public String getSelectedRegionCode() {

		return mAdapter.getSelectedRegionCode();
	}

	public Region getRightRegion() {
		return mAdapter.getRightRegion();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.share_close && regionInterface != null) {
			regionInterface.didCancelSelect();
		}
	}

	/**
	 * Replaces the adapter's interface, so this control's forwarding to regionInterface is
	 * bypassed from then on.
	 */
	public void setInterface(RegionAdapter.RegionAdapterInterface interface1) {
		this.mAdapter.mInterface = interface1;
	}

	@Override
	public void didCancelSelect() {
	}

	@Override
	public void selectControlDidSelect(Region region, boolean ifBaseValue) {
		if (regionInterface != null) {
			regionInterface.selectControlDidSelect(region, ifBaseValue);
		}
	}

}
