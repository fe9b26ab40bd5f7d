/*
 * A location filter built from three ListViews: RegionListView lists categories (region and
 * optionally metro), while leftListView and rightListView are shared by RegionSelectViewAdapter
 * and MetroInfoSelectViewAdapter. setInflater builds everything once and hands both adapters this
 * view and the shared right list. A category click in onItemClick rebinds both shared lists and
 * their listeners to that category's adapter, so only one adapter's data shows at a time. The
 * remaining methods forward reloads, selection resets, text and code getters, listener wiring and
 * preset selections to the two adapters, so setInflater must come first.
 */
package com.zalvelio.simpleRent.Filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.CodeName;

import java.util.ArrayList;
import java.util.List;

public class RegionSelectView extends LinearLayout implements AdapterView.OnItemClickListener {

	private RegionSelectViewAdapter mAdapter;
	private RegionAdatper mRegionAdapter;
	private MetroInfoSelectViewAdapter mMetroIAdapter;
	public ListView leftListView;
	public ListView rightListView;
	private ListView RegionListView;

	private LayoutInflater mInflater;
	private Context _context;
	/**
	 * Rows of RegionListView; onItemClick indexes this list by click position, so it must stay the
	 * same list object the category adapter holds.
	 */
	private List<Category> mCategoryList = new ArrayList<Category>();

	public RegionSelectView(Context context) {
		super(context);
		init(context);

	}

	public RegionSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RegionSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		_context = context;
	}

	public void reloadData() {
		mAdapter.reloadData();
		// After a reload, the right list held by mAdapter is hidden; setSelect shows it again when
		// given a nonzero right id.
		mAdapter.rightListView.setVisibility(View.GONE);

		mMetroIAdapter.reloadData();
	}

	public void reloadMetroData() {
		mMetroIAdapter.setLeftSelectedIndex(0);
	}

	public void reloadRegionData() {
		mAdapter.setLeftSelectedIndex(0);
	}

	private void getListViews() {
		leftListView = (ListView) findViewById(R.id.leftListView);
		rightListView = (ListView) findViewById(R.id.rightListView);
		RegionListView = (ListView) findViewById(R.id.RegionListView);
	}

	public void setInflater(LayoutInflater inflater) {
		this.mInflater = inflater;
		// The null check makes the setup run once; later calls only replace mInflater.
		if (mAdapter == null) {
			getListViews();
			mAdapter = new RegionSelectViewAdapter(inflater, _context);
			mMetroIAdapter = new MetroInfoSelectViewAdapter(inflater, _context);
			mAdapter.setparent(this);
			mMetroIAdapter.setparent(this);
			mAdapter.setRightList(rightListView);
			// Both adapters get the same right ListView, matching how onItemClick swaps them onto
			// it.
			mMetroIAdapter.setRightList(rightListView);

			RegionListView.setOnItemClickListener(this);

			if (mRegionAdapter == null) {
				// getRegionAdatper creates the category adapter here, filling in both categories
				// when mCategoryList is still empty.
				RegionListView.setAdapter(getRegionAdatper());
			}
			// The region category shows first, so both shared lists start bound to mAdapter and
			// its listener.
			leftListView.setAdapter(mAdapter.mLeftAdapter);
			leftListView.setOnItemClickListener(mAdapter);
			rightListView.setAdapter(mAdapter.mRightAdapter);
			rightListView.setOnItemClickListener(mAdapter);
		}
	}

	public void isShowMetro(boolean isShowMetro) {
		mCategoryList.clear();
		Category l = new Category();
		l.title = "区域";
		l.id = 0;
		Category r = new Category();
		r.title = "地铁";
		r.id = 1;
		if (isShowMetro) {
			// isShowMetro touches RegionListView, so it needs setInflater to have run. Without
			// metro only the region category remains and the category list is hidden.
			RegionListView.setVisibility(View.VISIBLE);
			mCategoryList.add(l);
			mCategoryList.add(r);
		} else {
			mCategoryList.add(l);
			RegionListView.setVisibility(View.GONE);
		}
		if (mRegionAdapter == null) {
			mRegionAdapter = new RegionAdatper(_context);
			mRegionAdapter.setList(mCategoryList);

		}
		mRegionAdapter.setList(mCategoryList);
		mRegionAdapter.notifyDataSetChanged();
	}

	private RegionAdatper getRegionAdatper() {
		// If isShowMetro has not filled the list yet, the default is both categories.
		if (mCategoryList.size() == 0) {
			Category l = new Category();
			l.title = "区域";
			l.id = 0;
			Category r = new Category();
			r.title = "地铁";
			r.id = 1;
			mCategoryList.add(l);
			mCategoryList.add(r);
		}

		if (mRegionAdapter == null) {
			mRegionAdapter = new RegionAdatper(_context);
			mRegionAdapter.setList(mCategoryList);

		}
		mRegionAdapter.setList(mCategoryList);
		return mRegionAdapter;
	}

	public void resetState() {
		setLeftSelectedIndex(0);
	}

	public void setLeftSelectedIndex(int anIdx) {

		mAdapter.setLeftSelectedIndex(anIdx);
		mMetroIAdapter.setLeftSelectedIndex(anIdx);
	}

	public String getRegionText() {
		return mAdapter.getRegionText();
	}

	public String getMetroText() {
		return mMetroIAdapter.getMetroText();
	}

	public String getSelectedRegionCode() {
		return mAdapter.getSelectedRegionCode();
	}

	public String getSelectedMetroCode() {
		return mMetroIAdapter.getSelectedMetroCode();
	}

	public void setInterface(FilterSelectInterface anInterface) {

		mAdapter.mInterface = anInterface;
		mMetroIAdapter.mInterface = anInterface;
	}

	public void setRegion(int leftId, int rightId) {

		if (leftId == 3) { // 类型 3 时右侧 ID 作为左侧选中项
			mAdapter.setLeftSelectedRegionID(rightId);
			mAdapter.setRightSelectedRegionID(0);
		} else {
			mAdapter.setLeftSelectedRegionID(leftId);
			mAdapter.setRightSelectedRegionID(rightId);
		}

	}

	/**
	 * Category adapter built on ListAdapter; its mList holds Category objects, so
	 * getSelectedCategory and getView cast rows to Category. setSelectedIndex does not redraw, so
	 * callers follow it with notifyDataSetChanged, as onItemClick does. The Context constructor
	 * fills the inherited mInflater and mContext that getView relies on.
	 */
	public class RegionAdatper extends ListAdapter {

		private int mSelectedIndex = 0;

		public RegionAdatper(Context _ctx) {
			super();
			this.mInflater = LayoutInflater.from(_ctx);
			this.mContext = _ctx;
		}

		public RegionAdatper(List<CodeName> list, LayoutInflater inflater, OnClickListener listener) {
			super(list, inflater, listener);
		}

		public int getSelectedIndex() {
			return this.mSelectedIndex;
		}

		public Category getSelectedCategory() {
			return (Category) this.mList.get(this.mSelectedIndex);
		}

		public void setSelectedIndex(int anIdx) {
			this.mSelectedIndex = anIdx;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.more_filter_cell, null);
			}

			TextView txtView = (TextView) convertView.findViewById(R.id.title_textview);
			convertView.findViewById(R.id.subtitle_textview);

			// Selected category: white background and blue text; the else branch resets recycled
			// rows.
			if (position == mSelectedIndex) {

				txtView.setSelected(true);
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				txtView.setTextColor(mContext.getResources().getColor(R.color.water_blue));
			} else {
				txtView.setSelected(false);
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.fp_view_bg));
				txtView.setTextColor(mContext.getResources().getColor(R.color.black));
			}
			txtView.setText(((Category) mList.get(position)).title);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position indexes mCategoryList directly; a category whose id is neither 0 nor
		// 1 only moves the highlight.
		int key = position;
		Category category = mCategoryList.get(key);

		getRegionAdatper().setSelectedIndex(key);
		getRegionAdatper().notifyDataSetChanged();

		// Lists and listeners swap together so that clicks reach the adapter whose data is on
		// screen.
		if (category.id == 0) {
			leftListView.setAdapter(mAdapter.mLeftAdapter);
			rightListView.setAdapter(mAdapter.mRightAdapter);

			leftListView.setOnItemClickListener(mAdapter);
			rightListView.setOnItemClickListener(mAdapter);

		} else if (category.id == 1) {
			leftListView.setAdapter(mMetroIAdapter.mLeftAdapter);
			rightListView.setAdapter(mMetroIAdapter.mRightAdapter);
			leftListView.setOnItemClickListener(mMetroIAdapter);
			rightListView.setOnItemClickListener(mMetroIAdapter);

		}
	}

	/**
	 * Plain row holder; onItemClick uses id, not the row position, to choose the adapter pair.
	 */
	public class Category {
		String title;
		int id;
	}

	public void setSelect(int leftId, int rightId) {
		// A zero id leaves that level's selection as it was, though loadRegion still receives both
		// values unchanged. A nonzero rightId also makes the adapter's right list visible.
		if (leftId != 0) {
			mAdapter.setLeftSelectedRegionID(leftId);
		}
		if (rightId != 0) {
			mAdapter.setRightSelectedRegionID(rightId);
			mAdapter.rightListView.setVisibility(View.VISIBLE);
		}
		mAdapter.loadRegion(leftId, rightId);
	}
}
