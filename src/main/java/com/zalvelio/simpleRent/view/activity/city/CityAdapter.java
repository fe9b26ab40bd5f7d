/*
 * Binds cities to the city_item cell for CityActivity's grids, marking the one whose id equals
 * cityId with fp_color1 and fake bold text. Cells are recycled through a Holder stored as the view
 * tag, so each cell's TextView is looked up only once.
 */
package com.zalvelio.simpleRent.view.activity.city;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.City;

/**
 *城市列表
 * city_item---city_textview
 */

public class CityAdapter extends ListAdapter {
    /**
     * Id to highlight; it stays 0 until setCityId is called, so until then only a city with id 0
     * would be marked.
     */
    public int cityId;

    public CityAdapter(Context context) {
        super(context);
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    @Override
    public int getCount() {
        // A null list reports no items instead of failing.
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.city_item, null);

            //通过 Holder 缓存子 View，免去重复查找
            holder = new Holder();
            holder.textView = (TextView) convertView.findViewById(R.id.city_textview);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        City city = (City) mList.get(position);
        TextPaint tp = holder.textView.getPaint();
        // Both branches set the color and bold flag because a recycled cell keeps the style of the
        // city it showed before.
        if (city.getId() == cityId) {
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.fp_color1));
            tp.setFakeBoldText(true);
        } else {
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.black));
            tp.setFakeBoldText(false);
        }

        holder.textView.setText(city.getName());

        return convertView;
    }

    public class Holder {
        public TextView textView;
    }
}
