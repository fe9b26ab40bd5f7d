/*
 * Lists buildings (Listing) for filter results. Each row embeds a nested ListView whose
 * HouseAdapter shows that building's houses with a nonzero filter result. A row shows at most
 * three houses until its bottom bar is tapped. That tap records the building id in mExpandMap,
 * which both adapters read to decide row counts. FilterHolder.changeHeight then resizes the nested
 * list to fit all of its rows. Tapping a building row, or any of its houses, opens the building
 * detail screen, and only the row tap also notifies mListener.
 */
package com.zalvelio.simpleRent.Filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.buildingdetail.BuildingDetailControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Listing> mListing = new ArrayList<Listing>();
    private FilterAdapterListener mListener;
    /**
     * Set of expanded building ids, stored as String keys mapped to themselves. It is never
     * cleared, so expansion survives scrolling and list reuse by id.
     */
    private HashMap<String,String> mExpandMap = new HashMap<String,String>();
    public Resources resources;
    /**
     * Only picks the wording of the house-count label; the count itself is always
     * getHouseCountFilterResult.
     */
    private boolean isFliterResult = false;
    /**
     * 1 selects the total-price text for house rows; any other value selects the per-unit price
     * text.
     */
    private int unit;

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setListener(FilterAdapterListener mListener) {
        this.mListener = mListener;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    /**
     * When false, houses are never capped at three and the "more" bar stays hidden.
     */
    public boolean showMore = true;

    public boolean isFliterResult() {
        return isFliterResult;
    }

    public void setIsFliterResult(boolean isFliterResult) {
        this.isFliterResult = isFliterResult;
    }

    public FilterAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        resources = context.getResources();

    }
    /**
     * Keeps the caller's list without copying it. The caller must call notifyDataSetChanged itself
     * after changing it.
     */
    public void setList(List<Listing> list){
        this.mListing = list;
    }
    public List<Listing> getList(){
        return this.mListing;
    }
    @Override
    public int getCount() {
        return mListing.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    public boolean isContain(int id){
        String key = String.valueOf(id);
        return mExpandMap.containsKey(key);
    }
    public void setExpandValue(int id){
        String key = String.valueOf(id);
        mExpandMap.put(key, key);
    }
    /**
     * Toggles expansion. Calling it twice for the same id collapses the building again.
     */
    public void changeExpandValue(int id){
        String key = String.valueOf(id);
        if (isContain(id)){
            mExpandMap.remove(key);
        }else {
            setExpandValue(id);
        }
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Listing item = mListing.get(i);
        final FilterHolder holder;
        if (view == null){
            holder = new FilterHolder();
            view = mInflater.inflate(R.layout.filter_cell,null);
            holder.regionTextView = (TextView) view.findViewById(R.id.regionTextView);
            holder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            holder.houseCountTextView = (TextView) view.findViewById(R.id.house_count);
            holder.listView = (ListView) view.findViewById(R.id.listView);
            holder.bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
            holder.moreLayout = (LinearLayout) view.findViewById(R.id.more_layout);
            holder.moreTextView = (TextView) view.findViewById(R.id.more_house_view);

            // The nested adapter is created with the first listing shown in this view. Every call
            // re-binds it below, so recycled views show the current building.
            holder.mAdapter = new HouseAdapter(item);
            holder.listView.setAdapter(holder.mAdapter);
            view.setTag(holder);
        }else{
            holder = (FilterHolder) view.getTag();
        }
        if (item!=null) {
            holder.mAdapter.setFilterListing(item);
        }
        holder.listView.setOnItemClickListener(holder.mAdapter.onItemClickListener);
        holder.mListing = item;
        holder.regionTextView.setText(item.getRegionName());
        holder.titleTextView.setText(item.getBuildingName());
        if (isFliterResult) {
            holder.houseCountTextView.setText(Integer.toString(item.getHouseCountFilterResult()) + " 户型符合");
        }else {
            holder.houseCountTextView.setText(Integer.toString(item.getHouseCountFilterResult()) + " 户型");
        }
        // The text is always set, even when the bar is hidden. With 5 matching houses it reads 5 -
        // 3 = 2.
        holder.moreTextView.setText("更多户型("+(holder.mAdapter.mHouseList.size() -3)+"套)");
        // Visibility order matters: showMore off hides the bar, then more than three houses shows
        // it, and finally an already expanded building hides it again.
        if (!showMore){
            holder.moreLayout.setVisibility(View.GONE);
        }
        else if (holder.mAdapter.mHouseList.size() > 3){
            holder.moreLayout.setVisibility(View.VISIBLE);
        }else{
            holder.moreLayout.setVisibility(View.GONE);
        }
        if (isContain(item.getId())){
            holder.moreLayout.setVisibility(View.GONE);
        }
        // Height must be recomputed on every bind, because a recycled view may carry the height of
        // a building with a different house count.
        holder.changeHeight();

        // Expands this building in place. The nested adapter's getCount then drops the three-row
        // cap, so changeHeight measures the full count.
        holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeExpandValue(item.getId());
                holder.moreLayout.setVisibility(View.GONE);
                holder.changeHeight();
                if (mListener!=null)
                    mListener.didFilterOpen();
            }
        });
        // One shared listener serves all rows. It finds the building through the holder stored in
        // the view tag, not through the position.
        view.setOnClickListener(onClickListener);

        return view;
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FilterHolder holder = (FilterHolder) view.getTag();
            Listing tempListing = holder.mListing;
            if (mListener != null ) {
                mListener.didFilterSelectedWithListing(tempListing);
            }
            BuildingDetailControl.startBuildingDetailActivity(mContext, tempListing);
        }
    };
    public interface FilterAdapterListener{
        void didFilterSelectedWithListing(Listing listing);
        void didFilterOpen();
    }
    public class FilterHolder{
        public Listing mListing;
        public TextView regionTextView;
        public TextView titleTextView;
        public TextView houseCountTextView;
        public ListView listView;
        public RelativeLayout bottomLayout;
        public LinearLayout moreLayout;
        public TextView moreTextView;
        public HouseAdapter mAdapter;
        // Sizes the nested list so that all of its rows are shown without scrolling
        public void changeHeight(){
            // Measures row 0 unconstrained and assumes every row has that height. This also works
            // with zero houses, because getView skips house binding when the index is past the
            // list.
            View mView = mAdapter.getView(0,null,listView);
            mView.measure(0,0);
            int count = mAdapter.getCount();
            int height = mView.getMeasuredHeight() * count;
            height += mView.getPaddingTop();
            height += mView.getPaddingBottom();
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Example: rows 100px high, count 3, divider 1px and no list padding give 300 + 4 =
            // 304px. The formula counts one divider more than there are rows and adds the bottom
            // padding twice.
            params.height = height + (count+1)*listView.getDividerHeight() +
                    listView.getPaddingTop() + listView.getPaddingBottom()*2;
            listView.setLayoutParams(params);

            mAdapter.notifyDataSetChanged();
        }
    }
    public class HouseAdapter extends BaseAdapter{
        public List<House> mHouseList = new ArrayList<House>();
        public Listing mListing;
        public HouseAdapter(Listing listing) {
            setFilterListing(listing);
        }
        public void changeExpand(){
            changeExpandValue(mListing.getId());
        }
        /**
         * Rebuilds mHouseList in place from the listing, keeping only houses whose filter result
         * is nonzero.
         */
        public void setFilterListing(Listing filterListing) {
            mListing = filterListing;
            mHouseList.clear();
            for (House house:mListing.getHouses()) {
                if (house.getFilterResult() != 0){
                    mHouseList.add(house);
                }
            }
        }

        @Override
        public int getCount() {
            // The cap of three applies only while showMore is on and this building's id is not in
            // mExpandMap.
            int count = 0;
            if (showMore){
                count = mHouseList.size();
                if (count > 3 && !isContain(mListing.getId())){
                    count = 3;
                }
            }else{
                count = mHouseList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final HouseHolder holder;
            if (view == null){
                holder = new HouseHolder();
                view = mInflater.inflate(R.layout.house_cell,null);
                holder.titleTextView = (TextView) view.findViewById(R.id.titleLabel);
                holder.subTextView = (TextView) view.findViewById(R.id.subTitleLabel);
                holder.imgView = (ImageView) view.findViewById(R.id.imageview);
                holder.bottomLineView = view.findViewById(R.id.bottom_line);
                holder.bgView = (LinearLayout) view.findViewById(R.id.content_view);
                holder.decorationTextView = (TextView) view.findViewById(R.id.decoration);
                holder.rentImageView = (ImageView) view.findViewById(R.id.rent_img);
                view.setTag(holder);
            }else{
                holder = (HouseHolder) view.getTag();
            }
            String imgUrl = null;
            int count = getCount();
            // Only the last visible row, or a view built while the count is 0, shows the bottom
            // separator. Collapsed, that is row 2, even when more houses exist.
            if (count != i + 1 && count != 0){
                holder.bottomLineView.setVisibility(View.GONE);
            }else{
                holder.bottomLineView.setVisibility(View.VISIBLE);
            }
            // Even rows get the shaded background, so the stripes restart for each building.
            if (i%2 == 0){
                holder.bgView.setBackgroundColor(resources.getColor(R.color.black_2));
            }else{
                holder.bgView.setBackgroundColor(resources.getColor(R.color.transparent));
            }
            if (i < mHouseList.size()){
                final House house = mHouseList.get(i);
                holder.titleTextView.setText(house.getAreaSpannableString());
                String decoration = house.getDecorationText();
                // The decoration visibility set here is overridden by the null check below, so
                // decoration text shows whenever it exists, even for a rented house.
                if (house.isHouseRented()){
                    holder.rentImageView.setVisibility(View.VISIBLE);
                    holder.decorationTextView.setVisibility(View.GONE);
                }else{
                    holder.rentImageView.setVisibility(View.GONE);
                    holder.decorationTextView.setVisibility(View.VISIBLE);
                }
                if (decoration != null) {
                    holder.decorationTextView.setVisibility(View.VISIBLE);
                    holder.decorationTextView.setText(decoration);
                }
                else {
                    holder.decorationTextView.setVisibility(View.GONE);
                    holder.decorationTextView.setText("");
                }
                if (unit == 1){
                    holder.subTextView.setText(house.getTotalPriceSpannableString2());
                }else{
                    holder.subTextView.setText(house.getPriceSpannableString());
                }
                if (house.getFirstPhoto()!=null){
                    imgUrl = house.getFirstPhoto().getThumbnailPictureURL();
                }
            }
            // With no URL the default image is set directly. Otherwise the loader shows the
            // placeholder while loading and on failure, caching in memory and on disk.
            if (mContext != null){
                final Context context = mContext;
                final String url = imgUrl;
                final ImageView img = holder.imgView;
                if (url != null) {
                    final DisplayImageOptions options  = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .showImageOnLoading(R.drawable.listing_default_cell) // resource or drawable
                            .showImageOnFail(R.drawable.listing_default_cell) // resource or drawable
                            .build();
                    // A zero delay still defers loading to a later pass of the UI message loop,
                    // after this getView has returned.
                    holder.imgView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage(url, new ImageViewAware(img), options);
                        }
                    },0);

                }else{
                    holder.imgView.setImageResource(R.drawable.default_small_house);
                }
            }
            // Keeps the row view from taking clicks or focus itself.
            view.setClickable(false);
            view.setFocusable(false);
            return view;
        }
        /**
         * Any house row opens the whole building's detail, whichever house was tapped.
         */
        public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BuildingDetailControl.startBuildingDetailActivity(mContext, mListing);
            }
        };
        public class HouseHolder{
            public TextView titleTextView;
            public TextView subTextView;
            public ImageView imgView;
            public View bottomLineView;
            public LinearLayout bgView;
            public TextView decorationTextView;
            public ImageView rentImageView;
        }
    }
}
