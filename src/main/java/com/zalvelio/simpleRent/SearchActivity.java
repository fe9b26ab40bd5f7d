/*
 * Drives a search screen. A query typed into the action-bar field is trimmed, stored as the
 * current keyword, added to an in-memory history list and sent as a SearchReq, and the parsed
 * listings fill a pull-to-refresh list. Pull-to-refresh reruns the same keyword, and load-more
 * pages onward from the last listing held. The history list is shown only while the field has
 * focus, and its first row clears the whole history. Network callbacks either replace or extend
 * mListingList and then call reloadData, which hands that list to the adapter and toggles the
 * empty-state image.
 */
package com.zalvelio.simpleRent;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrara.pulltorefresh.widget.XListView;
import com.zalvelio.simpleRent.adapter.ListingAdapter;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.http.NetUtil;
import com.zalvelio.simpleRent.http.msg.SearchReq;
import com.zalvelio.simpleRent.http.msg.SearchRsp;
import com.zalvelio.simpleRent.http.msg.util.ResponseParser;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;
import com.zalvelio.simpleRent.util.SearchHistoryManager;
import com.zalvelio.simpleRent.view.buildingdetail.BuildingDetailControl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SearchActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private static final String TAG = SearchActivity.class.getSimpleName();

    private LayoutInflater mInflater;
    private ImageView mNoDataImageView;
    private ListView mRecordListView;
    private ArrayAdapter<String> mRecordAdapter;
    private LinearLayout mNavBar;
    private EditText searchEditText;
    private XListView mRefreshListView;
    /**
     * Holds the current results. searchAction replaces this list with the response's list and
     * searchInfiniteAction appends to it, so after each change it must be handed to the adapter
     * again through reloadData.
     */
    private List<Listing> mListingList = new ArrayList<Listing>();
    private ListingAdapter mListingAdapter;
    /**
     * Backs mRecordAdapter. Index 0 is reserved for the clear-all row that insertSearchRecord adds
     * when the list is empty, and keywords sit from index 1 onward, newest first.
     */
    private List<String> mSearchRecordList = SearchHistoryManager.sharedInstance().getRecordList("");
    /**
     * Trimmed keyword of the last search. Refresh and load-more both reuse it rather than
     * rereading the text field.
     */
    private String mKeyword;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        // Must run before the focus calls below, because it assigns searchEditText.
        initSearchNavBar();
        mRefreshListView = (XListView) findViewById(R.id.listView);
        // Both pull gestures start disabled, and hiddenLoadMore turns them on once a search has
        // returned.
        mRefreshListView.setPullRefreshEnable(false);
        mRefreshListView.setPullLoadEnable(false);
        mRefreshListView.setAutoLoadEnable(true);
        mRefreshListView.setXListViewListener(this);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mListingAdapter = new ListingAdapter(this);
        mRefreshListView.setAdapter(mListingAdapter);

        mNoDataImageView = (ImageView)findViewById(R.id.noDataImageView);

        mRecordListView = (ListView) findViewById(R.id.record_listVIew);
        mRecordAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mSearchRecordList);
        mRecordListView.setAdapter(mRecordAdapter);
        mRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the clear-all entry, so a click there empties the history instead of
                // searching. Any other row puts its keyword in the field and searches it, which
                // also moves it back to the top of the history.
                if (position == 0) {
                    mSearchRecordList.removeAll(mSearchRecordList);
                    saveSearchHistoryRecord();
                    mRecordAdapter.notifyDataSetChanged();
                } else {
                    String keyword = mSearchRecordList.get(position);
                    searchEditText.setText(keyword);
                    searchWithKeyword(keyword);
                }
            }
        });

        // Taking focus here fires the focus listener, so the history list shows before any search.
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();


        // The keyboard is requested 200 ms later from a Timer task, which gives the field time to
        // take window focus; showSoftInput on a view without it can be ignored.
        java.util.Timer timer = new java.util.Timer();
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {

                InputMethodManager inputMgr = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(searchEditText, 0);
            }
        }, 200);
    }




    private void initSearchNavBar() {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The custom action-bar view is inflated only once, but the listeners below are attached
        // on every call.
        if (mNavBar == null) {
            mNavBar = (LinearLayout) mInflater.inflate(R.layout.nav_search, null);
            ActionBar bar = getActionBar();
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowCustomEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
            getActionBar().setCustomView(mNavBar);
            getActionBar().show();
        }

        mNavBar.findViewById(R.id.nav_left).setOnClickListener(this);
        mNavBar.findViewById(R.id.clear_imgview).setOnClickListener(this);
        searchEditText = (EditText) mNavBar.findViewById(R.id.editText);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the keyboard's search action or on IME_NULL, which an Enter key
                // press reports. Returning false leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    String keyword = searchEditText.getText().toString();
                    if (keyword == null || keyword.length() == 0) {
                        keyword = "";
                    }
                    searchWithKeyword(keyword);
                }
                return false;
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus shows the history over the results. Losing focus, as dismisKeyboard
                // forces, hides the history and shows the empty-state image only if there are no
                // results.
                if (hasFocus) {
                    mRecordListView.setVisibility(View.VISIBLE);
                    mNoDataImageView.setVisibility(View.GONE);
                } else {
                    mRecordListView.setVisibility(View.GONE);
                    showNoDataViewIfNeeds();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nav_left) {
            finish();
        } else if (id == R.id.clear_imgview) {
            searchEditText.setText("");
        } else if (id == R.id.img_picture){
            //start detail
            Object tag = v.getTag();
            // The tag is expected to be a WeakReference to the clicked Listing; a missing tag or a
            // cleared reference makes the click do nothing.
            if (tag != null) {
                WeakReference<Listing> weakReference = (WeakReference<Listing>)tag;
                if (weakReference.get() != null){
                    Listing item = weakReference.get();
                    BuildingDetailControl.startBuildingDetailActivity(this,item);

                    Properties properties = new Properties();
                    properties.setProperty("ListingId", Integer.toString(item.getListingId()));
                }
            }
        }
    }

    /**
     * Passes the list to the adapter again because searchAction may have replaced the list object,
     * then updates the empty-state image.
     */
    private void reloadData() {
        mListingAdapter.setList(mListingList);
        mListingAdapter.notifyDataSetChanged();

        showNoDataViewIfNeeds();
    }

    private void showNoDataViewIfNeeds(){
        if (mListingList.size() == 0){
            mNoDataImageView.setVisibility(View.VISIBLE);
        } else {
            mNoDataImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        searchAction();
    }

    @Override
    public void onLoadMore() {
        searchInfiniteAction();
    }

    private void dismisKeyboard() {
        // Clearing focus triggers the focus listener, which hides the history list before the
        // keyboard goes away.
        searchEditText.clearFocus();
        InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Serves both typed and history searches. It trims the text, records it, and runs a fresh
     * first-page search; a blank keyword is still searched but is not recorded.
     */
    private void searchWithKeyword(String keyword) {
        //dismis keyboard
        dismisKeyboard();

        //perform search action
        mKeyword = keyword.trim();
        insertSearchRecord(mKeyword);
        searchAction();
    }

    /**
     * Loads the first page for mKeyword and replaces the current results. On success the load-more
     * state is judged from the total size. A failed parse, a nonzero error code or a network
     * failure only dismisses progress with an error message, so the old results stay shown.
     */
    private void searchAction(){
        showProgress("正在搜索...");
        SearchReq req = new SearchReq();
        req.setKw(mKeyword);
        NetUtil.getInstance().requestParams(req, new ResponseHandler() {
            @Override
            public void onSuccess(String rspData) {
                SearchRsp rsp = ResponseParser.parseResp(rspData,SearchRsp.class);
                if (rsp != null && rsp.getErrCode() == 0) {
                    mListingList = rsp.getListings();
                    reloadData();
                    disMissProgress();
                    mRefreshListView.stopRefresh();
                    hiddenLoadMore(mListingList.size());
                } else {
                    disMissProgress("搜索失败");
                }
            }
            @Override
            public void onFailure(Throwable error) {
                disMissProgress("搜索失败");
            }
        });
    }

    /**
     * Fetches the next page, using the last listing held as a cursor: its updated value is sent as
     * the timeline and its id as the start. An empty list has no cursor, so no request is sent.
     */
    private void searchInfiniteAction() {
        if (mListingList.size() == 0) { return; }

        showProgress("正在搜索...");
        Listing listing = mListingList.get(mListingList.size() - 1);
        final SearchReq req = new SearchReq();
        req.setKw(mKeyword);
        req.setTimeline(listing.getUpdated());
        req.setStart(listing.getListingId());
        NetUtil.getInstance().requestParams(req, new ResponseHandler() {
            @Override
            public void onSuccess(String rspData) {
                SearchRsp rsp = ResponseParser.parseResp(rspData,SearchRsp.class);
                if (rsp != null && rsp.getErrCode() == 0) {
                    List<Listing> listingList = rsp.getListings();
                    // New rows are appended. Load-more stays on only if this page on its own is a
                    // full multiple of 10.
                    mListingList.addAll(listingList);
                    reloadData();

                    hiddenLoadMore(listingList.size());
                    disMissProgress();
                    mRefreshListView.stopLoadMore();
                } else {
                    disMissProgress("搜索失败");
                }
            }
            @Override
            public void onFailure(Throwable error) {
                disMissProgress("搜索失败");
            }
        });
    }

    /**
     * Pull-to-refresh is enabled in both branches, and load-more only when count is a nonzero
     * multiple of 10. For example, 20 enables it, while 7 or 0 disables it, so a short or empty
     * page is treated as the end.
     */
    private void hiddenLoadMore(int count) {
        if (((count % 10) == 0) && (count != 0)) {
            mRefreshListView.setPullRefreshEnable(true);
            mRefreshListView.setPullLoadEnable(true);
        } else {
            mRefreshListView.setPullRefreshEnable(true);
            mRefreshListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void progressDidDisMiss(){
        mRefreshListView.stopRefresh();
        mRefreshListView.stopLoadMore();
    }

    /**
     * Moves keyword to the top of the history, matching duplicates case-insensitively. For
     * example, [clear-all, a, b] with keyword B removes b at index 2 and inserts B at index 1,
     * giving [clear-all, B, a]. Past 11 rows, which is the clear-all row plus 10 keywords, the
     * last and oldest row is dropped.
     */
    private void insertSearchRecord(String keyword) {
        if (keyword == null || keyword.length() == 0) {  return; }

        int index = -1;
        for (int i=0;i<mSearchRecordList.size();i++) {
            if (mSearchRecordList.get(i).equalsIgnoreCase(keyword)) {
                index = i;
                break;
            }
        }

        // An empty history gets its clear-all row first, so that add(1, ...) below has a valid
        // index.
        if (mSearchRecordList.size() == 0) {
            mSearchRecordList.add("清空所有");
        }
        if (index != -1) {
            mSearchRecordList.remove(index);
        }
        mSearchRecordList.add(1,keyword);
        if (mSearchRecordList.size() > 11 ) {
            mSearchRecordList.remove(mSearchRecordList.size() - 1);
        }

        saveSearchHistoryRecord();
        mRecordAdapter.notifyDataSetChanged();
    }

    private void saveSearchHistoryRecord() {

    }
}
