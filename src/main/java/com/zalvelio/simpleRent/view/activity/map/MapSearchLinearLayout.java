/*
 * A place-search panel laid over the map. The caller supplies the search box through setEditText,
 * and pressing search sends the query, limited to the selected city, to the place search API. The
 * results are parsed into mList and shown through the inner SearchAdapter. Picking a row copies
 * its name into the box and reports it to the listener. Tapping the dimmed backdrop, or touching
 * the list while it is empty, hides the panel and reports a cancel. setEditText must be called
 * before any method that touches editText.
 */
package com.zalvelio.simpleRent.view.activity.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvelio.control.ClearEditText;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.POIRegion;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.http.HttpService;
import com.zalvelio.simpleRent.http.msg.BDSearchReq;
import com.zalvelio.simpleRent.http.msg.BDSearchResp;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapSearchLinearLayout extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ClearEditText.ClearEditTextListener{

	public static final String Search_API = "http://api.map.baidu.com/place/v2/search";
	public static final String TAG = MapSearchLinearLayout.class.getSimpleName();
	public View mView;
	public Context mContext;
	public ListView mListView;
	public ClearEditText editText;
	public LinearLayout mContentLayout;
	public SearchAdapter mSearchAdapter;
	public ProgressBar mProgressBar;
	
	public List<POIRegion> mList = new ArrayList<POIRegion>();
	public MapSearchLinearLayoutListener mListener;
	/**
	 * True while the search box is empty; updated in clearEditTextDidChange.
	 */
	public boolean isClear = true;
	
	
	/**
	 * Callbacks to the host: a result was chosen, the panel was dismissed, or the text was
	 * cleared, which is reported as an empty string.
	 */
	public interface MapSearchLinearLayoutListener{
		abstract void mapDidSelect(POIRegion region);
		abstract void mapDidCancel();
		abstract void searchTextChange(String searchText);
	}
	
	public MapSearchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater)mContext
			       .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added as this layout's child.
		mView = (ViewGroup)inflater.inflate(R.layout.map_search, null);
		addView(mView);
		mListView = (ListView)mView.findViewById(R.id.listview);
		mContentLayout = (LinearLayout)mView.findViewById(R.id.content_layout);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
		mListView.setOnItemClickListener(this);
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		// Pushes the progress bar down by a quarter of the screen height; for example, a height of
		// 1920 px gives a top margin of 480 px.
		setLayoutY(mProgressBar, height/4);
		mContentLayout.setOnClickListener(this);
		mListView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With no results shown, any touch on the list area dismisses the panel. Returning
				// false still lets the list handle the touch.
				if(mListener!=null && mList.size()==0){
					setVisibility(View.GONE);
					mListener.mapDidCancel();
				}
				return false;
			}
			
		});
	}

	public void setListener(MapSearchLinearLayoutListener listener){
		mListener = listener;
	}

	public void clearSearchText(){
		editText.setText("");
		mList.clear();
		reloadData();
	}
	
	public void cancelSearch(){
		if(mListener != null){
			setVisibility(View.GONE);
			mListener.mapDidCancel();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Taps on the cancel layout are accepted but do nothing here.
		if(R.id.cancel_layout == id){
			
		} else if(R.id.content_layout == id){
			if(mListener != null){
				setVisibility(View.GONE);
				mListener.mapDidCancel();
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mList, the same list that reloadData last handed to the adapter.
		POIRegion poiRegion = mList.get(position);
		editText.setText(poiRegion.getName());
		if(mListener != null){
			mListener.mapDidSelect(poiRegion);
		}
	}

	public void setEditText(ClearEditText etSearch) {
		editText = etSearch;
		editText.setClearListener(this);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME_NULL covers the enter key when the editor has no action set; returning true
				// consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					search(0);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void clearEditTextDidFocus(boolean hasFocus) {
	}

	@Override
	public void clearEditTextDidChange(String text) {
		Resources res = getResources();
		// Non-empty text turns the results area white. Empty text empties the results and restores
		// the dim black_26 backdrop.
		if (text.length() > 0) {
			isClear = false;
			mContentLayout.setBackgroundColor(res.getColor(R.color.white));
		}else{
			mList.clear();
			reloadData();
			isClear = true;
			mContentLayout.setBackgroundColor(res.getColor(R.color.black_26));
		}
	}

	@Override
	public void clearEditTextDidClear() {
		// Clears the results and reloads the list, and tells the listener the text is now
		// empty.
		mList.clear();
		reloadData();
		if(mListener != null)
			mListener.searchTextChange("");
	}

	private void search(int n) {
		// The query text and the selected city's name are read when the request is built. The
		// progress bar is hidden on failure, on success and when sending throws.
		BDSearchReq http = new BDSearchReq();
		http.setQ(editText.getText().toString());
		http.setRegion(CityManager.shareInstance().getSelectedCity().getName());
		mProgressBar.setVisibility(View.VISIBLE);
		try {
			HttpService.request(http, Search_API,
					new ResponseHandler() {
						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							mProgressBar.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							// mList is replaced by the parsed list, so reloadData must run
							// afterwards to hand the new list to the adapter.
							mList = BDSearchResp.parseContext(response);
							if (mList.size() == 0) {
								// An empty result shows a short centred toast and leaves the list
								// empty.
								Toast toast = Toast.makeText(mContext, "搜索无结果", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
							mProgressBar.setVisibility(View.GONE);
							reloadData();
						}
						
					});
		} catch (IOException e1) {
			e1.printStackTrace();
			mProgressBar.setVisibility(View.GONE);
		}
	}

	private void reloadData(){
		// The adapter is created on first use and attached to the list view. Later calls only pass
		// mList to it and refresh, and a null mList keeps the old rows.
		if (mSearchAdapter == null) {
			mSearchAdapter = new SearchAdapter(mContext);
			mSearchAdapter.setList(mList);
			mListView.setAdapter(mSearchAdapter);
			mSearchAdapter.notifyDataSetChanged();
		}
		if (mList != null) {
			mSearchAdapter.setList(mList);
			mSearchAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Keyboard calls are posted to this thread's message queue, so they run after the current
	 * focus and visibility changes have been handled.
	 */
	private void showKeyboard(boolean show){
		if(show){
			final Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
		        	InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		        	imm.showSoftInput(editText, 0);
				}
			});
		}else{
			editText.clearFocus();
			final Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
		        	InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		        	imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
			});
		}
	}
	
	public void showView(boolean isShow){
		if(isShow){
			// Focus is enabled and requested before the keyboard is asked for, because
			// showSoftInput acts on the focused view.
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			showKeyboard(true);
			setVisibility(View.VISIBLE);
		}else{
			showKeyboard(false);
			setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("NewApi")
	private void setLayoutY(View v, int y){
		// Copies the current params, replaces only the top margin with y, and rewraps them as
		// RelativeLayout params centred horizontally. The view's parent is therefore expected to
		// be a RelativeLayout.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				v.getLayoutParams());
		margin.setMargins(margin.leftMargin, y, margin.rightMargin,
				margin.bottomMargin);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		v.setLayoutParams(layoutParams);
	}
	
	// ************************************************************
	// ************************************************************
	// SearchAdapter
	// ************************************************************
	// ************************************************************
	
	public class Holder {
		/**
		 * Row views cached on each cell through setTag, so recycled cells skip findViewById.
		 */
		public TextView textView;
		public TextView subTextView;
	}

	public class SearchAdapter extends ListAdapter {

		public SearchAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder holder;
			View tView;
			// A new cell is inflated only when there is no view to recycle; otherwise its Holder
			// is read back from the tag.
			if (convertView == null) {
				holder = new Holder();
				tView = LayoutInflater.from(
						MapSearchLinearLayout.this.getContext()).inflate(
						R.layout.opt_title_cell, null);
				holder.textView = (TextView) tView
						.findViewById(R.id.title_textview);
				holder.subTextView = (TextView)tView.findViewById(R.id.subtitle_textview);
				tView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
				tView = convertView;
			}

			POIRegion bean = (POIRegion) mList.get(position);
			String title = bean.getName();
			String subTitle = bean.getAddress();
			
			// A null name leaves whatever text the recycled cell already had, while a null address
			// hides the subtitle row.
			if (title != null) {
				holder.textView.setText(title);
			}
			if(subTitle != null){
				holder.subTextView.setText(subTitle);
				holder.subTextView.setVisibility(View.VISIBLE);
			}else{
				holder.subTextView.setVisibility(View.GONE);
			}
			return tView;
		}
	}
}
