/*
 * Binds a list of cities to title_cell rows, reusing each row's holder through the view tag. Each
 * row shows only the city's name; the image and GPS views are looked up but not set here. Every
 * entry in mList is treated as a City.
 */
package com.zalvelio.simpleRent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.Listing;

import java.util.List;

public class CityAdapter extends ListAdapter{

	/**
	 * Sets the inflater and context that getView uses.
	 */
	public CityAdapter(Context mContext) {
		super();
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	public CityAdapter(List<Listing> list, LayoutInflater inflater,
			View.OnClickListener onClickListener) {
		super(list, inflater, onClickListener);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TitleHolder holder = null;
		
		if(convertView == null) {
			holder = new TitleHolder();
			convertView = mInflater.inflate(R.layout.title_cell, parent, false);
			holder.titleTextView = (TextView)convertView.findViewById(R.id.textview);
			holder.imageView = (ImageView)convertView.findViewById(R.id.imageview);
			
			holder.gpsTextView = (TextView)convertView.findViewById(R.id.gps_textview);
			convertView.setTag(holder);
		}else {
			holder = (TitleHolder)convertView.getTag();
		}
		// The cast means every entry in mList must be a City, or binding throws a
		// ClassCastException.
		holder.display((City)mList.get(position));
		return convertView;
	}

	public class TitleHolder {
		public TextView titleTextView;
		public ImageView imageView;
		public TextView gpsTextView;
		
		public void display(City city) {
			titleTextView.setText(city.getName());
		}
		
	}
}
