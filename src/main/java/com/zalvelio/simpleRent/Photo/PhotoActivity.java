/*
 * Hosts two tabs in one frame layout, a photo fragment (tab 0) and the panorama fragment (tab 1),
 * switched from a two-label segment placed in the toolbar. onCreate takes the photo and panorama
 * lists from the object retrieveData() returns, or after recreation from a retained headless
 * fragment, and picks the starting tab. selectAtIndex then adds or shows that tab's fragment and
 * hides the other. The fragments read the lists back through getPhotoList and getPanoramaList and
 * report their positions through setPhotoIndex and setPanoramaTabIndex. onSaveInstanceState writes
 * those positions into the bundle for the next onCreate.
 */
package com.zalvelio.simpleRent.Photo;

import android.animation.Animator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerel.common.utils.ComUtils;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Panorama;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.view.common.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.widget.CustomToolbar;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseFragmentActivity implements View.OnClickListener {
    
    private final static String TAG = PhotoActivity.class.getSimpleName() ;
    
    private static final String LAST_TAB_INDEX = "PhotoActivity.TabIndex" ;
    /**
     * Tag of the headless fragment that carries ExtraData across recreation.
     */
    private static final String TAG_RETAIN = "retain_instance_fragment" ;
    /**
     * Fragment tags let selectAtIndex find existing tab fragments again after recreation instead
     * of adding duplicates.
     */
    private static final String PHOTO_FRAGMENT = "com.zalvelio.simpleRent.Photo.PhotoFragment" ;
    private static final String PANORAMA_FRAGMENT = "com.zalvelio.simpleRent.Photo.PonoramaFragment" ;
    private static final String CURRENT_PHOTO_INDEX = "PhotoActivity.CurrentPhotoIndex" ;
    private static final String CURRENT_PANORAMA_TAB_INDEX = "PhotoActivity.CurrentPanoramaTabIndex" ;
    private List<Photo> mPhotoList = new ArrayList<>() ;
    private List<Panorama> mPanoramaList = new ArrayList<>() ;
    
    private LinearLayout segmentView ;
    /**
     * Tab on screen; it starts at -1, so the first selectAtIndex call always passes its change
     * check.
     */
    private int mIndex = -1 ;
    /**
     * Start position given to a newly created PhotoFragment: the extras' currentIndex, or the
     * saved value after a restore.
     */
    private int mPhotoIndex = 0 ;
    /**
     * Positions reported by the child fragments; these, not the start values, go into the saved
     * state.
     */
    private int mCurPhotoIndex = 0 ;
    private int mCurPanoramaTabIndex = 0 ;
    private RetainInstanceFragment mRetainFragment ;
    private ExtraData extraData ;
    
    /**
     * Input handed to the activity: tabIndex is 0 for photos or 1 for panoramas, and currentIndex
     * is the starting photo position. onCreate reads negative values as 0.
     */
    public static class ExtraData {
        int tabIndex ;
        int currentIndex ;
        
        List<Photo> photos ;
        List<Panorama> panoramas ;
        
        public int getTabIndex()
        {
            return tabIndex;
        }
        public void setTabIndex(int tabIndex)
        {
            this.tabIndex = tabIndex;
        }
        public int getCurrentIndex()
        {
            return currentIndex;
        }
        public void setCurrentIndex(int currentIndex)
        {
            this.currentIndex = currentIndex;
        }
        public List<Photo> getPhotos()
        {
            return photos;
        }
        public void setPhotos(List<Photo> photos)
        {
            this.photos = photos;
        }
        public List<Panorama> getPanoramas()
        {
            return panoramas;
        }
        public void setPanoramas(List<Panorama> panoramas)
        {
            this.panoramas = panoramas;
        }
    }
    
    @Override public void onCreate(Bundle savedInstanceState)
    {
       super.onCreate(savedInstanceState);
       
       setContentView(R.layout.photo) ;
       initToolbar() ;
       
       overridePendingTransition(R.anim.open_alpha_enter, R.anim.close_alpha_exit) ;
       
       findViewById(R.id.back_btn).setOnClickListener(this) ;
       
       CustomToolbar mToolbar = getToolbar() ;
       segmentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.photo_segment, null, false) ;
       if (mToolbar != null) {
           mToolbar.setMiddleView(segmentView) ;
       }
       TextView photo_textview = (TextView) segmentView.findViewById(R.id.photo_textview) ;
       TextView panoramatextview = (TextView) segmentView.findViewById(R.id.pan_textview) ;
       photo_textview.setOnClickListener(this) ;
       panoramatextview.setOnClickListener(this) ;
       
       
       // After recreation the retained fragment is found by tag with its ExtraData still set;
       // otherwise a new one is added. commit() is asynchronous, but the instance is kept in
       // mRetainFragment, so it can be used at once.
       mRetainFragment = (RetainInstanceFragment)getFragmentManager().findFragmentByTag(TAG_RETAIN) ;
       if (mRetainFragment == null) {
           mRetainFragment = new RetainInstanceFragment() ;
           getFragmentManager().beginTransaction().add(mRetainFragment, TAG_RETAIN).commit();
       }
       int index = 0 ;
       int photoIndex = 0 ;
       // Reads back the tab and the fragments' reported positions written by onSaveInstanceState.
       if (savedInstanceState != null) {
           index = savedInstanceState.getInt(LAST_TAB_INDEX) ;
           photoIndex = savedInstanceState.getInt(CURRENT_PHOTO_INDEX) ;
           mCurPanoramaTabIndex = savedInstanceState.getInt(CURRENT_PANORAMA_TAB_INDEX) ;
       }
       
       int extraIndex = 0 ;
       
       try {
           extraData = (ExtraData) retrieveData() ;
           // After a restore the retained fragment's copy, when it holds one, replaces the freshly
           // retrieved extras. On a first start the extras are used as passed.
           extraData = (savedInstanceState == null || mRetainFragment == null || mRetainFragment.getExtraData() == null) ? extraData : mRetainFragment.getExtraData() ;
           LogUtil.i(TAG, "onCreate ExtraData data: " + extraData) ;
           if (extraData != null) {
               mPhotoList = extraData.getPhotos() ;
               mPanoramaList = extraData.getPanoramas() ;
               // Negative indices fall back to 0, e.g. a currentIndex of -1 starts at the first
               // photo.
               mPhotoIndex = (extraData.getCurrentIndex() >= 0) ? extraData.getCurrentIndex() : 0 ;
               extraIndex = (extraData.getTabIndex() >= 0) ? extraData.getTabIndex() : 0 ;
           }
           
       } catch (Exception e) {
           // falls back to the first tab
       }
       
       // When ComUtils.isListEmpty reports either list, the segment and the whole toolbar are
       // hidden, so the tabs cannot be switched.
       if (ComUtils.isListEmpty(mPhotoList) || ComUtils.isListEmpty(mPanoramaList)) {
           segmentView.setVisibility(View.GONE) ;
           mToolbar.setVisibility(View.GONE) ;
       }
       else {
           segmentView.setVisibility(View.VISIBLE) ;
       }
       
       // a restored state wins over the photo index passed in
       if (savedInstanceState != null) {
           mPhotoIndex = photoIndex ;
       }
       
       if (mPhotoList != null && mPanoramaList != null) {
            if (mPhotoList.size() == 0 || mPanoramaList.size() == 0) {
                // With one list empty, the non-empty list's tab is shown, and the select below
                // keeps that tab instead of the passed or restored one.
                if (mPanoramaList.size() != 0) {
                    extraIndex = index = 1 ;
                    selectAtIndex(1) ;
                }
                if (mPhotoList.size() != 0) {
                    extraIndex = index = 0 ;
                    selectAtIndex(0) ;
                }
            }
            
            // Each label ends with its list's size; for example, 12 photos give a photo label
            // ending in 12.
            photo_textview.setText("照片 " + mPhotoList.size()) ;
            panoramatextview.setText("全景 " + mPanoramaList.size()) ;
            // A first start uses the tab from the extras; after a restore, the tab saved in
            // onSaveInstanceState is used.
            if (savedInstanceState == null ) {
                selectAtIndex(extraIndex) ;
            }
            else {
                selectAtIndex(index) ;
            }
       }
       else {
           // At least one list is null here. On a first start, whichever list is non-null picks
           // the tab; if both are null, no fragment is added.
           if (savedInstanceState == null) {
               if (mPanoramaList != null) {
                   selectAtIndex(1) ;
               }
               if (mPhotoList != null) {
                   selectAtIndex(0) ;
               }
           }
           else {
               selectAtIndex(index) ;
           }
       }
    }
    
    @Override public void onSaveInstanceState(Bundle outState)
    {
       super.onSaveInstanceState(outState);
       // mIndex is the tab last passed to selectAtIndex.
       outState.putInt(LAST_TAB_INDEX, mIndex) ;
       outState.putInt(CURRENT_PHOTO_INDEX, mCurPhotoIndex) ;
       outState.putInt(CURRENT_PANORAMA_TAB_INDEX, mCurPanoramaTabIndex) ;
       
       // The lists go to the retained fragment rather than the bundle; onCreate takes them back
       // from it after a restore.
       mRetainFragment.setExtraData(extraData);
    }

    @Override public void onBackPressed()
    {
        super.onBackPressed();
        
        // Called after super, so the fade-out exit animation applies to the closing activity.
        overridePendingTransition(0, R.anim.close_alpha_exit) ;
    }

   

    @Override public void onDestroy()
    {
        super.onDestroy();
        // Only this reference is dropped; the retained fragment may still hold the same ExtraData.
        // System.gc() is only a request the runtime may ignore.
        extraData = null ;
        System.gc() ;
    }


    /**
     * Returns the list itself, not a copy; the fragments read their data from here.
     */
    public List<Photo> getPhotoList()
    {
        return mPhotoList;
    }
    
    public List<Panorama> getPanoramaList() {
        return mPanoramaList ;
    }

    public void setPhotoIndex(int index) {
        mCurPhotoIndex = index ;
    }

    public void setPanoramaTabIndex(int index) {
        mCurPanoramaTabIndex = index ;
    }

    /**
     * Headless fragment kept across configuration changes by setRetainInstance(true), so the
     * ExtraData set in onSaveInstanceState is still there when the new activity instance finds it
     * by tag.
     */
    public static class RetainInstanceFragment extends Fragment {
        private ExtraData mExtraData ;
        @Override public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
        
        public void setExtraData(ExtraData data) {
            this.mExtraData = data ;
        }
        
        public ExtraData getExtraData() {
            return mExtraData ;
        }
        
        @Override public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
    }

    @Override public void onClick(View view)
    {
       // The tab labels switch tabs through selectAtIndex, which ignores a click on the tab
       // already shown.
       if(view.getId() == R.id.photo_textview) {
           selectAtIndex(0) ;
       }
       else if(view.getId() == R.id.pan_textview) {
           selectAtIndex(1) ;
       }
       else if(view.getId() == R.id.back_btn) {
           onBackPressed() ;
       }
    }
    
    /**
     * Does nothing when index is already the current tab. Otherwise it marks the label selected
     * and bold, finds the tab's fragment by tag or creates it in R.id.frame_layout, and hides the
     * other fragment in the same transaction. Fragments are hidden rather than removed, so each
     * keeps its state. An index other than 0 or 1 updates mIndex but commits nothing.
     */
    private void selectAtIndex(int index) {
        if (mIndex != index) {
            FragmentManager fm = getFragmentManager() ;
            FragmentTransaction ft = fm.beginTransaction() ;
            mIndex = index ;
            TextView photo_textview = ((TextView) segmentView.findViewById(R.id.photo_textview)) ;
            TextView pan_textview = ((TextView) segmentView.findViewById(R.id.pan_textview)) ;
            
            switch (index) {
                case 0:
                    segmentView.findViewById(R.id.photo_textview).setSelected(true) ;
                    segmentView.findViewById(R.id.pan_textview).setSelected(false) ;
                    photo_textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)) ;
                    pan_textview.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)) ;
                    
                    Fragment fragment = fm.findFragmentByTag(PHOTO_FRAGMENT) ;
                    if (fragment == null) {
                        // Built once with the start position; later switches reuse the existing
                        // instance, so mPhotoIndex only matters the first time.
                        fragment = PhotoFragment.getInstance(mPhotoIndex) ;
                        ft.add(R.id.frame_layout, fragment, PHOTO_FRAGMENT) ;
                    }
                    Fragment panoramaFragment = fm.findFragmentByTag(PANORAMA_FRAGMENT) ;
                    if (panoramaFragment != null) {
                        ft.hide(panoramaFragment).show(fragment).commit();
                    }
                    else {
                        ft.show(fragment).commit();
                    }
                    break;
                case 1:
                    photo_textview.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)) ;
                    pan_textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)) ;
                    segmentView.findViewById(R.id.photo_textview).setSelected(false) ;
                    segmentView.findViewById(R.id.pan_textview).setSelected(true) ;
                    
                    fragment = fm.findFragmentByTag(PANORAMA_FRAGMENT) ;
                    if (fragment == null) {
                        // Starts at the panorama index saved from a previous instance, or 0 on a
                        // first start.
                        fragment = PanoramaFragment.getInstance(mCurPanoramaTabIndex) ;
                        ft.add(R.id.frame_layout, fragment, PANORAMA_FRAGMENT) ;
                    }
                    
                    Fragment photoFragment = fm.findFragmentByTag(PHOTO_FRAGMENT) ;
                    if (photoFragment != null) {
                        ft.hide(photoFragment).show(fragment).commit();
                    }
                    else {
                        ft.show(fragment).commit();
                    }
                    break;
            }
        }
    }
}
