/*
 * Shows a swipeable pager of the hosting PhotoActivity's photos, starting at an index passed in
 * the arguments, with a "current/total" counter beside it. getInstance stores the start index,
 * onCreate reads it back, onCreateView finds the pager and counter, and onActivityCreated builds
 * the adapter from the activity's list and jumps to that index. Each page selection logs an
 * analytics event, refreshes the counter and reports the new index back to the activity. The host
 * must be a PhotoActivity, since getActivity() is cast to it in several places.
 */
package com.zalvelio.simpleRent.Photo;

import android.app.FragmentManager;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.control.ImagePageAdapter;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.view.common.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PhotoFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    
    private static final String TAG = PhotoFragment.class.getSimpleName();
    /**
     * Key under which getInstance stores the start index in the arguments bundle.
     */
    private static final String PAGE_INDEX = "PHOTO_FRAGMENT_PAGE_INDEX";
    private ViewPager mViewPager;
    private TextView mCountTextView;
    /**
     * Zero-based page to show first; read once in onCreate.
     */
    private int mIndex;
    private ImagePageAdapter mAdapter;
    
    /**
     * Creates a fragment that starts at the given photo index.
     * 
     * @param Index
     *            The index of the photo to show first
     * @return A new instance of PhotoFragment with the index in its arguments
     */
    public static PhotoFragment getInstance(int Index) {
        PhotoFragment f = new PhotoFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_INDEX, Index);
        f.setArguments(args);
        return f;
    }
    
    public PhotoFragment() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the pager starts at the first photo.
        mIndex = getArguments() != null ? getArguments().getInt(PAGE_INDEX) : 0;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.photo_fragment, container, false);
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        mViewPager.setOnPageChangeListener(this);
        // Keeps two pages on each side of the current one alive, so short swipes reuse pages that
        // are already built.
        mViewPager.setOffscreenPageLimit(2);
        mCountTextView = (TextView) v.findViewById(R.id.count_textview);
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        // The counter is set before the adapter exists because it reads the activity's list
        // directly; for example, index 2 with five photos shows "3/5".
        reloadCurrentPage(mIndex);
        
        List<Photo> photoList = ((PhotoActivity) getActivity()).getPhotoList();
        LogUtil.i(TAG, "onActivityCreated index: " + mIndex + " list: " + photoList);
        // The adapter is made once per pager view, and only for a non-empty list. With an empty
        // list the pager has no adapter.
        if (mViewPager.getAdapter() == null && photoList.size() > 0) {
            mAdapter = new ImagePageAdapter(getActivity(), fm, photoList);
            mViewPager.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        // Moves the pager to the start page after the adapter is in place, so the counter and the
        // page agree.
        mViewPager.setCurrentItem(mIndex);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // No state is saved.
    }
    
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
    
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
    
    @Override
    public void onPageSelected(int arg0) {
        // The activity may be gone while the pager still sends events, so both activity calls are
        // guarded by the null check.
        PhotoActivity a = (PhotoActivity) getActivity();
        if (a != null) {
            MobclickAgent.onEvent(a, "listing_brower_image");
        }
        reloadCurrentPage(arg0);
        if (a != null) {
            a.setPhotoIndex(arg0);
        }
    }
    
    /**
     * Turns a zero-based position into a one-based counter; for example, position 0 of 4 photos
     * gives "1/4". An out-of-range position leaves the counter text unchanged.
     */
    public void reloadCurrentPage(int position) {
        List<Photo> photoList = ((PhotoActivity) getActivity()).getPhotoList();
        if (!com.calrerel.common.utils.ComUtils.isIndexOutOfBounds(photoList, position)) {
            photoList.get(position);
            String tmp = (position + 1) + "/" + photoList.size();
            mCountTextView.setText(tmp);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
}
