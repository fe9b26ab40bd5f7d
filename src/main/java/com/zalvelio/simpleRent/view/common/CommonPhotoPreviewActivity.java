/*
 * Full-screen, swipeable photo preview with an optional horizontal strip of room entries that
 * stays in sync with the pager. On a fresh start the photo list, start position and room data are
 * read from the launching intent and a shared parameter store; on recreation only the position and
 * photo list come back from the saved state. initViewPager binds the pager to PageAdapter, and
 * each page is an ImageFragment that loads its own image. reloadRoom groups photos by room for the
 * strip. Two listeners connect pager and strip: scrolling the pager moves the strip, and tapping a
 * room jumps the pager.
 */
package com.zalvelio.simpleRent.view.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.SnapHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalvelio.control.ViewHelper;
import com.zalvelio.control.ViewPagerFixed;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.Photo.RoomItemAdapter;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.bean.SimplePhoto;
import com.zalvelio.simpleRent.model.http.entity.HouseDetail;
import com.zalvelio.simpleRent.util.ParamTransfer;
import com.zalvelio.simpleRent.view.widget.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CommonPhotoPreviewActivity extends BaseFragmentActivity {

    private static final String TAG = CommonPhotoPreviewActivity.class.getSimpleName();

    private ViewPagerFixed viewPagerFixed;
    protected ArrayList<SimplePhoto> photoList;
    private TextView pageIndex;
    /**
     * Zero-based pager position of the visible photo; it is written to the saved state and shown
     * one-based in the page counter.
     */
    protected int currentSelected;

    private PageAdapter pageAdapter;

    private int cIndex;
    private int mCategoryCount;
    private HorizontalListView mListView;
    /**
     * Set only while a room tap moves the pager, so the pager's scroll callback does not steer the
     * room strip at the same time.
     */
    private boolean isClick = false;
    private GridLayoutManager manager;
    private LinearSnapHelper help;
    private List<Photo> photos;
    private List<HouseDetail.PhotoCategory> photoCategories;
    private RoomItemAdapter mRoomItemAdapter;

    protected boolean hide;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_photo_preview);

        initView();
        if(savedInstanceState == null) {
            initData();
        } else {
            restoreData(savedInstanceState);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the closing animation applies: no enter animation for the screen
        // underneath and a fade-out for this one.
        overridePendingTransition(0, R.anim.close_alpha_exit);
    }

    @Override
    public void finish() {
        super.finish();
    }


    private void initView() {
        viewPagerFixed = (ViewPagerFixed) findViewById(R.id.view_pager);
        // Keeps one page on each side alive, so at most three image fragments hold bitmaps at
        // once.
        viewPagerFixed.setOffscreenPageLimit(1);
        pageIndex = (TextView) findViewById(R.id.page_index);
        mListView = (HorizontalListView) findViewById(R.id.room_listview);
        viewPagerFixed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Follows the pager with the strip: the photo at the scrolled position is looked
                // up, the adapter gives that photo's entry index, and the strip scrolls there. The
                // callback is skipped while isClick is set.
                if(!isClick){

                    if(mRoomItemAdapter!=null){
                    Photo photo = photos.get(position);
                    int index = mRoomItemAdapter.selectPhotoIndex(photo);

                    manager.scrollToPosition(index);
                    }
                }

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The snap helper is attached only once; a second attach on the same list is avoided by
        // the null check.
        if (help == null) {
            help = new LinearSnapHelper();
            // attach the snap helper to the room list
            SnapHelper snapHelper = help;
            snapHelper.attachToRecyclerView(mListView);
        }


        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void initData(){
        // The extra key is built through ViewHelper, and onSaveInstanceState and restoreData use
        // the same helper so all three agree on the key.
        photoList = getIntent().getParcelableArrayListExtra(ViewHelper.getParcelableExtraName(this, "photo_array"));
        photos = (List<Photo>) ParamTransfer.sharedInstance().get("photos");
        // Each list is removed from the shared store right after it is read, so the store does not
        // keep holding it after this screen has taken it.
        ParamTransfer.sharedInstance().remove("photos");
        photoCategories = (List<HouseDetail.PhotoCategory>) ParamTransfer.sharedInstance().get("photoCategories");
        ParamTransfer.sharedInstance().remove("photoCategories");
        currentSelected = getIntent().getIntExtra("current_selected", 0);
        cIndex = getIntent().getIntExtra("cIndex", 0);
        // A count of 0, which is also the default when the extra is absent, hides the room strip
        // in reloadRoom.
        mCategoryCount = getIntent().getIntExtra("categoryCount", 0);

        initViewPager();
        reloadRoom();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the position and photo list are saved. After recreation mCategoryCount stays 0, so
        // reloadRoom hides the room strip.
        outState.putInt("current_index", currentSelected);
        // An empty or null list is not written, so restoreData then reads null and initViewPager
        // hides the counter and sets no adapter.
        if(Valid.isListOk(photoList)) {
            outState.putParcelableArrayList(ViewHelper.getParcelableExtraName(this, "photo_array"), photoList);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    protected void restoreData(Bundle savedInstanceState) {
        currentSelected = savedInstanceState.getInt("current_index");
        photoList = savedInstanceState.getParcelableArrayList(ViewHelper.getParcelableExtraName(this, "photo_array"));
        initViewPager();
        reloadRoom();
    }

    private void reloadRoom() {

        // The strip is shown only when the intent reported room categories. It is a one-row
        // horizontal grid, and its adapter is created once and reused on later calls.
        if (mCategoryCount > 0) {
            mListView.setVisibility(View.VISIBLE);
            manager = new GridLayoutManager(this,1,GridLayoutManager.HORIZONTAL,false);
            mListView.setLayoutManager(manager);


            if (mRoomItemAdapter == null) {
                mRoomItemAdapter = new RoomItemAdapter(this);
                mListView.setAdapter(mRoomItemAdapter);
            }
            mRoomItemAdapter.setListener(new RoomItemAdapter.RoomItemListener() {
                @Override
                public void roomItemClick(int position) {
                    // The jump uses no smooth scroll, so the pager's scroll callback runs during
                    // this call while isClick is still true. The flag is cleared right after.
                    isClick = true;
                    viewPagerFixed.setCurrentItem(position,false);
                    isClick = false;
                }
            });

            mRoomItemAdapter.setcType(cIndex);
            List<RoomItemAdapter.RoomItem> roomList = getRoomList(photos);
            mRoomItemAdapter.setList(roomList);
            mRoomItemAdapter.notifyDataSetChanged();
        } else {
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Groups photos by their category index into one entry per room. Each entry carries the room's
     * name from its first photo, the number of photos it has, and the pager position of its first
     * photo.
     */
    private List<RoomItemAdapter.RoomItem> getRoomList(List<Photo> list) {

        HashMap<Integer,String> map = new HashMap<>();
        int index = 0;
        for(int i=0;i<list.size();i++){
            Photo photo = list.get(i);
            Integer cIndex = photo.getcIndex();
            if(!map.containsKey(cIndex)){
                map.put(cIndex,photo.getRoomName());
            }
        }



        HashMap<Integer,RoomItemAdapter.RoomItem> hashMap = new HashMap<>();

        // Counts photos per category. For example, photos with categories 0,0,0,1,1 give two items
        // with counts 3 and 2.
        for(int i=0;i<list.size();i++){
            Photo photo = list.get(i);
            RoomItemAdapter.RoomItem item=null;
            Integer cIndex = photo.getcIndex();
            if(hashMap.containsKey(cIndex)){
               item = hashMap.get(cIndex);
            }else {
                item = new RoomItemAdapter.RoomItem();
                item.setCindex(photo.getcIndex());
                item.setTitle(photo.getRoomName());
                hashMap.put(cIndex,item);
            }

            item.setCount(item.getCount()+1);
        }

        List<RoomItemAdapter.RoomItem> result = new ArrayList<>();


        // Start positions are a running sum of counts in the map's key iteration order. In the
        // example above, if key 0 comes first, its items get index 0 and 3. The result only
        // matches pager positions when photos of one room are contiguous and the rooms are in that
        // same order.
        for(Integer key : hashMap.keySet()){
            RoomItemAdapter.RoomItem item = hashMap.get(key);
            item.setIndex(index);
            result.add(item);
            index = index + item.getCount();
        }

        return result;
    }

    private void initViewPager(){

        if(!Valid.isListOk(photoList)) {
            pageIndex.setVisibility(View.GONE);
        } else {
            pageIndex.setVisibility(View.VISIBLE);
            // The counter is one-based. For example, currentSelected 2 of 5 photos shows "3/5".
            String indexText = String.format("%d/%d", currentSelected + 1, photoList.size());
            pageIndex.setText(indexText);
        }

        // The adapter is created only once and only for a non-empty list, so repeated calls just
        // refresh the counter text.
        if(viewPagerFixed != null && pageAdapter == null && photoList != null && photoList.size() > 0) {
            pageAdapter = new PageAdapter(photoList, getFragmentManager());
            viewPagerFixed.setAdapter(pageAdapter);
            viewPagerFixed.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int position) {

                    // Keeps currentSelected in step with the pager so a later save stores the page
                    // the user is on.
                    currentSelected = position;
                    String indexText = String.format("%d/%d", currentSelected + 1, photoList.size());
                    pageIndex.setText(indexText);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // One photo needs no counter, so it is hidden below two photos.
            if(photoList.size() < 2){
                pageIndex.setVisibility(View.GONE);
            } else {
                pageIndex.setVisibility(View.VISIBLE);
            }
            // Jumps to the requested start photo after the adapter is set. Without the adapter the
            // pager would have no pages to select.
            viewPagerFixed.setCurrentItem(currentSelected);
        }
    }

    /**
     * One pager page: it shows a zoomable photo, closes the screen when the photo is tapped, and
     * picks a load path based on what the image loader already holds in cache.
     */
    public static class ImageFragment extends BaseFragment {

        public static final String PHOTO = "fragment_photo";

        protected PhotoView photoView;
        protected ImageView progressView;
        protected SimplePhoto mPhotoPath;
        protected File saveFile;
        protected View loadFailed;

        /**
         * The photo goes into the fragment arguments rather than a field, so a fragment re-created
         * by the system still has it in onCreate.
         */
        public static ImageFragment getInstance(SimplePhoto photo) {
            ImageFragment fragment = new ImageFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable(PHOTO, photo);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mPhotoPath = getArguments().getParcelable(PHOTO);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            LogUtil.i(TAG, "onDestroy");
            System.gc();
        }

        /**
         * The progress view's drawable must be an AnimationDrawable; the cast fails otherwise. The
         * animation is started each time the view is shown.
         */
        private void showProgress(ImageView progressView, boolean show) {
            int visibility = show ? View.VISIBLE : View.GONE;
            progressView.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                ((AnimationDrawable) progressView.getDrawable()).start();
            }
        }

        private void showLoadFailed(View view, boolean show) {
            int visibility = show ? View.VISIBLE : View.GONE;
            view.setVisibility(visibility);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_common_photo_preview_only, container, false);
            photoView = (PhotoView) view.findViewById(R.id.photo_view);
            progressView = (ImageView) view.findViewById(R.id.progress);
            showProgress(progressView, false);
            loadFailed = view.findViewById(R.id.load_failed);
            showLoadFailed(loadFailed, false);


            // A tap on the photo closes the preview, but only while the fragment is attached to an
            // activity.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (!isDetached()) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                    }
                }
            });

            // Decoded images skip the memory cache but are kept on disk. RGB_565 uses 2 bytes per
            // pixel instead of 4, so a 1000×1000 photo takes about 2 MB instead of 4 MB.
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // Full image already cached: it is shown at once with no spinner and no listener.
            if (hasImageCache(mPhotoPath.getPath())) {
                ImageLoader.getInstance()
                        .displayImage(mPhotoPath.getPath(), new ImageViewAware(photoView), displayImageOptions);
            } else if (hasImageCache(mPhotoPath.getThumbnail())) {
                showProgress(progressView, true);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                photoView.setLayoutParams(params);
                ImageLoader.getInstance()
                        .displayImage(mPhotoPath.getThumbnail(), new ImageViewAware(photoView), displayImageOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                showProgress(progressView, false);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                ((ImageView) view).setImageBitmap(loadedImage);
                                showOriginalImage(photoView, displayImageOptions);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                showProgress(progressView, false);
                            }
                        });
            } else {
                showProgress(progressView, true);
                ImageLoader.getInstance()
                        .displayImage(mPhotoPath.getPath(), new ImageViewAware(photoView), displayImageOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                showLoadFailed(loadFailed, true);
                                showProgress(progressView, false);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                showProgress(progressView, false);
                                if(view != null && view instanceof PhotoView) {
                                    ((PhotoView)view).setImageBitmap(loadedImage);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                showProgress(progressView, false);
                                showLoadFailed(loadFailed, true);
                            }
                        });
            }
            return view;
        }

        /**
         * Second step after a thumbnail. The full image replaces it, and the view goes back to
         * match-parent size, undoing the wrap-content layout that was set for the thumbnail.
         */
        private void showOriginalImage(final ImageView view, DisplayImageOptions options) {
            ImageLoader.getInstance()
                    .displayImage(mPhotoPath.getPath(), new ImageViewAware(view), options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            showProgress(progressView, false);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            showProgress(progressView, false);
                            if(view != null && view instanceof PhotoView) {
                                PhotoView photoView = (PhotoView)view;
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
                                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                photoView.setLayoutParams(params);

                                photoView.setImageBitmap(loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            showProgress(progressView, false);
                        }
                    });
        }

        /**
         * Reports whether the image loader's memory cache or disk cache has an entry keyed by this
         * path. A null or empty path always counts as not cached.
         */
        private boolean hasImageCache(String path) {
            boolean result = false;
            if(!TextUtils.isEmpty(path)) {
                result = ImageLoader.getInstance().getMemoryCache().get(path) != null
                        || ImageLoader.getInstance().getDiskCache().get(path) != null;
                LogUtil.i(TAG, "hasImageCache path: " + path + " cache: " + result);
            }
            return result;
        }

    }

    /**
     * Pages are built on demand from the photo list, and off-screen pages are kept only as saved
     * state.
     */
    protected class PageAdapter extends FragmentStatePagerAdapter {
        private List<SimplePhoto> mList;

        public PageAdapter(List<SimplePhoto> list, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.mList = list;
        }
        /**
         * Only replaces the list. The pager sees the change after notifyDataSetChanged.
         */
        public void setPhotoList(List<SimplePhoto> list){
            this.mList = list;
        }
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every data-set change drop and rebuild all existing pages, so a
            // list swapped in through setPhotoList is shown in full.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return ImageFragment.getInstance(mList.get(position));
        }
    }
}
