/*
 * Search panel that shows hot keywords in a grid above the saved search history and swaps the
 * history list for autocomplete suggestions while the user types. Hot words come from
 * HotSearchManager; a fetch is started on construction and on each showView(true), and a
 * successful fetch calls back into requestListenerDidSucc to reload. History is stored per
 * selected city under the key built by getHistoryName. Choosing a history entry or a suggestion
 * builds a keyword map and hands it to the SearchListener set through setmListener.
 */
package com.zalvelio.simpleRent.view.activity.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calrerel.common.utils.ComUtils;
import com.zalvelio.control.SearchToolbar;
import com.zalvelio.core.util.Valid;
import com.zalvelio.core.view.KeyboardVisibilityEvent;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.adapter.SearchHistoryAdapter;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.HotWord;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.HotSearchManager;
import com.zalvelio.simpleRent.http.ComRequest;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.util.SearchHistoryManager;
import com.zalvelio.simpleRent.view.base.WebActivity;

import java.util.HashMap;
import java.util.List;

public class HotwordLayout extends LinearLayout implements View.OnClickListener, Request.RequestListener {

    public final static String TAG = HotwordLayout.class.getSimpleName();

    /**
     * Saved keywords for the current city key, refreshed by reloadHistoryData.
     */
    public List<String> mHistoryList;
    public List<HotWord> mHotList;

    public HotAdapter mHotAdapter;
    public SearchHistoryAdapter mHistoryAdapter;
    /**
     * A separate adapter of the history type that holds only the suggestion strings from the
     * server.
     */
    public SearchHistoryAdapter mCompletedAdapter;

    public LinearLayout mHistoryLayout;
    public GridView mGridView;
    public ListView mListView;
    public ListView mAutoCompletedList;
    public KeyboardVisibilityEvent keyboardMonitor;

    public View mHeaderView;
    public View mView;

    /**
     * searchWithKeyword calls this without a null check, so it must be set before a history entry
     * or suggestion is tapped. The hot-word grid checks for null itself.
     */
    public SearchToolbar.SearchListener mListener;
    public int mType;

    /**
     * An empty or invalid reply falls back to the history list. Otherwise the suggestion list is
     * shown with the new keys.
     */
    public ComRequest.OnAutoCompletedListener mAutoCompletedListener = new ComRequest.OnAutoCompletedListener() {

        @Override
        public void onAutoCompleted(List<String> keys) {
            if (!Valid.isListOk(keys)) {
                showHistory(true);
            } else {
                showHistory(false);
                mCompletedAdapter.setList(keys);
                mCompletedAdapter.notifyDataSetChanged();
            }
        }
    };

    public HotwordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        mView = (ViewGroup) inflater.inflate(R.layout.listing_search, null);
        addView(mView);
        mListView = (ListView) mView.findViewById(R.id.listview);

        mHeaderView = (ViewGroup) inflater.inflate(R.layout.listing_search_header, null);
        // The header holds the history title and the hot-word grid and scrolls with the history.
        // As a header it takes list position 0, so row clicks must subtract the header count.
        mListView.addHeaderView(mHeaderView);

        mHistoryLayout = (LinearLayout) mHeaderView.findViewById(R.id.history_layout);
        mGridView = (GridView) mHeaderView.findViewById(R.id.gridview);
        // A fully transparent selector hides the pressed highlight on grid items.
        mGridView.setSelector(new ColorDrawable(0));
        ((View) mHeaderView.findViewById(R.id.clear_history)).setOnClickListener(this);

        mAutoCompletedList = (ListView) mView.findViewById(R.id.auto_completed);
        mCompletedAdapter = new SearchHistoryAdapter();
        mAutoCompletedList.setAdapter(mCompletedAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HotWord hotWord = mHotList.get(position);
                int type = hotWord.getResultType();
                // Result type 3 opens the hot word's URL in WebActivity with the keyword as the
                // title. Type 1 searches using the hot word's own parameter map. Any other type is
                // ignored.
                if (3 == type) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("web_title", hotWord.getKeyword());
                    intent.putExtra("web_url", hotWord.getUrl());
                    getContext().startActivity(intent);
                } else if (1 == type) {
                    if (mListener != null) {
                        mListener.searchWithKeyword(hotWord.getMap(), hotWord.getKeyword());
                    }
                }
            }
        });

        mAutoCompletedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // No header is added to this list here, so index normally equals position.
                int index = position - mAutoCompletedList.getHeaderViewsCount();

                String text = (String) mCompletedAdapter.getItem(index);
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Runs the search, stores the keyword in this city's history, then reloads so the
                // new record shows.
                searchWithKeyword(text);
                SearchHistoryManager.sharedInstance().addNewRecord(text,
                        getHistoryName());
                reloadData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                int index = position - mListView.getHeaderViewsCount();
                // Clicking the header gives index -1, which this bounds check filters out before
                // the list lookup.
                if (!ComUtils.isIndexOutOfBounds(mHistoryList, index)) {
                    String keyword = mHistoryList.get(position - mListView.getHeaderViewsCount());
                    searchWithKeyword(keyword);
                }
            }
        });

        // Asynchronous. On success requestListenerDidSucc runs reloadData, which fills the grid.
        HotSearchManager.sharedInstance().fetchHotKeywords(this);
    }

    /**
     * 添加历史记录
     *
     * @param keyword 关键字
     */
    public void addHistoryKeyword(String keyword) {
        // Only stores the record; it appears in the list on the next reloadData.
        SearchHistoryManager.sharedInstance().addNewRecord(keyword, getHistoryName());
    }

    @SuppressWarnings("unused")
    public void initView() {

        // Casts the context to AppCompatActivity, so this layout must live in one. Returning false
        // from onTouch leaves scrolling and clicks to the list.
        keyboardMonitor = new KeyboardVisibilityEvent();
        keyboardMonitor.setOnKeyboardVisibilityListener((AppCompatActivity) getContext(), null);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardMonitor.isKeyboardOpen()) {
                    keyboardMonitor.hiddenKeyboard();
                }
                return false;
            }
        });
    }

    /**
     * Gives the grid a fixed height so it shows all rows inside the list header. It measures the
     * first item of each row of three at the grid's inner width and adds vertical spacing per row,
     * then list padding. For example, 7 items measure positions 0, 3 and 6, which is three rows.
     */
    private void resetGridHeight() {
        if (mGridView != null && mHotAdapter != null) {
            int totalHeight = 0;
            int verticalSpacing = mGridView.getVerticalSpacing();

            for (int i = 0; i <= mGridView.getCount(); i += 3) {
                View listItem = mHotAdapter.getView(i, null, mGridView);
                listItem.measure(
                        MeasureSpec.makeMeasureSpec(mGridView.getMeasuredWidth()
                                        - mGridView.getPaddingLeft()
                                        - mGridView.getPaddingRight(),
                                MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // 计算子项View 的宽高  
                totalHeight += listItem.getMeasuredHeight() + verticalSpacing; // 统计所有子项的总高度  
            }

            ViewGroup.LayoutParams params = mGridView.getLayoutParams();
            params.height = totalHeight + mGridView.getListPaddingBottom() + mGridView.getListPaddingTop();
            mGridView.setLayoutParams(params);
        }
    }

    public void reloadData() {
        // Drops the history manager's record cache before the two reloads read from it.
        SearchHistoryManager.sharedInstance().clearRecordCache();
        reloadGridData(); //reload热搜关键字
        reloadHistoryData(); //reload历史搜索记录
    }

    private void reloadGridData() {

        mHotList = HotSearchManager.sharedInstance().getList();

        // The adapter is created once; later calls only swap in the new list and notify.
        if (mHotAdapter == null) {
            mHotAdapter = new HotAdapter(getContext());
            mHotAdapter.setList(mHotList);
            mGridView.setAdapter(mHotAdapter);
        }
        mHotAdapter.setList(mHotList);
        mHotAdapter.notifyDataSetChanged();
    }

    private void reloadHistoryData() {

        String name = getHistoryName();
        // The history key depends on the selected city, so switching city shows a different
        // history.
        mHistoryList = SearchHistoryManager.sharedInstance().getRecordList(getHistoryName());

        if (mHistoryAdapter == null) {
            mHistoryAdapter = new SearchHistoryAdapter();
            mHistoryAdapter.setList(mHistoryList);
            mListView.setAdapter(mHistoryAdapter);
        }
        mHistoryAdapter.setList(mHistoryList);
        mHistoryAdapter.notifyDataSetChanged();

        String ss = String.valueOf(mHistoryList.size());
        // An empty history hides the header's history section. A non-empty one also re-shows the
        // list in case the suggestion view had hidden it.
        if (mHistoryList.size() == 0) {
            mHistoryLayout.setVisibility(View.GONE);
        } else {
            mHistoryLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    private String getHistoryName() {

        String name;
        City city = CityManager.shareInstance().getSelectedCity();
        if (city != null) {
            // For example, city id 12 gives "12_listing_search"; with no selected city the key is
            // "listing_search".
            name = city.getId() + "_listing_search";
        } else {
            name = "listing_search";
        }
        return name;
    }

    private void searchWithKeyword(String keyword) {
        HashMap<String, String> map = new HashMap<String, String>();
        // A null keyword produces an empty map but is still passed to the listener.
        if (keyword != null) {
            map.put("kw", keyword);
        }
        mListener.searchWithKeyword(map, keyword);
    }

    public void requestAutoCompleted(String text) {
        // Empty input goes back to history without a request. Other text is answered
        // asynchronously through mAutoCompletedListener.
        if (TextUtils.isEmpty(text)) {
            showHistory(true);
        } else {
            ComRequest.requestAutoCompleted(text, mAutoCompletedListener);
        }
    }

    private void showHistory(boolean isHistory) {
        // The history list and the suggestion list are always shown one at a time.
        mListView.setVisibility(isHistory ? View.VISIBLE : View.GONE);
        mAutoCompletedList.setVisibility(isHistory ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (R.id.clear_history == v.getId()) {
            // Clears only the current city's history, then reloads so the header section hides.
            SearchHistoryManager.sharedInstance().cleanHistory(getHistoryName());
            reloadData();
        }
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public void requestListenerDidFailed() {
    }

    @Override
    public void requestListenerDidSucc() {
        // Fired after a successful hot-word fetch, so the grid picks up the new words.
        reloadData();
    }

    public void setmListener(SearchToolbar.SearchListener mListener) {
        this.mListener = mListener;
    }

    public void showView(boolean isVisible) {
        // Showing the panel reloads cached data at once, starts a fresh hot-word fetch, and resets
        // to the history view. Hiding it only changes visibility.
        if (isVisible) {
            reloadData();
            HotSearchManager.sharedInstance().fetchHotKeywords(this);
            this.setVisibility(View.VISIBLE);
            showHistory(true);
        } else {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Renders each HotWord's keyword in one cell, reusing the recycled view when one is given; its
     * list, inflater and context come from ListAdapter.
     */
    public class HotAdapter extends ListAdapter {

        public HotAdapter(Context c) {
            mInflater = LayoutInflater.from(c);
            mContext = c;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.hotword_item, null);
            }
            TextView textview = (TextView) convertView.findViewById(R.id.textview);
            textview.setText(((HotWord) mList.get(position)).getKeyword());
            return convertView;
        }
    }
}
