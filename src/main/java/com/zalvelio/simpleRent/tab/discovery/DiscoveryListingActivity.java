/*
 * Shows filtered listings using the parent activity's fetching, paging and two-mode adapters, but
 * with its own layout, a plain titled toolbar and a toolbar button that switches the mode. The
 * parent's onCreate calls this initView in place of its own. It reads ExtraData, uses its JSON as
 * the filter arguments and starts loading only when that JSON is present.
 */
package com.zalvelio.simpleRent.tab.discovery;

import android.os.Handler;
import android.view.View;

import com.telrara.pulltorefresh.widget.XListView;
import com.zalvelio.control.NavBar;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.tab.listing.ListingSearchActivity;
import com.zalvelio.simpleRent.view.widget.CustomToolbar;

import org.json.JSONObject;

public class DiscoveryListingActivity extends ListingSearchActivity {
	/**
	 * Launch payload for this screen. Here retrieveData must return this type or null, because the
	 * cast below does not accept the parent's Extra.
	 */
	public static final class ExtraData {
		JSONObject jsonObject;
		String title;
		public final JSONObject getJsonObject() {
			return jsonObject;
		}
		public final void setJsonObject(JSONObject jsonObject) {
			this.jsonObject = jsonObject;
		}
		public final String getTitle() {
			return title;
		}
		public final void setTitle(String title) {
			this.title = title;
		}
	}
	ExtraData mExtraData;
	private NavBar navBar;
    private CustomToolbar toolbar;
	
	
	public void initView() {
		setContentView(R.layout.discover_listing);
		
		getWindow().setBackgroundDrawableResource(R.color.white);
		clearToolbar();
		mExtraData = (ExtraData) retrieveData();
		initToolbar();
		initToolbarView();
		
		mListView = (XListView) findViewById(R.id.mylistview);
		// Without filter arguments no list listeners are attached and nothing is ever requested,
		// so the screen stays empty.
		mArgsJSONObject = mExtraData != null ? mExtraData.getJsonObject() : null;
		
		if(mArgsJSONObject != null){
			mListView.setAutoLoadEnable(true);
			mListView.setPullLoadEnable(false);
			mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(this);
			reloadData();
	
			// autoRefresh is posted to the current thread's looper, so it runs only after initView
			// and the parent's onCreate have returned.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					mListView.autoRefresh();
				}
			});
		}
	}
	
	@Override
	public void addNoDataViewIfNeeds() {
		if(shouldShowNoDataView()){
			mListView.setVisibility(View.GONE);
		}else{
			mListView.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void reloadRightImageView(){
		// Puts the mode icon on the toolbar's right view instead of the parent's img_switch image.
		if(isListingMode)
			toolbar.setRightImage(R.drawable.nav_icon_view_list);
		else
			toolbar.setRightImage(R.drawable.nav_icon_view_photo);
	}

	
    private void initToolbarView() {
		toolbar = getToolbar();

        String title = "";
        if (mExtraData != null) {
            title = mExtraData.getTitle();
        }
        toolbar.setCustomView(null);
        // Skips both a null title and the literal text "null", so neither is ever shown as the
        // title.
        if(title != null && !title.equals("null"))
        	toolbar.setTitleText(title);
        
        toolbar.setRightImage(R.drawable.nav_icon_view_photo);
        toolbar.getRightView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchMode();
			}
		});
	}
    
    private void switchMode()
    {
    	this.changeListingMode();
    }
    
}
