/*
 * A two-column price filter: the left ListView picks the price type and the right ListView shows
 * the matching adapter, UnitPriceSelectAdapter for left index 0 and PriceSelectAdapter for index
 * 1. setInflater must run once the layout's children exist, because it finds both lists by id and
 * creates both adapters. resetState, reloadData and setInterface dereference those adapters, so
 * they need setInflater first. Left clicks land in onItemClick, which swaps the right list's
 * adapter and click listener, while right clicks go straight to the active adapter. getUnitPrice,
 * getPriceText and getSelectedPriceUnitCode read whichever adapter mLeftIndex points at.
 */
package com.zalvelio.simpleRent.Filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;

import java.util.ArrayList;
import java.util.List;

public class PriceSelectView extends LinearLayout implements AdapterView.OnItemClickListener {
	private ListView mLeftListView;
	private ListView mRightListView;
	private LayoutInflater mInflater;
	private Context mContext;

	private PriceSelectAdapter mTotalPriceSelectAdapter;
	private UnitPriceSelectAdapter mUnitPriceSelectAdapter;

	private FilterSelectInterface mInterface;

	/**
	 * mLeftIndex alone decides which adapter the getters consult; any value other than 0 or 1
	 * makes them fall back to -1 or the unrestricted label.
	 */
	private int mLeftIndex = 0; // 0选中单价 1选中总价

	public PriceSelectView(Context context) {
		super(context);
		init(context);
	}

	public PriceSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PriceSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// Initial
	private void init(Context ctx) {
		// No lists or adapters are built here; that waits for setInflater, when the child views
		// can be found.
		this.mContext = ctx;
	}

	public int getLeftIndex() {
		return mLeftIndex;
	}

	public LayoutInflater getInflater() {
		return mInflater;
	}

	public void setInflater(LayoutInflater inf) {

		mInflater = inf;
		mLeftListView = (ListView) findViewById(R.id.left_listView);
		mRightListView = (ListView) findViewById(R.id.right_listview);
		mLeftListView.setOnItemClickListener(this);
		mTotalPriceSelectAdapter = new PriceSelectAdapter(mContext);
		mUnitPriceSelectAdapter = new UnitPriceSelectAdapter(mContext);
		// getLeftAdapter creates mLeftAdapter lazily at this point, and resetState and reloadData
		// later use the field directly, so they depend on this call having happened.
		mLeftListView.setAdapter(getLeftAdapter());
		mRightListView.setAdapter(mUnitPriceSelectAdapter);
		mRightListView.setOnItemClickListener(mUnitPriceSelectAdapter);
	}

	// 价格筛选值，取不到值返回 -1
	public int getUnitPrice() {
		if (mLeftIndex == 1) {
			return mTotalPriceSelectAdapter.getSelectedIndexValue();
		} else if (mLeftIndex == 0) {
			return mUnitPriceSelectAdapter.getSelectedIndexValue();
		}
		return -1;
	}

	// 价格携筛选文字：
	public String getPriceText() {
		String str = "不限";
		if (mLeftIndex == 1) {
			str = mTotalPriceSelectAdapter.getPriceText();
		} else if (mLeftIndex == 0) {
			str = mUnitPriceSelectAdapter.getPriceText();
		}
		return str;
	}

	public int getSelectedPriceUnitCode() {

		if (mLeftIndex == 1) {
			return 2;
		} else if (mLeftIndex == 0) {
			return 3;
		}
		return -1;
	}

	public void resetState() {
		// This restores the unit-price side: the left highlight returns to row 0 and the right
		// list is rebound to the unit adapter and its listener. Selections inside the adapters are
		// not touched here.
		mLeftIndex = 0;
		mLeftAdapter.setLeftSelectedIndex(0);
		mLeftAdapter.notifyDataSetChanged();
		mRightListView.setAdapter(mUnitPriceSelectAdapter);
		mRightListView.setOnItemClickListener(mUnitPriceSelectAdapter);
	}

	public void reloadData() {
		resetState();
		this.mLeftAdapter.notifyDataSetChanged();
		// Each adapter reloads its rows and is then told to redraw; for PriceSelectAdapter,
		// reloadData also puts its selection back on row 0.
		mTotalPriceSelectAdapter.reloadData();
		mUnitPriceSelectAdapter.reloadData();
		mTotalPriceSelectAdapter.notifyDataSetChanged();
		mUnitPriceSelectAdapter.notifyDataSetChanged();
	}

	// leftAdapter for controller
	private LeftAdapter mLeftAdapter;

	private LeftAdapter getLeftAdapter() {
		if (mLeftAdapter == null) {
			mLeftAdapter = new LeftAdapter();
		}
		return mLeftAdapter;
	}

	public void setInterface(FilterSelectInterface inter) {
		// The listener is pushed into both adapters so whichever one is on the right list can
		// report a choice; both adapters exist only after setInflater.
		this.mInterface = inter;
		mUnitPriceSelectAdapter.mInterface = inter;
		mTotalPriceSelectAdapter.mInterface = inter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id check limits this handler to the left list, the only list wired to it.
		if (parent.getId() == R.id.left_listView) {
			mLeftIndex = position;
			getLeftAdapter().setLeftSelectedIndex(position);
			getLeftAdapter().notifyDataSetChanged();

			// Switching types puts the newly shown adapter back on row 0, so no earlier choice
			// carries over, and the adapter that was swapped out is told to redraw.
			if (position == 0) {
				mRightListView.setAdapter(mUnitPriceSelectAdapter);
				mRightListView.setOnItemClickListener(mUnitPriceSelectAdapter);
				mUnitPriceSelectAdapter.setSelectedIndex(0);
				mTotalPriceSelectAdapter.notifyDataSetChanged();
			} else if (1 == position) {
				mRightListView.setAdapter(mTotalPriceSelectAdapter);
				mRightListView.setOnItemClickListener(mTotalPriceSelectAdapter);
				mTotalPriceSelectAdapter.setSelectedIndex(0);
				mUnitPriceSelectAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Adapter for the left column. mLeftLevelList holds one label, so getCount is 1 and only
	 * position 0 (unit price) can be shown or clicked. The selected row gets white background and
	 * blue text, others the panel background and black text. It inflates rows with the outer
	 * mInflater, so it draws only after setInflater.
	 */
	private class LeftAdapter extends BaseAdapter {
		private List<String> mLeftLevelList = new ArrayList<String>();
		private int mLeftSelectedIndex = 0;

		public void setLeftSelectedIndex(int anIdx) {
			mLeftSelectedIndex = anIdx;
		}

		public LeftAdapter() {
			mLeftLevelList.add("单价");
		}

		@Override
		public int getCount() {
			return mLeftLevelList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.filter_left_item, null);
			}

			TextView txtView = (TextView) convertView.findViewById(R.id.titleTextView);
			txtView.setText(mLeftLevelList.get(position));
			if (mLeftSelectedIndex == position) {
				txtView.setTextColor(mContext.getResources().getColor(R.color.water_blue));
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			} else {
				txtView.setTextColor(mContext.getResources().getColor(R.color.black));
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.fp_view_bg));
			}
			return convertView;
		}

	}

}
