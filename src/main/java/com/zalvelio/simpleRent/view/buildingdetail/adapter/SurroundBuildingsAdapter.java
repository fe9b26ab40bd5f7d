/*
 * Binds a list of Listing objects to horizontal cells that show a building's image, name and
 * price. onCreateViewHolder makes this adapter the click listener of each cell it creates. It also
 * tags the cell with a WeakReference to its ViewHolder. A click forwarded through onClick to the
 * outer listener can then recover the holder and the index set by onBindViewHolder. Images load
 * through Universal Image Loader, with a default drawable while loading, on failure and when the
 * URL is not valid.
 */
package com.zalvelio.simpleRent.view.buildingdetail.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SurroundBuildingsAdapter extends RecyclerView.Adapter<SurroundBuildingsAdapter.ViewHolder> implements View.OnClickListener {
	static private final String TAG = SurroundBuildingsAdapter.class.getSimpleName();
    /**
     * Starts empty so getItemCount and getItemAt work before any list is set.
     */
    private List<Listing> ls = new ArrayList<Listing>();
    private View.OnClickListener listener;

    /**
     * Keeps the given list object itself rather than a copy, so later changes to it appear after
     * the next notify; a null argument is ignored.
     */
    public void setLs(List<Listing> ls) {
        if (ls != null) {
            this.ls = ls;
        }
    }

    /**
     * Appends to whatever list is held, which after setLs is the caller's own list, and sends no
     * change notification.
     */
    public void addLs(Collection<Listing> ls) {
        if (ls != null) {
            this.ls.addAll(ls);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Bounds-checked, so -1 from an unbound holder or a stale index returns null rather than
     * throwing.
     */
    public Listing getItemAt(int index) {
        if (index < 0 || index >= ls.size()) {
            return null;
        } else {
            return ls.get(index);
        }
    }

    @Override
    public void onClick(View view) {
		// Every cell shares this adapter as its click handler; the cell view itself is passed on
		// so the outer listener can read its tag.
		LogUtil.i(TAG, "onClick view: " + view);
        if (listener != null) {
            listener.onClick(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder ret = null;
        View view = CommonUtil.inflateView(viewGroup.getContext(), R.layout.surround_buildings_cell, viewGroup, false);
        view.setOnClickListener(this);
        if (view != null) {
            ret = new ViewHolder(view);
            // The tag is how SurroundBuildingsView maps a clicked cell back to its holder and
            // index.
            view.setTag(new WeakReference<ViewHolder>(ret));
        }
        return ret;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int pos) {
        // Passes the adapter position so the holder can report it on click and mark the first
        // cell.
        viewHolder.setData(ls.get(pos), pos);
    }

    @Override
    public int getItemCount() {
        return ls.size();
    }

    static public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView buildingImage;
        private TextView buildingName;
        private TextView buildingPrice;
        private View leftSpace;
        /**
         * Stays -1 until setData runs with a non-null listing.
         */
        private int index = -1;

        public ViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            buildingImage = (ImageView)view.findViewById(R.id.building_image);
            buildingName = (TextView)view.findViewById(R.id.building_name_text);
            buildingPrice = (TextView)view.findViewById(R.id.building_price);
            leftSpace = view.findViewById(R.id.left_space);
        }

        public int getIndex() {
            return index;
        }


        public void setData(Listing listing, int index) {
            // A null listing leaves the previous index, texts and image in place.
            if (listing != null) {
                this.index = index;
                buildingName.setText(listing.getBuildingName());
                CharSequence chars = listing.getFormatPriceTextWithUnitColor9B();
                buildingPrice.setText(chars);
                // Only position 0 shows the left spacer view; every other cell hides it with GONE,
                // so it takes no room.
                if (index == 0) {
                    leftSpace.setVisibility(View.VISIBLE);
                } else {
                    leftSpace.setVisibility(View.GONE);
                }
                String photoUrl = listing.getMainPhotoUrl(1);

                // An invalid url starts no load, and the image view shows the default image.
                if (Valid.isStringOk(photoUrl)) {
					LogUtil.i(TAG, "Load image url: " + photoUrl);
                    // Caches in memory and on disk, scales to the view's exact size and decodes
                    // with RGB_565, which uses two bytes per pixel instead of four.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
                            .showImageOnFail(R.drawable.default_big_image)
                            .showImageOnLoading(R.drawable.default_big_image)
                            .build();
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(photoUrl, new ImageViewAware(buildingImage), options);

                } else {
                    // Cancelling stops a load started by an earlier bind of this recycled view
                    // from later replacing the default image.
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(buildingImage);
                    buildingImage.setImageResource(R.drawable.default_big_image);
                }
            }
        }
    }
}
