/*
 * Binds Service objects into business_service_grid_item cells. Each cell shows the service name
 * and an icon found by matching getIconStrBlack against drawable resource names at runtime. It
 * uses the same Holder tag pattern as IntroAdapter to reuse the looked-up views of recycled cells.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail.business;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.Service;

public class ServiceAdapter  extends ListAdapter {
    public ServiceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // Inflating against the parent without attaching lets the root take params suited to
            // the grid.
            convertView = mInflater.inflate(R.layout.business_service_grid_item, parent, false);
            holder = new Holder();
            holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
            holder.titleView = (TextView)convertView.findViewById(R.id.title_textView);

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // Items must be Service objects; other types throw ClassCastException.
        Service service =  (Service)mList.get(position);
        holder.titleView.setText(service.getName());

        int iIcon=getIconDrawableResId(service.getIconStrBlack());
        // An id of 0 means no drawable matched. The image is then cleared so a recycled cell does
        // not keep the previous service's icon.
        if (iIcon>0) {
            holder.imageView.setImageResource(iIcon);
        }else
        {
            holder.imageView.setImageDrawable(null);
        }

        return convertView;
    }

    /**
     * A null or empty name gives 0 without any lookup. getIdentifier also returns 0 when no
     * drawable in the app package has that name, and any exception is printed and also yields 0.
     */
    private int getIconDrawableResId(String iconStr)
    {
        int iRet=0;

        if (iconStr==null||iconStr.isEmpty())
            return iRet;
        try {
            iRet= mContext.getResources().getIdentifier(iconStr,"drawable", mContext.getPackageName());
        }catch(Exception e){
            e.printStackTrace();
        }
        return iRet;
    }

    public class Holder {
        public ImageView imageView;
        public TextView titleView;
    }
}
