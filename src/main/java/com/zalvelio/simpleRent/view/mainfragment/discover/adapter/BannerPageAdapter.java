/*
 * Feeds a ViewPager with banner pages, one fragment per BannerItem, and posts a page's item on
 * RxBus when its image is tapped. Instead of putting the item into the fragment's arguments,
 * getInstance parks it in the Data registry under the wrapper's hash code, and onCreate takes it
 * back out and removes it. instantiateItem then pushes the current item into each fragment,
 * whether new or restored, and getItemPosition forces pages to be rebuilt when the data set
 * changes. setBannerItems only swaps the list, so callers still call notifyDataSetChanged.
 */
package com.zalvelio.simpleRent.view.mainfragment.discover.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import androidx.legacy.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrerel.common.rxandroid.RxBus;
import com.calrerel.common.image.ImageUtils;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.http.msg.HomePageResp;

import java.util.List;

public class BannerPageAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = BannerPageAdapter.class.getSimpleName();

    private List<HomePageResp.BannerItem> bannerItems;

    public BannerPageAdapter(FragmentManager fm) {
        super(fm);
    }


    public void setBannerItems(List<HomePageResp.BannerItem> bannerItems) {
        this.bannerItems = bannerItems;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * POSITION_NONE drops existing pages on notifyDataSetChanged. New items reach the re-created
     * pages through instantiateItem.
     */
    @Override
    public int getItemPosition(Object object) {
        LogUtil.i(TAG,"getItemPosition");
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.i(TAG,"instantiateItem");
        // super returns either a fragment restored from saved state or a new one from getItem, and
        // updating here keeps restored pages in step with bannerItems. If the fragment's views are
        // not created yet, updateData only stores the item and initView applies it later.
        BannerFragment fragment = (BannerFragment) super.instantiateItem(container, position);
        fragment.updateData(bannerItems.get(position));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        LogUtil.i(TAG, "getItem position: " + position);
        Fragment fragment = BannerFragment.getInstance(bannerItems.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list means no pages, so getItem and instantiateItem are never asked for a
        // position.
        return null != bannerItems ? bannerItems.size() : 0;
    }

    public static class BannerFragment extends Fragment implements View.OnClickListener {
        private HomePageResp.BannerItem item;

        private ImageView backImage;
        private TextView titleText;
        private TextView subText;

        public static final String KEY = "banner_fragment_key";

        /**
         * The Bundle holds only the int key. If the registry entry is gone by onCreate, item stays
         * null until instantiateItem supplies it.
         */
        public static Fragment getInstance(HomePageResp.BannerItem bannerItem) {
            BannerFragment fragment = new BannerFragment();
            DataWrapper dataWrapper = new DataWrapper(bannerItem);
            Data.setDataCell(dataWrapper);
            Bundle bundle = new Bundle();
            bundle.putInt(KEY, dataWrapper.hashCode());
            fragment.setArguments(bundle);

            return fragment;
        }

        public void updateData(HomePageResp.BannerItem bannerItem) {
            item = bannerItem;
            // Views are null before onCreateView, in which case only the item is stored. A blank
            // title or subtitle, or the literal text "null", leaves the previous text.
            if (null != item && null != titleText) {
                if (Valid.isStringOk(item.getTitle()) && !item.getTitle().equals("null")) {
                    titleText.setText(item.getTitle());
                }
                if (Valid.isStringOk(item.getSubtitle()) && !item.getSubtitle().equals("null")) {
                    subText.setText(item.getSubtitle());
                }

                // The default banner image shows while loading and when the URL is null, and only
                // the transformed resource is cached on disk.
                RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.img_banner_default).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .fallback(R.drawable.img_banner_default);
                ImageUtils.showImage(backImage.getContext(), item.getPic(),
                        backImage, requestOptions);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if (null != getArguments()) {
                int key = getArguments().getInt(KEY);
                DataWrapper dataWrapper = Data.getDataCell(key);
                if (null != dataWrapper) {
                    item = (HomePageResp.BannerItem) dataWrapper.retrieveData();
                }
                // Removed right after reading, so each registry entry is consumed once and a later
                // recreation of this fragment finds none.
                Data.removeDataCell(key);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (null != getArguments()) {
                int key = getArguments().getInt(KEY);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflated without a parent, so inflation does not apply layout params from the XML
            // root.
            View view = inflater.inflate(R.layout.banner_fragment, null);
            initView(view);

            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onClick(View v) {
            LogUtil.i(TAG, "onClick view: " + v);
            switch (v.getId()) {
                // Only the background image has this listener; it posts the current item, which
                // can be null.
                case R.id.back_image:
                    if (RxBus.hasObservers()) {
                        RxBus.send(item);
                    }
                    break;
            }
        }

        private void initView(View root) {
            backImage = (ImageView) root.findViewById(R.id.back_image);
            backImage.setOnClickListener(this);

            titleText = (TextView) root.findViewById(R.id.title_text);
            subText = (TextView) root.findViewById(R.id.sub_title_text);
            updateData(item);
        }

    }

}
