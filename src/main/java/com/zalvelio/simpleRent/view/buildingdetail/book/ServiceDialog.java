/*
 * Shows a full-display dialog with a title and a grid of Service entries. Its content panel slides
 * up from below on open and slides back down on close. setList and setTitle only store values:
 * onCreate reads the title in initView and the list in reloadAdapter, so both must be called
 * before the dialog is first shown. Each grid cell resolves the service's icon name to a drawable
 * resource id at bind time.
 */
package com.zalvelio.simpleRent.view.buildingdetail.book;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Service;

import java.util.ArrayList;
import java.util.List;

public class ServiceDialog extends Dialog
	{
		private Context mContent;

		private ServiceAdapter mAdapter;

		private GridView mGridView;
		
        private LinearLayout mView;
        
        /**
         * Starts empty. setList replaces this reference with the caller's list, and the adapter
         * then shares that same list.
         */
        private List<Service> mList = new ArrayList<Service>();
        
        private TextView mTitleText;
        private String mTitle;

		private int mWidth, mHeight;

		public ServiceDialog(Context context, int theme) {
			super(context, theme);
	        Window window = getWindow();
	        mContent = context;
	        
			WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	        // The display size is captured at construction and applied to the window in onCreate.
	        mWidth = windowManager.getDefaultDisplay().getWidth();
	        mHeight = windowManager.getDefaultDisplay().getHeight();	
	        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.black_30)));
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.service_view);
	        Window window = getWindow();
	        WindowManager.LayoutParams wl = window.getAttributes();
	        wl.height = mHeight;
	        wl.width = mWidth;
	        wl.x = 0;
	        wl.y = 0;
	        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			setCanceledOnTouchOutside(false);
			
			// Must run before showView, which animates the mView that initView looks up.
			initView();
			
			mGridView = (GridView) findViewById(R.id.grid_view);
			reloadAdapter();
			
			showView();
		}
		
		/**
		 * A null list is ignored and the previous list kept. Calling this after onCreate does not
		 * refresh the grid.
		 */
		public void setList(List<Service> list){
			if(list != null){
				mList = list;
			}
		}
		
		/**
		 * Only stored. initView applies it, and a null or empty title keeps the layout's own text.
		 */
		public void setTitle(String title){
			mTitle = title;
		}
		
		private void showView(){
			// Starts one full parent height below its place and moves up to its own position over
			// 250ms.
			TranslateAnimation mShowAnim  = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,
		               Animation.RELATIVE_TO_PARENT, 1f,Animation.RELATIVE_TO_SELF, 0f);
			mShowAnim.setDuration(250);
			mShowAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {

				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			mView.startAnimation(mShowAnim);
		}
		
		private void hiddenView(){
			// Moves from its place down by its own height over 250ms.
			TranslateAnimation mHiddenAnim  = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,
		               Animation.RELATIVE_TO_PARENT, 0f,Animation.RELATIVE_TO_SELF, 1f);
			mHiddenAnim.setDuration(250);
			mHiddenAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The dialog is cancelled only when the slide-out ends, so the panel stays
					// visible while it moves.
					cancel();
				}
			});
			mView.startAnimation(mHiddenAnim);
		}

		private void initView()
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mView = (LinearLayout) findViewById(R.id.content_view);
			mTitleText = (TextView) findViewById(R.id.title);
			if(!TextUtils.isEmpty(mTitle)){
				mTitleText.setText(mTitle);
			}
            // The close icon plays the hide animation instead of cancelling at once. Outside
            // touches are disabled in onCreate.
            mView.findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hiddenView();
					}
				});
		}

		private void reloadAdapter(){
			// The adapter is created and attached once; later calls only swap its list and
			// refresh.
			if(mAdapter == null){
				mAdapter = new ServiceAdapter(getContext());
				mGridView.setAdapter(mAdapter);				
			}
			
			mAdapter.setList(mList);
			mAdapter.notifyDataSetChanged();
		}
		
        private class ServiceAdapter extends BaseAdapter
        {
            private List<Service> list = new ArrayList<Service>();
            
    		private LayoutInflater mInflater;
    		
    		private Context mContext;
    		
            public ServiceAdapter(Context context)
            {
                mInflater = LayoutInflater.from(context);
               	mContext = context;
            }
            
            public List<Service> getList()
            {
                return list;
            }

            public void setList(List<Service> list)
            {
                this.list = list;
            }

            @Override
            public int getCount()
            {
                return list.size();
            }

            @Override
            public Object getItem(int position)
            {
                return list.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                // The position doubles as the item id; items have no stable ids.
                return position;
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                ViewHolder viewHolder;
                if (null == convertView) {
                    // Inflated without a parent, and the holder is stored in the tag for recycled
                    // views.
                    convertView = mInflater.inflate(R.layout.service_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.imageView = (ImageView)convertView.findViewById(R.id.imageview);
                    viewHolder.textView = (TextView) convertView.findViewById(R.id.textview);

                    convertView.setTag(viewHolder);
                }
                else
                {
                    viewHolder = (ViewHolder)convertView.getTag();
                }
                
                viewHolder.display(list.get(position));

                return convertView;
            }

            private class ViewHolder
            {
            	ImageView imageView;
            	TextView textView;
            	
                private void display(Service service)
                {
                		String name = service.getName();
                		// A null service name is shown as empty text.
                		if(name == null){
                			name = "";
                		} 
                			
                		String imageStr = service.getIconStrWhite();
                		// getIdentifier returns 0 when no drawable has that name, and that 0 is
                		// passed straight to the image view.
                		int id = getResource(mContext, imageStr);
                		imageView.setImageResource(id);
                		textView.setText(name);
                }
            }
            
        	private int getResource(Context context,String key){
        		int r = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
        		return r;
        	}
    
        }
    }
