/*
 * Builds a "more" filter panel from two ListViews found in an already inflated layout. The left
 * list holds categories: decoration (id 0) and type (id 1), or only decoration after goneType. The
 * right list shows the CodeName options of the chosen category, loaded from ConfigEngine. The
 * index field tracks which category feeds the right list, and CodeNameAdapter reads it when
 * drawing rows. A right-side click stores the chosen CodeName in mDecorationCodeName or
 * mHouseLabelCodeName, writes its name into the category subtitle and reports it to mInterface.
 * The text and code getters read those two fields back.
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

import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.CodeName;
import com.zalvelio.simpleRent.bean.DecorationLabel;
import com.zalvelio.simpleRent.bean.HouseLabel;

import java.util.ArrayList;
import java.util.List;

public class MoreSelectView extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private FilterSelectInterface mInterface;

	private Context mContext;

	private ListView mLeftListView;
	private ListView mRightListView;

	private CodeNameAdapter mDecorationAdapter;
	private CodeNameAdapter mTrafficAdapter;

	private List<Category> mCategoryList = new ArrayList<Category>();

	private LeftAdapter mLeftAdapter;
	private CodeNameAdapter mRightAdapter;
	/**
	 * null means no decoration option has been chosen.
	 */
	private CodeName mDecorationCodeName = null;
	/**
	 * null means no type option has been chosen.
	 */
	private CodeName mHouseLabelCodeName = null;
	/**
	 * Also read by CodeNameAdapter.getView, and set back to 1 by reloadData.
	 */
	private int index = 1;   // 点击为装修时index=1，点击为类型时index=2

	public int isMetro() {
		// 未选择类型时返回-1
		return mHouseLabelCodeName != null ? mHouseLabelCodeName.getCode() : -1;
	}
	
	public String getDecorationText() {
		// Joins both parts with a comma. A part that is unset or has a code of 0 or less becomes
		// "不限", so a decoration choice with no type gives "name,不限".
		String content = null;
		if (mDecorationCodeName != null && mDecorationCodeName.getCode() > 0) {
			content = mDecorationCodeName.getName();
		} else {
			content = "不限";
		}
		
		if (mHouseLabelCodeName != null && mHouseLabelCodeName.getCode() > 0 ) {
			content =  content + "," + mHouseLabelCodeName.getName();
		} else {
			content = content + "," + "不限";
		}
		return content;
	}
	
	
	public String getOnlyDecorationText() {
		// Gives null rather than "不限" when the option is unset or its code is not positive.
		if (mDecorationCodeName != null && mDecorationCodeName.getCode() > 0) {
			return mDecorationCodeName.getName();
		} else {
			return null;
		}
	}
	
	
	public String getOnlyHouseLabelText() {
		if (mHouseLabelCodeName != null && mHouseLabelCodeName.getCode() > 0) {
			return mHouseLabelCodeName.getName();
		} else {
			return null;
		}
	}
	
	public MoreSelectView(Context context) {
		super(context);
		init(context);
	}

	public MoreSelectView(Context context, AttributeSet attri) {
		super(context, attri);
		init(context);
	}

	public MoreSelectView(Context context, AttributeSet attribute, int style) {
		super(context, attribute, style);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
	}

	public void setInterface(FilterSelectInterface face) {
		this.mInterface = face;
	}

	public int decoration() {
		// -1 when nothing has been chosen.
		return mDecorationCodeName != null ? mDecorationCodeName.getCode() : -1;
	}

	// 重置数据
	public void resetData() {
		// The three adapters are reset to row 0 first. Clearing mCategoryList then makes
		// getLeftAdapter, inside reloadData, rebuild both categories with the subtitle "不限". This
		// also restores the type category after goneType.
		getLeftAdapter().setSelectedIndex(0);
		getDecorationAdapter().setSelectedIndex(0);
		getHouseLabelAdapterAdapter().setSelectedIndex(0);

		mCategoryList.clear();
		mDecorationCodeName = null;
		mHouseLabelCodeName = null;

		reloadData();
	}

	public void clearParams() {
		resetData();
	}

	public void setInflater(LayoutInflater inflater) {
		// Looks up both lists in this view's children, so it must run after the layout has been
		// inflated. reloadData depends on these fields.
		mLeftListView = (ListView) findViewById(R.id.left_listView);
		mRightListView = (ListView) findViewById(R.id.right_listview);

		mLeftListView.setOnItemClickListener(this);
		mRightListView.setOnItemClickListener(this);

		reloadData();
	}

	public LeftAdapter getLeftAdapter() {
		// Builds the two categories only while the list is empty. Their order, decoration then
		// type, is what onItemClick relies on when it maps leftIndex 0 and 1.
		if (mCategoryList.size() == 0) {
			Category category = new MoreSelectView.Category();

			category.title = "装修";
			category.subTitle = "不限";
			category.id = 0;

			Category categoryMetro = new MoreSelectView.Category();

			categoryMetro.id = 1;
			categoryMetro.title = "类型";
			categoryMetro.subTitle = "不限";

			mCategoryList.add(category);
			mCategoryList.add(categoryMetro);
		}

		if (mLeftAdapter == null) {
			mLeftAdapter = new LeftAdapter(mContext);
		}
		
		// Sets the list again on every call, including calls that only need to notify.
		mLeftAdapter.setList(mCategoryList);

		return mLeftAdapter;
	}
	
	public void goneType() {
		// Leaves only the decoration category. The next resetData brings the type category back.
		mCategoryList.clear();
		
		Category category = new MoreSelectView.Category();

		category.title = "装修";
		category.subTitle = "不限";
		category.id = 0;

		mCategoryList.add(category);

		if (mLeftAdapter == null) {
			mLeftAdapter = new LeftAdapter(mContext);
		}
		
		mLeftAdapter.setList(mCategoryList);
		mLeftAdapter.notifyDataSetChanged();
	}
	
	public CodeNameAdapter getDecorationAdapter() {
		// The adapter object is reused, but its list is replaced from the config on each call. If
		// the config or its array is null, the previous list stays.
		if (mDecorationAdapter == null) {
			mDecorationAdapter = new CodeNameAdapter(mContext);
		}

		DecorationLabel config = ConfigEngine.shareInstance()
				.getDecorationLabel();
		if (config != null) {
			List<CodeName> list = config.getDecorationLabelArray();
			if (list != null) {
				mDecorationAdapter.setList(list);
			}
		}

		return mDecorationAdapter;
	}

	public CodeNameAdapter getHouseLabelAdapterAdapter() {
		if (mTrafficAdapter == null) {
			mTrafficAdapter = new CodeNameAdapter(mContext);
		}
		HouseLabel config = ConfigEngine.shareInstance().getHouseLabel();
		if (config != null) {
			List<CodeName> list = config.getLabelArray();
			if (list != null) {
				mTrafficAdapter.setList(list);
			}
		}

		return mTrafficAdapter;
	}

	private void reloadData() {
		
		if (mLeftAdapter == null) 
			mLeftListView.setAdapter(getLeftAdapter());
		
		getLeftAdapter().notifyDataSetChanged();

		
		// The right side always returns to decoration options, and mRightAdapter and index are
		// kept in step with what is shown.
		mRightListView.setAdapter(getDecorationAdapter());
		getDecorationAdapter().notifyDataSetChanged();

		mRightAdapter = mDecorationAdapter;
		index = 1;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.left_listView) {

			// The category's id, not the row position, decides which options load on the right.
			Category category = mCategoryList.get(position);

			getLeftAdapter().setSelectedIndex(position);
			getLeftAdapter().notifyDataSetChanged();

			if (category.id == 0) {
				index = 1;
				mRightAdapter = getDecorationAdapter();
			} else if (category.id == 1) {
				index = 2;
				mRightAdapter = getHouseLabelAdapterAdapter();
			}

			mRightListView.setAdapter(mRightAdapter);
		}

		else if (parent.getId() == R.id.right_listview) {

			// Refreshes the left list so an updated subtitle shows.
			mLeftAdapter.notifyDataSetChanged();
			mRightAdapter.setSelectedIndex(position);
			mRightAdapter.notifyDataSetChanged();

			if (mInterface != null) {
				if (mTrafficAdapter == null || mDecorationAdapter == null) {
					getDecorationAdapter().notifyDataSetChanged();
					getHouseLabelAdapterAdapter().notifyDataSetChanged();
				}

				// Picking "不限" clears both chosen values, not just the one for the current
				// category, and reports the label "更多".
				if (position == 0) {

					mDecorationCodeName = null;
					mHouseLabelCodeName = null;

					mInterface.selectControlDidSelect("更多", true);

				} else {

					// leftIndex follows the left adapter's highlighted row and is used to pick
					// which stored name to report.
					int leftIndex = mLeftAdapter.getSelectedIndex();
					Category category = mLeftAdapter.getSelectedCategory();
						
					if (index == 1) {
						// position - 1 skips the "不限" row that CodeNameAdapter puts at position 0.
						CodeName decorationCodeName = ((CodeName) mRightAdapter
								.getList().get(position - 1));
						category.subTitle = decorationCodeName.getName();

						mDecorationCodeName = decorationCodeName;
					} else if (index == 2) {
						CodeName houseLabelCodeName = ((CodeName) mRightAdapter
								.getList().get(position - 1));
						category.subTitle = houseLabelCodeName.getName();

						mHouseLabelCodeName = houseLabelCodeName;
					} 

					// Reports the name stored for the category highlighted on the left: 0 is
					// decoration and 1 is type.
					if (leftIndex == 0) {
						mInterface.selectControlDidSelect(
								mDecorationCodeName.getName(), true);
					} else if (leftIndex == 1) {
						mInterface.selectControlDidSelect(
								mHouseLabelCodeName.getName(), true);
					}
				}
			}
		}
	}

	public class LeftAdapter extends ListAdapter {

		/**
		 * Row position highlighted in the left list. onItemClick and resetData set it.
		 */
		private int mSelectedIndex = 0;

		public LeftAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		public LeftAdapter(List<CodeName> list, LayoutInflater inflater,
				OnClickListener listener) {
			super(list, inflater, listener);
		}

		public int getSelectedIndex() {
			return this.mSelectedIndex;
		}

		public void setSelectedIndex(int index) {
			this.mSelectedIndex = index;
		}

		public Category getSelectedCategory() {
			// Reads the category at the highlighted row.
			return (Category) mList.get(this.mSelectedIndex);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.more_filter_cell, null);

			TextView mTitleTextView = (TextView) convertView
					.findViewById(R.id.title_textview);
			TextView mSubTitleTextView = (TextView) convertView
					.findViewById(R.id.subtitle_textview);

			// The selected row gets a white background and a blue title. The others get the
			// fp_view_bg background and a black title.
			if (position == mSelectedIndex) {
				mTitleTextView.setSelected(true);
				convertView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.white));
				mTitleTextView.setTextColor(mContext.getResources().getColor(
						R.color.water_blue));
			} else {
				mTitleTextView.setSelected(false);
				convertView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.fp_view_bg));
				mTitleTextView.setTextColor(mContext.getResources().getColor(
						R.color.black));
			}

			Category category = (Category) mList.get(position);
			mTitleTextView.setText(category.title);
			mSubTitleTextView.setText(category.subTitle);
			return convertView;
		}
	}

	/**
	 * Lists CodeName options behind a leading "不限" row.
	 */
	public class CodeNameAdapter extends ListAdapter {

		private int mSelectedIndex = 0;

		public CodeNameAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		public CodeNameAdapter(List<CodeName> list, LayoutInflater inflater,
				OnClickListener listener) {
			super(list, inflater, listener);
		}

		public int getSelectedIndex() {
			return this.mSelectedIndex;
		}
		
		public int getCount() {
			// The extra row is the "不限" entry. A null list gives no rows at all.
			return mList != null ? mList.size() + 1 : 0;
		}

		public void setSelectedIndex(int index) {
			this.mSelectedIndex = index;
		}

		public CodeName getSelectedCodeName() {
			return (CodeName) mList.get(this.mSelectedIndex);
		}

		public CodeName getDecoraSelectedCodeName() {
			return (CodeName) mList.get(this.mSelectedIndex);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.filter_more_item, null);

			View mBottomLineView = convertView.findViewById(R.id.bottomLine);

			TextView mTitleTextView = (TextView) convertView
					.findViewById(R.id.titleTextView);

			if (mSelectedIndex == position) {
				mTitleTextView.setTextColor(mContext.getResources().getColor(
						R.color.water_blue));

			} else {
				mTitleTextView.setTextColor(mContext.getResources().getColor(
						R.color.black));
			}

			// Titles are set only while index is 1 or 2. In both cases row 0 is "不限" and row n
			// shows list entry n - 1.
			if (MoreSelectView.this.index == 1) {
				if (position == 0) {
					mTitleTextView.setText("不限");
				} else {
					CodeName codeName = (CodeName) mList.get(position - 1);
					if (codeName != null) {
						mTitleTextView.setText(codeName.getName());
					}
				}
			} else if (MoreSelectView.this.index == 2) {
				if (position == 0) {
					mTitleTextView.setText("不限");
				} else {
					CodeName codeName = (CodeName) mList.get(position - 1);
					if (codeName != null) {
						mTitleTextView.setText(codeName.getName());
					}
				}
			} 

			return convertView;
		}
	}

	/**
	 * Holds the title and subtitle shown in a left row. id 0 is decoration and 1 is type.
	 */
	public class Category {
		String title;
		String subTitle;
		int id;
	}
}
