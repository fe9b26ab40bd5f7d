/*
 * Shows one panorama at a time on a GL surface view and lets the user pick among the hosting
 * PhotoActivity's panoramas from a horizontal strip of captions. changePanorama clears the current
 * texture, shows a progress overlay and asks Glide for the chosen URL. When the bitmap arrives,
 * the Glide listener hides the overlay, installs the texture and starts the auto-rotation. A
 * repeating ValueAnimator writes the renderer's yAngle for that rotation, while touch drags add to
 * yAngle and xAngle directly and stop the animator. mSelectIndex is shared by the strip, the click
 * handlers and the loader, and the surface view must exist (onActivityCreated) before any panorama
 * is loaded.
 */
package com.zalvelio.simpleRent.Photo;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Panorama;
import com.zalvelio.simpleRent.view.common.BaseFragment;
import com.zalvelio.simpleRent.view.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class PanoramaFragment extends BaseFragment implements ValueAnimator.AnimatorUpdateListener ,View.OnClickListener ,View.OnTouchListener
{
    private final static String TAG = PanoramaFragment.class.getSimpleName() ;
    /**
     * Length of one full cycle in milliseconds; with the 90 to -270 range below, yAngle sweeps 360
     * every 30 s, i.e. 12 per second.
     */
    private static final long DURATION = 30000l;
    /**
     * Argument key under which getInstance stores the initial panorama index and onCreate reads it
     * back.
     */
    private static final String TAB_INDEX = "PanoramaFragment.TabIndex" ;
   
    private PonoramaGLSurfaceView mGlSurfaceView ;
    private HorizontalListView mHorizontalListView ;
    private PanoramaItemAdapter mAdapter ;
    
    private ValueAnimator valueAnimator;
    private View mView ;
    /**
     * Last touch position seen by onTouch, used to turn the next ACTION_MOVE into a delta.
     */
    private float mPreviousX;
    private float mPreviousY;
    
    private List<Panorama> mItemList = new ArrayList<>() ;
    
    private Resources res ;
    private LinearLayout mProgressLayout ;
    private RequestOptions options ;
    /**
     * One listener instance is handed to every load started from loadPanoramaImage.
     */
    private GlideRequestListener glideListener = new GlideRequestListener() ;
    /**
     * Position in the activity's panorama list of the image on screen; also the highlighted cell
     * in the strip.
     */
    private int mSelectIndex = 0 ;
    /**
     * Set in onActivityCreated; each strip cell is a quarter of it.
     */
    private int screenWidth ;
    
    /**
     * Callback from a strip cell to the fragment, carrying the cell's adapter position.
     */
    public interface AdapterItemListener {
        public void clickAtItemIndex(int index) ;
    }
    /**
     * The starting index goes into the arguments, so a fragment the system recreates gets the same
     * index back in onCreate.
     */
    public static PanoramaFragment getInstance(int index) {
        PanoramaFragment mFragment = new PanoramaFragment() ;
        
        Bundle mBundle = new Bundle() ;
        mBundle.putInt(TAB_INDEX, index) ;
        mFragment.setArguments(mBundle) ;
        return mFragment ;
    }
    
    
    
    
    @Override public void onCreate(Bundle savedInstanceState)
    {
       super.onCreate(savedInstanceState);
       
       // Without arguments the first panorama is shown; a missing key also gives 0, since
       // Bundle.getInt defaults to 0.
       if(getArguments() != null) {
           mSelectIndex = getArguments().getInt(TAB_INDEX) ;
       }
       else {
           mSelectIndex = 0 ;
       }
       
       // Linear, endless sweep from 90 down to -270, restarting at 90. With a null interpolator
       // the value moves linearly, so 7.5 s into the 30 s cycle it is 0 and at 15 s it is -90.
       // startAutoPlay starts it once a bitmap is installed.
       valueAnimator = ValueAnimator.ofFloat(90.0f, -270.0f);
       valueAnimator.setRepeatMode(ValueAnimator.RESTART);
       valueAnimator.setDuration(DURATION);
       valueAnimator.setRepeatCount(-1);
       valueAnimator.addUpdateListener(this);
       valueAnimator.setInterpolator(null);
       
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.panorama, container, false) ;
        // Every touch on the root view goes to onTouch, which rotates the sphere and stops
        // auto-play.
        mView.setOnTouchListener(this) ;
        this.mView = mView ;
        
       return mView;
    }
    
    

    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
       super.onActivityCreated(savedInstanceState);
       res = getActivity().getResources() ;
       // The surface view is created in code and inserted at child index 0 of the root layout, so
       // the strip and later children draw above it.
       mGlSurfaceView = new PonoramaGLSurfaceView(getActivity()) ;
       mHorizontalListView = (HorizontalListView) mView.findViewById(R.id.horizontal_listview) ;
       RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                  ViewGroup.LayoutParams.MATCH_PARENT,
                                                  ViewGroup.LayoutParams.MATCH_PARENT);
       layoutParams.addRule(RelativeLayout.BELOW, R.id.horizontal_listview) ;
       RelativeLayout relativeLayout = (RelativeLayout) mView.findViewById(R.id.rootLayout) ;
       relativeLayout.addView(mGlSurfaceView, 0);
       // Keeps the activity's own list reference, which the adapter also receives.
       mItemList = ((PhotoActivity) getActivity()).getPanoramaList() ;
       
       AppCompatActivity mActivity = (AppCompatActivity) getActivity() ;
       // Example: if the display is 1080 px wide and dip2Pixel returns 90, screenWidth is 990 and
       // each cell is 990 / 4 = 247 px (integer division).
       screenWidth = (int)(mActivity.getWindowManager().getDefaultDisplay().getWidth() - CommonUtil.dip2Pixel(30, mActivity)) ;
       
       // changePanorama needs the surface view and mView set above; it runs before the strip is
       // built.
       changePanorama(mSelectIndex) ;
       reloadAdapter() ;
       
    }
    /**
     * Called on every animator frame; writes the animated value straight into the renderer,
     * replacing any yAngle set by dragging while the sweep runs.
     */
    @Override public void onAnimationUpdate(ValueAnimator animation)
    {
        float mValue = ((Float) animation.getAnimatedValue()).floatValue();
        if (mGlSurfaceView != null) {
            mGlSurfaceView.mRender.yAngle = mValue ;
        }
    }
    
    /**
     * Uses a single-row horizontal StaggeredGridLayoutManager for the strip, reuses one adapter,
     * and gives it the shared list and current index. A cell click loads that panorama and then
     * rebinds every cell through notifyDataSetChanged, so only the new index is drawn highlighted.
     */
    private void reloadAdapter() {
        StaggeredGridLayoutManager layoutManager
        = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL) ;
        if (mAdapter == null) {
            mAdapter = new PanoramaItemAdapter() ;
        }
        mHorizontalListView.setLayoutManager(layoutManager);
        mHorizontalListView.setAdapter(mAdapter);
        mAdapter.setList(mItemList);
        mAdapter.setIndex(mSelectIndex) ;
        mAdapter.notifyDataSetChanged() ;
        
        mAdapter.setListener(new AdapterItemListener() {
            @Override public void clickAtItemIndex(int index)
            {
                mSelectIndex = index ;
                changePanorama(index) ;
                mAdapter.setIndex(index) ;
                mAdapter.notifyDataSetChanged() ;
            }
        });
        
    }
    
    
    /**
     * Handles clicks on views whose tag is an Integer panorama index; a view without such a tag
     * throws at the cast, and a click on the current index does nothing. The index is also
     * reported to PhotoActivity, whose saved state uses it to rebuild this fragment on the same
     * panorama.
     */
    @Override public void onClick(View mView)
    {
        int index = ((Integer)mView.getTag()).intValue() ;
        if (mSelectIndex != index) {
            mSelectIndex = index ;
            changePanorama(mSelectIndex) ;
            
            PhotoActivity mActivity = (PhotoActivity) getActivity() ;
            mActivity.setPanoramaTabIndex(index) ;
        }
    }
    
    /**
     * start() begins the sweep again from 90.
     */
    protected void startAutoPlay() {
        LogUtil.i(TAG, "startAutoPlay") ;
        valueAnimator.start();
    }
    
    /**
     * cancel() stops the animator where it is, so yAngle keeps its last value and a drag continues
     * from there.
     */
    protected void endAutoPlay() {
        LogUtil.i(TAG, "endAutoPlay") ;
        valueAnimator.cancel();
    }
    
    @Override public void onDestroyView()
    {
       super.onDestroyView();
    }
    
    /**
     * Drops the current texture and shows the overlay before loading, so the old image is not left
     * on screen during the load. The URL comes from the activity's list at the given index; an
     * index outside that list throws from List.get, and a null list starts no load and leaves the
     * overlay showing.
     */
    private void changePanorama(int mSelectIndex) {
        mGlSurfaceView.deleteTexture() ;
        showProgressbar() ;
        List<Panorama> mList = ((PhotoActivity) getActivity()).getPanoramaList() ;
        if(mList != null) {
            String url = mList.get(mSelectIndex).getPanoramaURL() ;
            loadPanoramaImage(url) ;
        }
    }
    
    /**
     * Runs on the main thread, through the post in GlideRequestListener.
     */
    private void changeTexture(Bitmap mBitmap) {
        mGlSurfaceView.resetRenderViewer() ;
        mGlSurfaceView.changeTexture(mBitmap) ;
    }
    
    /**
     * Builds the overlay lazily on the first call and afterwards only toggles its visibility. It
     * is appended last to the fragment's root view, so it draws over the surface view and the
     * strip; it holds a spinner and a white 19sp caption centred in a full-size horizontal
     * LinearLayout.
     */
    private void showProgressbar() {
        if (mProgressLayout == null){
            mProgressLayout = new LinearLayout(getActivity()) ;
            mProgressLayout.setMinimumHeight(30) ;
            mProgressLayout.setGravity(Gravity.CENTER) ;
            mProgressLayout.setOrientation(LinearLayout.HORIZONTAL);
            
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            
            ProgressBar progressBar = new ProgressBar(getActivity());
            progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            progressParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            mProgressLayout.addView(progressBar, progressParams);
            
            TextView textView = new TextView(getActivity()) ;
            textView.setText("加载中...") ;
            textView.setTextSize(19) ;
            textView.setTextColor(Color.WHITE) ;
            mProgressLayout.addView(textView, progressParams) ;
            
            LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(
             ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            
            ((ViewGroup) mView).addView(mProgressLayout, paramsLayout);
        }
        
        mProgressLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Does nothing if showProgressbar has not built the overlay yet.
     */
    private void dismissProgressbar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }
    
    
    /**
     * Loads the URL as a Bitmap without a view target; the future returned by submit() is not
     * kept, so the result is only seen through glideListener.
     */
    protected void loadPanoramaImage(String panoramaURL)
    {
        LogUtil.i(TAG, "loadPanoramaImage url: " + panoramaURL) ;
        Glide
        .with(this)
        .asBitmap()
        .load(panoramaURL)
        .apply(getOptions())
        .listener(glideListener)
        .submit();
    }
    /**
     * Created on first use and cached: fit-centre scaling with Glide's AUTOMATIC disk caching.
     */
    private RequestOptions getOptions()
    {
        if (options == null) {
             options = RequestOptions.fitCenterTransform().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
         }
        return options;
    }
    

    protected class GlideRequestListener implements RequestListener<Bitmap> {

        /**
         * Returning false lets Glide pass the failure on to the target as usual; the progress
         * overlay stays as it is.
         */
        @Override public boolean onLoadFailed(GlideException exception, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource)
        {
            return false;
        }

        @Override public boolean onResourceReady(final Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target,
            DataSource dataSource, boolean isFirstResource)
        {
            LogUtil.i(TAG, "GlideRequestListener onResourceReady resource: " + resource) ;
            // Order: hide the overlay, install the texture, then start rotating, so the turn never
            // runs on an empty sphere. submit() reports on a loader thread, so this runs on the
            // main thread.
            mGlSurfaceView.post(new Runnable() {
                @Override public void run()
                {
                    dismissProgressbar() ;
                    changeTexture(resource) ;
                    startAutoPlay() ;
                }
            });
            // Returning true tells Glide the listener has consumed the bitmap, so the future
            // target is not handed it.
            return true;
        }
    }

    
    
    
    
    /**
     * Turns a drag into rotation: x is read from getY and y from getX, so horizontal movement
     * changes yAngle and vertical movement changes xAngle, each by 0.3 per pixel. Example: a 100
     * px drag to the right adds 30 to yAngle. The previous position is stored on every event,
     * including ACTION_DOWN, so the first move is measured from the touch-down point. Any touch
     * stops auto-play, and the event is always consumed.
     */
    @Override public boolean onTouch(View view, MotionEvent event)
    {
        float x = event.getY();
        float y = event.getX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            float dy = x - mPreviousY;
            float dx = y - mPreviousX;
            mGlSurfaceView.mRender.yAngle = mGlSurfaceView.mRender.yAngle + dx * 0.3f;
            mGlSurfaceView.mRender.xAngle = mGlSurfaceView.mRender.xAngle + dy * 0.3f;
            break;
        }

        LogUtil.i(TAG, "onTouch xAngle: " + mGlSurfaceView.mRender.xAngle + " yAngle: " + mGlSurfaceView.mRender.yAngle) ;
        mPreviousY = x;
        mPreviousX = y;
        endAutoPlay() ;
        return true;
    }
    


    @Override public void onDestroy()
    {  
       super.onDestroy();
       LogUtil.i(TAG, "onDestroy") ;
       // Listeners are removed before end(), so its jump to the final value sets no angle on the
       // renderer.
       valueAnimator.removeAllUpdateListeners();
       valueAnimator.removeAllListeners();
       valueAnimator.end();
       valueAnimator = null;
    }


    @Override public void onDetach()
    {  
       super.onDetach();
    }



    @Override public void onResume()
    {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.onResume() ;
        } 
        // resume() only continues an animator that onPause paused; it does not start one.
        valueAnimator.resume();
        super.onResume();
    }



    @Override public void onPause()
    {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.onPause() ;
        }
        // pause() keeps the animator's position, so onResume continues the sweep where it stopped.
        valueAnimator.pause();
        super.onPause();
    }





    /**
     * Caption strip. index marks the highlighted cell and is set to the panorama the fragment
     * opened with.
     */
    public class PanoramaItemAdapter extends RecyclerView.Adapter<PanoramaItemAdapter.ViewHolder> {

        /**
         * Holds the list reference passed to setList; the adapter does not copy it.
         */
        private List<Panorama> list = new ArrayList<>() ;
        /**
         * Position drawn highlighted: bold water_blue text with its line_layout visible.
         */
        private int index = 0 ;
        private AdapterItemListener listener ;

        public int getIndex()
        {
            return index;
        }

        public void setIndex(int index)
        {
            this.index = index;
        }

        public List<Panorama> getList()
        {
            return list;
        }
        public void setList(List<Panorama> list)
        {
            this.list = list;
        }
        public void setListener(AdapterItemListener listener) {
            this.listener = listener ;
        }
        

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public TextView textview ;
            public LinearLayout lineLayout ;
            public ViewHolder(View itemView)
            {
               super(itemView) ;
            }
            
            /**
             * Binds one caption, showing a null caption as empty. Cells other than the highlighted
             * one get their line layout INVISIBLE rather than GONE, so it keeps its space. The
             * click listener captures this bind's position and is replaced on every rebind.
             */
            public void display(Panorama mPanorama, int index) {
                String caption = mPanorama.getCaption() ;
                caption = caption == null ? "" : caption ;
                if (index == PanoramaItemAdapter.this.index) {
                    textview.setTextColor(res.getColor(R.color.water_blue)) ;
                    textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    lineLayout.setVisibility(View.VISIBLE) ;
                }
                else {
                    textview.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    textview.setTextColor(res.getColor(R.color.fp_standard_text2_color)) ;
                    lineLayout.setVisibility(View.INVISIBLE) ; 
                }
                
                textview.setText(caption) ;
                textview.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view)
                    {
                        if (listener != null) {
                            listener.clickAtItemIndex(index) ;
                        }
                    }
                });
            }
        }


        @Override public PanoramaItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.panorama_cell, parent, false) ;
            PanoramaItemAdapter.ViewHolder mHolder = new PanoramaItemAdapter.ViewHolder(mView) ;
            // Each cell is forced to a quarter of screenWidth, so about four cells span that
            // width.
            mView.getLayoutParams().width = screenWidth / 4 ;
            
            mHolder.textview = (TextView)mView.findViewById(R.id.title_textview) ;
            mHolder.lineLayout = (LinearLayout)mView.findViewById(R.id.line_layout) ;
            return mHolder;
        }

        @Override public void onBindViewHolder(PanoramaItemAdapter.ViewHolder holder, int position)
        {
           holder.display(list.get(position), position) ;
        }

        @Override public int getItemCount()
        {
           return list.size();
        }

        
    }

}
