/*
 * Fills a grid of nearby-facility tags around a location, with each cell half the screen wide.
 * Each ViewHolder shows the tag's title, a position-based icon, and a formatted total. When the
 * total is still negative, the holder asks the tag to request places near latLng and redraws when
 * the answer comes back. A tap sends an analytics event and reports the cell position to the
 * listener. latLng and listener are copied into each holder when it is created, so later setLatLng
 * or setListener calls reach only holders created afterwards.
 */
package com.zalvelio.simpleRent.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.listingDetail.Place;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.RentApplication;
import com.zalvelio.simpleRent.bean.AroundTag;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AroundTagAdapter extends BaseListAdapter<AroundTag> {

    private static final String TAG = "AroundTagAdapter";
    /**
     * Stays null until set; while it is null, holders make no place requests.
     */
    private LatLng latLng = null;
    private AdapterItemListener listener;
    
    public AroundTagAdapter() {
		super();
	}

	public AroundTagAdapter(LatLng latLng, List<AroundTag> list) {
    	super();
    	this.latLng = latLng;
        setList(list);
    }

    public void setAroundTags(List<AroundTag> list) {
        setList(list);
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
    
    public void setListener(AdapterItemListener listener) {
		this.listener = listener;
	}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.around_grid_item, parent,false);
            holder = new ViewHolder(convertView, latLng, listener);
            convertView.setTag(holder);
            // Half the display width; for example, a 1080-pixel-wide screen gives 540-pixel cells.
            Point size = CommonUtil.getDisplaySize(parent.getContext());
            int width = size.x / 2;
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.width = width;
            convertView.setLayoutParams(params);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.display((AroundTag) getItem(position), position);

        return convertView;
    }
    
    public static interface AdapterItemListener {
		public void clickAtItemIndex(int index);
	}
    
    public static class ViewHolder {
        private TextView textView;
        private TextView subTextView;
        private ImageView imageView;
        private LatLng latLng;
        /**
         * Updated on every display, so a recycled view reports the position it currently shows
         * when clicked.
         */
        private int position;
        private AroundTag currentTag;
        private AdapterItemListener listener;

        public ViewHolder(View view, LatLng latLng, AdapterItemListener listener) {
        	this.listener = listener;
            this.latLng = latLng;
            textView = (TextView) view.findViewById(R.id.title);
            imageView = (ImageView) view.findViewById(R.id.tag_icon);
            subTextView = (TextView) view.findViewById(R.id.sub_text);
            view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Context mContext = RentApplication.getInstance()
							.getApplicationContext();
					if (mContext != null) {
						MobclickAgent.onEvent(mContext, "surrounding_supporting_click");
					}
					// Uses the listener captured when this holder was built, not the adapter's
					// current one.
					if(ViewHolder.this.listener != null){
						ViewHolder.this.listener.clickAtItemIndex(position);
					}
				}
			});
        }
        
        /**
         * Only requests when a location is known. When the request finishes, the holder redraws
         * if it still shows the same tag.
         */
        private void requestBaidu(AroundTag tag){
            if (latLng != null) {
                tag.request(
                        latLng,
                        0,
                        new AroundTag.AroundTagListener() {
                            @Override
                            public void didRequestFinish(
                                    AroundTag tag,
                                    List<Place> places,
                                    List<Place> sourceList) {
                            	// The view may have been rebound to another tag while the request
                            	// was pending; the identity check skips redrawing a stale result.
                            	if (tag == currentTag) {
                            		display(tag , position);
                            	}
                            }
                        });
            }
        }

        /**
         * A null tag leaves the view as it was. Title formatting and the icon use position + 1, so
         * the first cell asks for icon 1.
         */
        public void display(AroundTag tag ,int position) {
            if (tag == null) {
                return;
            }
            this.position = position;
            this.currentTag = tag;
            Context mContext = imageView.getContext();
            String totalString = AroundTag.getFormatTitle(mContext, position+1, tag.getTotal());
            textView.setText(tag.getTitle());
            imageView.setImageResource(AroundTag.getBigIcon(position + 1));
            // A negative total means the count is not known yet; the sub text is left untouched
            // until the request's callback calls display again.
            if(tag.getTotal() < 0) {
            	requestBaidu(tag);
            }else {
            	subTextView.setText(totalString);
            }
        }
    }
}
