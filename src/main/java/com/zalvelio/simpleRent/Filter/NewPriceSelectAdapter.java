/*
 * Lists price ranges from the ConfigEngine total price map and handles clicks on its own list.
 * reloadData adds a "-1" → "不限" entry, sorts the keys and turns each pair into a CodeName. Unlike
 * the metro and more filters, "不限" is a real list entry, so positions equal list indices. A click
 * stores the position, redraws the rows and reports a label to mInterface.
 */
package com.zalvelio.simpleRent.Filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.CodeName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class NewPriceSelectAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	public ArrayList<CodeName> mList = new ArrayList<CodeName>();
	private LayoutInflater mInflater;
	private Context mContext;
	public int mSelectedIndex = 0;
	public FilterSelectInterface mInterface;

	public NewPriceSelectAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		reloadData();
		notifyDataSetChanged();
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public int getSelectedIndexValue() {
		return mList.get(mSelectedIndex).getCode();
	}

	public String getPriceText() {
		String mPriceText = "";
		if (mSelectedIndex > 0) {
			mPriceText = getTextAtIndex(mSelectedIndex);
		} else {
			mPriceText = "不限";
		}
		return mPriceText;
	}

	public void reloadData() {
		mSelectedIndex = 0;
		HashMap<String, String> map = ConfigEngine.shareInstance()
				.getTotalPriceInfo();

		// This entry is added to the returned map itself. Keys are compared as strings, so "-1"
		// comes before keys that start with a digit, while "10" comes before "2".
		map.put("-1", "不限");
		mList.clear();

		Object[] keys = map.keySet().toArray();
		Arrays.sort(keys); // 升序排列.
		for (Object key : keys) {
			CodeName codeName = new CodeName();
			codeName.setName(map.get(key));
			codeName.setCode((String) key);
			mList.add(codeName);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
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

		TextView titleTextView = (TextView) convertView
				.findViewById(R.id.titleTextView);

		titleTextView.setText(getTextAtIndex(position));

		View bottomLineView = convertView.findViewById(R.id.bottomLine);
		if (mSelectedIndex == position) {
			titleTextView.setTextColor(mContext.getResources().getColor(
					R.color.water_blue));
		} else {
			titleTextView.setTextColor(mContext.getResources().getColor(
					R.color.black));
		}
		return convertView;
	}

	public void setSelectedIndex(int index) {
		mSelectedIndex = index;
		notifyDataSetChanged();
	}

	public String getTextAtIndex(int index) {
		// A name is read as "low,high". Index 0 is returned unchanged, the last entry becomes
		// "low元以上", and the others become "low-high元". For example, "1000,2000" gives
		// "1000-2000元".
		String textStr = mList.get(index).getName();
		if (index != 0) {
			String[] indexStr = textStr.split(",");

			if (mList.size() == index + 1) {
				textStr = indexStr[0] + "元以上";
			} else {
				textStr = indexStr[0] + "-" + indexStr[1] + "元";
			}
		}

		return textStr;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used directly as the list index, with no offset.
		mSelectedIndex = position;
		notifyDataSetChanged();

		if (mInterface != null) {
			if (mSelectedIndex == 0) {
				// Reports "单价" when the unlimited entry is chosen.
				mInterface.selectControlDidSelect("单价", true);
			} else {
				mInterface.selectControlDidSelect(
						getTextAtIndex(mSelectedIndex), true);
			}
		}
	}

	public String getSelectedPriceCode() {
		// At position 0 this is the code of the "-1" entry.
		String code = String.valueOf(mList.get(mSelectedIndex).getCode());
		return code;
	}

}
