/*
 * Shows a search panel over the map. Query text comes from a ClearEditText supplied through
 * setEditText, and a search sends that text plus the selected city's name to a place search
 * endpoint. The parsed POIRegion results fill a ListView through SearchAdapter. Picking a row
 * writes its name back into the field and reports it through MapSearchLinearLayoutListener.
 * Tapping outside the results, or touching an empty list, hides the panel and reports a cancel.
 * mList is shared by the search callback, the adapter and the clear handlers, and editText must be
 * set before any method that reads it.
 */
package com.zalvelio.simpleRent.tab.map;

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
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.POIRegion;
import com.zalvelio.simpleRent.http.HttpService;
import com.zalvelio.simpleRent.http.msg.BDSearchReq;
import com.zalvelio.simpleRent.http.msg.BDSearchResp;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapSearchLinearLayout extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ClearEditText.ClearEditTextListener{
    private Context mContext;
    private static final String Search_API = "http://api.map.baidu.com/place/v2/search";
    private View mView;
    private ListView mListView;
    private LinearLayout mContentLayout;
    /**
     * Current results: each successful search replaces this list and the clear paths empty it.
     * While it is empty, any touch on the list closes the panel.
     */
    private List<POIRegion> mList = new ArrayList<POIRegion>();
    private SearchAdapter mSearchAdapter;
    private ProgressBar mProgressBar;
    private ClearEditText editText;
    private boolean isClear = true;
    /**
     * Receives select, cancel and keyword events; the hide-and-cancel paths do nothing at all
     * while it is null.
     */
    private MapSearchLinearLayoutListener mListener;

    private final static String  TAG = MapSearchLinearLayout.class.getSimpleName();

    public void setListener(MapSearchLinearLayoutListener listener) {
        this.mListener = listener;
    }

    /**
     * Empties the field and the results and refreshes the list at once, so no stale rows stay
     * visible.
     */
    public void clearSearchText() {
        editText.setText("");
        mList.clear();
        reloadData();
    }

    /**
     * Host callbacks: mapDidSelect after a row tap, mapDidCancel after the panel hides itself, and
     * searchTextChange, which this class only ever calls with an empty keyword when the field is
     * cleared.
     */
    public interface MapSearchLinearLayoutListener {
        public void mapDidSelect(POIRegion bean);
        public void mapDidCancel();
        public void searchTextChange(String keyword);
    }

    public MapSearchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater mInflater  = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added, so the XML root's layout params are not
        // applied. The inflated view becomes this layout's child.
        mView = (ViewGroup) mInflater.inflate(R.layout.map_search, null);
        addView(mView);

        mListView = (ListView)mView.findViewById(R.id.listview);
        mContentLayout = (LinearLayout)mView.findViewById(R.id.content_layout);
        mProgressBar = (ProgressBar)mView.findViewById(R.id.progressBar);

        mListView.setOnItemClickListener(this);

        // Places the progress bar a quarter of the display height from the top; for example, a
        // 1920-pixel-high display gives a 480-pixel top margin.
        setLayoutY(mProgressBar, ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 4);

        mContentLayout.setOnClickListener(this);
        // With no results, any touch on the list closes the panel and reports a cancel. Returning
        // false still lets the list handle the event.
        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mListener != null && mList.size() == 0) {
                    setVisibility(GONE);
                    mListener.mapDidCancel();
                }
                return false;
            }
        });
    }

    /**
     * Must be called before search, showView or the clear methods, since they all use editText.
     * The keyboard search action, or a plain Enter (IME_NULL), runs search(0) and consumes the
     * action; other actions fall through to default handling.
     */
    public void setEditText(ClearEditText clearEditText){
        editText = clearEditText;
        editText.setClearListener(this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    search(0);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Replaces the view's params with RelativeLayout params. These keep its width, height and
     * left, right and bottom margins, set the given top margin and center it horizontally.
     */
    private void setLayoutY(View view, int topMargin){
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(margin.leftMargin, topMargin, margin.rightMargin, margin.bottomMargin);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(margin);
        layout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        view.setLayoutParams(layout);
    }

    /**
     * Both branches post to a Handler on the current thread's looper, so the input method request
     * runs after pending focus changes. Hiding clears focus first so the field gives up the
     * cursor.
     */
    private void showKeyboard(boolean show) {
        if(show) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager manager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.showSoftInput(editText, 0);
                }
            });
        }else {
            editText.clearFocus();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            });
        }
    }


    /**
     * Creates and attaches the adapter on first use, then always hands it mList again. A
     * successful search replaces mList with a new list object, which the adapter would otherwise
     * never see.
     */
    private void reloadData() {
        if(mSearchAdapter == null) {
            mSearchAdapter = new SearchAdapter(mContext);
            mSearchAdapter.setList(mList);
            mListView.setAdapter(mSearchAdapter);
            mSearchAdapter.notifyDataSetChanged();
        }

        if(mList != null) {
            mSearchAdapter.setList(mList);
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the field text as the query and the selected city's name as the region. The progress
     * bar shows while the request runs and is hidden on success, on failure, or when sending
     * throws an IOException.
     */
    private void search(int page) {
        BDSearchReq req = new BDSearchReq();
        String key = editText.getText().toString();
        req.setQ(key);
        String cityName = CityManager.shareInstance().getSelectedCity().getName();
        req.setRegion(cityName);
        mProgressBar.setVisibility(VISIBLE);
        try {
            HttpService.request(req, Search_API, new ResponseHandler(){
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // Success replaces the results with the parsed list. An empty list shows a
                    // centered no-results toast before the refresh.
                    mList = BDSearchResp.parseContext(content);
                    if(mList.size() == 0) {
                        Toast toast = Toast.makeText(mContext, "搜索无结果", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    mProgressBar.setVisibility(GONE);
                    reloadData();
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    mProgressBar.setVisibility(GONE);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            mProgressBar.setVisibility(GONE);
        }
    }

    /*
     * 点击结果列表外的区域时关闭搜索
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancel_layout) {

        }
        else if(v.getId() == R.id.content_layout){
            // Only hides when a listener is set; without one, tapping outside the results does
            // nothing.
            if(mListener != null) {
                setVisibility(GONE);
                mListener.mapDidCancel();
            }
        }
    }

    /**
     * Same hide-and-notify path as tapping outside the results, for callers outside this view.
     */
    public void cancelSearch() {
        if(mListener != null) {
            setVisibility(GONE);
            mListener.mapDidCancel();
        }
    }

    /**
     * Passing true logs an analytics event, makes the field focusable, focuses it, opens the
     * keyboard and shows the panel. Passing false closes the keyboard and hides the panel without
     * notifying the listener.
     */
    public void showView(boolean bool) {
        if(bool) {
            MobclickAgent.onEvent(mContext,"map_searchbar_click");
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            showKeyboard(true);
            setVisibility(VISIBLE);
        }else {
            showKeyboard(false);
            setVisibility(GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position indexes mList directly, which matches the rows shown as long as reloadData ran
        // after mList last changed. The panel stays visible here.
        POIRegion poiRegion = mList.get(position);
        editText.setText(poiRegion.getName());
        if(mListener != null) {
            mListener.mapDidSelect(poiRegion);
        }
    }

    /**
     * Renders each result as a title with an optional subtitle, reusing recycled rows through a
     * Holder kept in the view's tag.
     */
    public class SearchAdapter extends ListAdapter{

        public SearchAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if(convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(MapSearchLinearLayout.this.getContext()).inflate(R.layout.opt_title_cell, null);
                holder.textView = (TextView) convertView.findViewById(R.id.title_textview);
                holder.subTextView = (TextView) convertView.findViewById(R.id.subtitle_textview);
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }
            POIRegion region = (POIRegion) mList.get(position);
            String name = region.getName();
            String address = region.getAddress();
            if(name != null) {
                holder.textView.setText(name);
            }
            // A null address hides the subtitle and a present one shows it again, since a recycled
            // row may have had it hidden.
            if(address != null) {
                holder.subTextView.setText(address);
                holder.subTextView.setVisibility(View.VISIBLE);
            }else {
                holder.subTextView.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Caches a row's two TextViews so recycled rows skip findViewById.
     */
    public class Holder{
        public TextView textView;
        public TextView subTextView;
    }


    @Override
    public void clearEditTextDidClear() {
        mList.clear();
        reloadData();
        if (mListener != null){
            mListener.searchTextChange("");
        }
    }

    @Override
    public void clearEditTextDidChange(String text) {
        Resources resources = getResources();
        if (text.length() > 0){
            isClear = false;
            mContentLayout.setBackgroundColor(resources.getColor(R.color.white));
        }else {
            mList.clear();
            reloadData();
            isClear = true;
            mContentLayout.setBackgroundColor(resources.getColor(R.color.black_26));
        }
    }
}
