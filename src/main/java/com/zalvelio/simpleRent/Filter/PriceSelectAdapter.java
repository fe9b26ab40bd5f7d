/*
 * Backs a single-choice list of total-price ranges. reloadData pulls a key-to-label map from
 * ConfigEngine, adds an unrestricted entry under key "-1", sorts it by key and stores the rows as
 * CodeName items in mList. getView paints each row and colours the row at mSelectedIndex, while
 * getTextAtIndex turns a "low,high" label into display text. A click stores the position, redraws
 * the list, calls mClearInterface and reports the chosen text to mInterface, and the getters then
 * read the code or text at mSelectedIndex.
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

public class PriceSelectAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	

	private LayoutInflater mInflater;
	private Context mContext;
	
	public ArrayList<CodeName> mList = new ArrayList<CodeName>();
	public int mSelectedIndex = 0;
	public FilterSelectInterface mInterface;
	public ClearPriceInterface mClearInterface;
	
	public PriceSelectAdapter(Context ctx)
	{
		this.mInflater = LayoutInflater.from(ctx);
		this.mContext = ctx;
		this.reloadData();
		this.notifyDataSetChanged();
	}
	
	//interface
	interface ClearPriceInterface {
		public void clearPrice();
	}
	
	public void setmClearInterface(ClearPriceInterface inter)
	{
		this.mClearInterface = inter;
	}
	
	public int getSelectedIndex() {
		return mSelectedIndex;
	}
	public int getSelectedIndexValue() {
		// Only a negative index yields -1; index 0 returns the code of the unrestricted row.
		if (mSelectedIndex >= 0) {
			return mList.get(mSelectedIndex).getCode();
		}
		return -1;
	}
	public String getPriceText() {
		String str = "不限";
		// Index 0 is the unrestricted row, so its fixed label is kept instead of being parsed as a
		// range.
		if (mSelectedIndex > 0) {
			str = getTextAtIndex(mSelectedIndex);
		}
		return str;
	}
	//load data
	public void reloadData(){
		// The selection goes back to row 0 on every reload, including the one the constructor
		// runs.
		mSelectedIndex = 0;
		HashMap<String,String> dic = ConfigEngine.shareInstance().getTotalPriceInfo();
		dic.put("-1","不限");
		mList.clear();
		
		//map sort by key
		Object[] keys = dic.keySet().toArray();
		// Keys sort as strings, and '-' sorts before any digit, so with digit-leading keys "-1"
		// lands at index 0, which getTextAtIndex and onItemClick treat as the unrestricted row;
		// string order puts "100" before "50".
		Arrays.sort(keys);
		for (Object key : keys) {
			CodeName cn = new CodeName();
			cn.setName(dic.get(key));
			cn.setCode((String)key);
			this.mList.add(cn);
		}
	}

	@Override
	public int getCount() {
		return this.mList.size();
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
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.filter_item, null);	
		}
		
		TextView txtView = (TextView) convertView.findViewById(R.id.titleTextView);
		txtView.setText(getTextAtIndex(position));

		convertView.findViewById(R.id.bottomLine);
		
		// Both branches set a colour because convertView may be a recycled row that was drawn as
		// selected before.
		if (mSelectedIndex == position) {
			txtView.setTextColor(mContext.getResources().getColor(R.color.water_blue));
		} else {
			txtView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	//set selected index
	public void setSelectedIndex(int anIdx) {
		mSelectedIndex = anIdx;
		this.notifyDataSetChanged();	
	}

	//get text
	public String getTextAtIndex(int index) {
		// Rows after index 0 hold "low,high". The last row is open-ended: "5000,x" shows
		// "5000元以上". A middle row "1000,2000" shows "1000-2000元". A middle-row name with no comma
		// makes arr[1] throw ArrayIndexOutOfBoundsException.
		String str = mList.get(index).getName();
		
		//total price
		if (index != 0) {
			String [] arr = str.split(",");
			
			if (mList.size() == (index + 1)) {
				str = arr[0] + "元以上";
			} else {
				str = arr[0] + "-" + arr[1] + "元";
			}
		}
		
		return str;
	}

	/**
	 * The click clears any earlier price through mClearInterface, which is called without a null
	 * check and so must be set first. It reports to mInterface only when one is set, and index 0
	 * reports "单价" instead of a range label.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mSelectedIndex = position;
		this.notifyDataSetChanged();	
		
		//清除已选价格
		mClearInterface.clearPrice();
		
		if(null != mInterface){
			if (mSelectedIndex == 0) {
				mInterface.selectControlDidSelect("单价", true);	
			} else {
				mInterface.selectControlDidSelect(getTextAtIndex(mSelectedIndex), true);	
			}
			
		}
		
	}

	public String getSelectedPriceCode() {
		
		return String.valueOf(mList.get(mSelectedIndex).getCode());
	}
	
}
