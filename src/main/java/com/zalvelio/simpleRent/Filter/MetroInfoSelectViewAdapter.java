/*
 * Drives a two-level metro filter: the left list shows metro lines from the ConfigEngine metro
 * config, and the right list shows the stations of the selected line. Both lists put a "不限" row at
 * position 0, so a list item at index i appears at adapter position i + 1, and the two
 * selected-index fields hold those positions. onItemClick receives clicks from both ListViews,
 * updates the indices, refreshes both inner adapters, shows or hides the right list and reports a
 * label through mInterface. setparent, setRightList and mInterface must be set before the first
 * click, because onItemClick uses all three. getMetroText and getSelectedMetroCode read the
 * indices back.
 */
package com.zalvelio.simpleRent.Filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.POIMetro;

import java.util.ArrayList;
import java.util.List;

public class MetroInfoSelectViewAdapter implements AdapterView.OnItemClickListener {
	private List<POIMetro> mFirstLevelList;
	public LeftAdapter mLeftAdapter;
	private RegionSelectView parentView;
	/**
	 * Adapter positions, not list indices: 0 is the "不限" row and 3 means the third entry of the
	 * list.
	 */
	public int mRightSelectedIndex;
	public int mLeftSelectedIndex;
	private  Context mContext;
	private ListView rightListView;
	
	class LeftAdapter extends BaseAdapter {
		private LeftAdapter() {
		}

		@Override
		public int getCount() {
			// One extra row for the leading "不限" entry, so three lines give four rows.
			return mFirstLevelList.size() + 1;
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
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.filter_left_item, null);
			}
			
			TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			if (position == 0) {
				titleTextView.setText("不限");
			} else {
				// Shift by one to skip the "不限" row at position 0.
				POIMetro info = mFirstLevelList.get(position - 1);
				titleTextView.setText(info.getName());
			}
			
			if (mLeftSelectedIndex == position) {
				titleTextView.setTextColor(mContext.getResources().getColor(R.color.water_blue));
			} else {
				titleTextView.setTextColor(mContext.getResources().getColor(R.color.black));
			}
			return convertView;
		}
	}
	
	class RightAdapter extends BaseAdapter {
		private RightAdapter() {
		}

		@Override
		public int getCount() {
			// The right side has no rows while the left side is on "不限".
			if (mLeftSelectedIndex == 0) {
				return 0;
			}
			return rightList().size() + 1;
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
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.filter_item, null);
			}
			
			TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			if (position == 0) {
				titleTextView.setText("不限");
			} else {
				POIMetro region = rightList().get(position - 1);
				titleTextView.setText(region.getName());
			}
			
			View bottomLineView = convertView.findViewById(R.id.bottomLine);
			if (mRightSelectedIndex == position) {
				titleTextView.setTextColor(mContext.getResources().getColor(R.color.water_blue));
			} else {
				titleTextView.setTextColor(mContext.getResources().getColor(R.color.black));
			}
			return convertView;
		}
	};
	
	public MetroInfoSelectViewAdapter(LayoutInflater inflater, Context context) {
		this.mInflater = inflater;
		this.mContext = context;
		
		// Read again by reloadData, so the lines can change after construction.
		mFirstLevelList = ConfigEngine.shareInstance().getMetroConfig();
		mLeftAdapter = new LeftAdapter();
		mRightAdapter = new RightAdapter();
	}
	
	public void reloadData() {
		/* 重置索引 */
		mLeftSelectedIndex = 0;
		mRightSelectedIndex = 0;
		
		mFirstLevelList = ConfigEngine.shareInstance().getMetroConfig();
		mLeftAdapter.notifyDataSetChanged();
		mRightAdapter.notifyDataSetChanged();
		
		// indexAtList returns 0 when no line has id 0, so this usually highlights the first line
		// at position 1, not "不限". Only the left adapter is notified here.
		setLeftSelectedRegionID(0);
	}
	
	public void setparent(RegionSelectView regionSelectView) {
		parentView = regionSelectView;
	}
	
	public void refresh() {
		mLeftAdapter.notifyDataSetChanged();
		mRightAdapter.notifyDataSetChanged();
	}
	
	public void setRightList(ListView rightListView) {
		this.rightListView = rightListView;
	}
	
	public String getMetroText() {
		// Returns "不限", the line name, or "line-station" such as "Line A-Station B", depending on
		// which indices are 0.
		String content = null;
		if (mLeftSelectedIndex == 0) {
			// 地铁不限
			content = "不限";
		} else {
			if (mRightSelectedIndex == 0) {
				// 某个地铁线路
				POIMetro info = mFirstLevelList.get(mLeftSelectedIndex - 1);
				content = info.getName();
			} else {
				POIMetro info = mFirstLevelList.get(mLeftSelectedIndex - 1);
				POIMetro region = rightList().get(mRightSelectedIndex - 1);
				content = String.format("%s-%s", info.getName(), region.getName());
			}
		}
		return content;
	}
	
	// 左侧选中线路对应的右侧站点列表
	private List<POIMetro> rightList() {
		List<POIMetro> regionList = new ArrayList<POIMetro>();
		if (mLeftSelectedIndex == 0) {
			// An empty list while no line is chosen, so the right adapter's row lookups have
			// nothing to read.
			return regionList;
		}
		POIMetro info = mFirstLevelList.get(mLeftSelectedIndex - 1);
		regionList = info.getSubList();
		return regionList;
	}
	
	// 获取数组中对应id序号
	private int indexAtList(List<POIMetro> list, long locationId) {
		// Returns a zero-based index. A missing id also gives 0, which is the same result as a
		// match on the first element.
		int index = 0;
		for (POIMetro info : list) {
			if (info.getId() == locationId) {
				return index;
			}
			index++;
		}
		return 0;
	}
	
	public void setLeftSelectedIndex(int index) {
		this.mLeftSelectedIndex = index;
		mLeftAdapter.notifyDataSetChanged();
	} 
	
	public void setRightSelectedIndex(int index) {
		this.mRightSelectedIndex = index;
		mRightAdapter.notifyDataSetChanged();
	}
	
	public void setLeftSelectedRegionID(int regionId) {
		int index = indexAtList(mFirstLevelList, regionId);
		// +1 turns the list index into an adapter position.
		setLeftSelectedIndex(index + 1);
	}
	
	private POIMetro getLeftMetro() {
		return mFirstLevelList.get(mLeftSelectedIndex - 1);
	}
	
	public void setRightSelectedRegionID(int regionId) {
		// Id 0 selects "不限". Any other id needs a line selected first, because getLeftMetro reads
		// index mLeftSelectedIndex - 1.
		if (regionId == 0) {
			setRightSelectedIndex(0);
		} else {
			POIMetro metroInfo = getLeftMetro();
			
			// The selected line is looked up again by its id, and its stations are searched for
			// regionId. A miss falls back to the first station.
			int leftIndex = indexAtList(mFirstLevelList, metroInfo.getId());
			List<POIMetro> regionList = mFirstLevelList.get(leftIndex).getSubList();
			int index = indexAtListRight(regionList, regionId);
			setRightSelectedIndex(index + 1);
		}
	}
	
	// 获取数组中对应id序号
	private int indexAtListRight(List<POIMetro> list, int regionId) {
		int index = 0;
		for (POIMetro location : list) {
			if (location.getId() == regionId) {
				return index;
			}
			index++;
		}
		
		return 0;
	}
	
	public RightAdapter mRightAdapter;
	public FilterSelectInterface mInterface;
	private LayoutInflater mInflater;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Runs before any index changes, on every click from either list.
		parentView.reloadRegionData();
		// Lists are told apart by view id. Any list other than the left one is treated as the
		// station list.
		if (parent.getId() == R.id.leftListView) {
			this.mLeftSelectedIndex = position;
			// Choosing a line resets the station to "不限".
			this.mRightSelectedIndex = 0;
			
			mLeftAdapter.notifyDataSetChanged();
			mRightAdapter.notifyDataSetChanged();
			
			if (mLeftSelectedIndex == 0) {
				rightListView.setVisibility(View.GONE);
				selectNone();
			} else {
				rightListView.setVisibility(View.VISIBLE);
				// false keeps the panel open so a station can still be picked.
				selectLeftRegion(false);
			}
		} else {
			mRightSelectedIndex = position;
			mRightAdapter.notifyDataSetChanged();
			
			// Picking "不限" on the right hides the station list and reports the line name with
			// auto-hide on.
			if (mRightSelectedIndex == 0) {
				rightListView.setVisibility(View.GONE);
				selectLeftRegion(true);
			} else {
				selectRightRegion();
			}
		}
	}
	
	private void selectNone() {
		mInterface.selectControlDidSelect("位置", true);
	}
	
	private void selectLeftRegion(boolean isAutoHidden) {
		POIMetro info = mFirstLevelList.get(mLeftSelectedIndex - 1);
		mInterface.selectControlDidSelect(info.getName(), isAutoHidden);
	}
	
	private void selectRightRegion() {
		List<POIMetro> regionList = rightList();
		POIMetro region = regionList.get(mRightSelectedIndex - 1);
		mInterface.selectControlDidSelect(region.getName(), true);
	}

	public String getSelectedMetroCode() {
		// Returns null when there is no metro filter, the line id when no station is chosen, and
		// otherwise the station id. For example, left 2 and right 0 give the id of the second
		// line.
		if (mLeftSelectedIndex == 0) {
			return null;
		} else {
			if (mRightSelectedIndex == 0) {
				POIMetro info = mFirstLevelList.get(mLeftSelectedIndex - 1);
				return Long.toString(info.getId());
			} else {
				POIMetro station = rightList().get(mRightSelectedIndex - 1);
				return Long.toString(station.getId());
			}
		}
	}
}
