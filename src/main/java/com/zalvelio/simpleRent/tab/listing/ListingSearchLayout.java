/*
 * Search panel for listings. It has a history list whose header holds hot keywords in a grid, and
 * a second list of suggestions that replaces the history list while the user types. A hot word of
 * type 1, a suggestion or a history entry is each handed to the registered
 * SearchToolbar.SearchListener as a JSON argument object plus the keyword. Hot words come from
 * HotSearchManager, which reports back through requestListenerDidSucc and so triggers reloadData.
 * History is read from SearchHistoryManager under a name tied to the selected city. Picks reach
 * nobody until setmListener is called, and initView needs the view's context to be an
 * AppCompatActivity.
 */
package com.zalvelio.simpleRent.tab.listing;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import androidx.appcompat.app.AppCompatActivity;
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

import com.zalvelio.core.util.Valid;
import com.zalvelio.core.view.KeyboardVisibilityEvent;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.HotSearchManager;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.view.base.WebActivity;
import com.zalvelio.simpleRent.adapter.HistoryAdapter;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.HotWord;
import com.zalvelio.simpleRent.http.ComRequest;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.util.SearchHistoryManager;
import com.zalvelio.simpleRent.view.mainfragment.search.SearchToolbar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class ListingSearchLayout extends LinearLayout implements View.OnClickListener, Request.RequestListener {
    private static final String TAG = ListingSearchLayout.class.getSimpleName();
    private View mView;
    private View mHeaderView;
    private ListView mListView;
    private ListView mAutoCompletedList; //联想的列表
    private HistoryAdapter mCompletedAdapter;
    //历史列表相关
    private LinearLayout mHistoryLayout;
    private GridView mGridView;
    private HistoryAdapter mHistoryAdapter;
    /**
     * History entries for the current city; the history click handler indexes it by list position
     * minus the header count.
     */
    private List<String> mHistoryList;
    /**
     * Hot words shown in the grid; the grid click handler indexes it directly by position, so it
     * must stay the list mHotAdapter holds, which reloadGridData keeps in step.
     */
    private List<HotWord> mHotList;
    private HotAdapter mHotAdapter;
    private SearchToolbar.SearchListener mListener;
    private KeyboardVisibilityEvent keyboardMonitor;
    public ListingSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent and then added, so the XML root's layout params are not applied
        // by inflate; addView gives it default LinearLayout params.
        mView = (ViewGroup)inflater.inflate(R.layout.listing_search, null);
        addView(mView);
        mListView = (ListView) mView.findViewById(R.id.listview);
        mHeaderView = (ViewGroup)inflater.inflate(R.layout.listing_search_header, null);
        // The header holds the history title, the clear button and the hot-word grid, so it
        // scrolls with the history rows and shifts every row position on mListView by the header
        // count.
        mListView.addHeaderView(mHeaderView);
        mHistoryLayout = (LinearLayout) mHeaderView.findViewById(R.id.history_layout);
        mGridView = (GridView) mHeaderView.findViewById(R.id.gridview);
        // A transparent selector, so a pressed grid cell shows no highlight.
        mGridView.setSelector(new ColorDrawable(0));
        mHeaderView.findViewById(R.id.clear_history).setOnClickListener(this);
        mAutoCompletedList = (ListView) mView.findViewById(R.id.auto_completed);
        mCompletedAdapter = new HistoryAdapter();
        mAutoCompletedList.setAdapter(mCompletedAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header, so position maps straight into mHotList.
                final HotWord word = mHotList.get(position);
                int type = word.getResultType();
                MobclickAgent.onEvent(getContext(), "search_hotword_click");
                // Type 3 opens the word's URL in WebActivity with the keyword as title. Type 1
                // runs a list search with the word's own arguments and hides the panel. Any other
                // type only records the analytics event.
                if (3 == type) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("web_title", word.getKeyword());
                    intent.putExtra("web_url", word.getUrl());
                    getContext().startActivity(intent);
                    //如果是网页，定位到网页
                } else if (1 == type){
                    //如果是列表
                    if (mListener != null){
                        mListener.searchWithKeyword(word.getArgs(), word.getKeyword());
                    }
                    showView(false);
                }
            }
        });

        mAutoCompletedList.setOnItemClickListener(new AdapterView.OnItemClickListener() { //联想的搜索结果
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes any header rows from the position to get the adapter index.
                position = position - mAutoCompletedList.getHeaderViewsCount();
                String word = (String) mCompletedAdapter.getItem(position);
                if (!TextUtils.isEmpty(word)) {
                    // A suggestion pick searches, stores the word in the current city's history,
                    // and reloads so the new entry appears. A pick from the history list below
                    // does not re-add the word.
                    searchWithKeyword(word);
                    SearchHistoryManager.sharedInstance().addNewRecord(word, getHistoryName());
                    reloadData();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - mListView.getHeaderViewsCount();
                // Tapping the single header gives 0 - 1 = -1; the bounds check skips that case and
                // any index past the list.
                if (!com.calrerel.common.utils.ComUtils.isIndexOutOfBounds(mHistoryList, position)){
                    String word = mHistoryList.get(position);
                    searchWithKeyword(word);
                }
            }
        });
        // Hot words start loading as soon as the view is built; success comes back through
        // requestListenerDidSucc.
        HotSearchManager.sharedInstance().fetchHotKeywords(this); //获取热词
    }

    public void setmListener(SearchToolbar.SearchListener listener) {
        mListener = listener;
    }

    public void initView(){
        keyboardMonitor = new KeyboardVisibilityEvent();
        // The cast throws ClassCastException if the view's context is not an AppCompatActivity.
        keyboardMonitor.setOnKeyboardVisibilityListener((AppCompatActivity)getContext(), null);
        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardMonitor.isKeyboardOpen()) {
                    keyboardMonitor.hiddenKeyboard();
                }
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });
    }


    public void requestAutoCompleted(String key){
        // Empty text shows history at once with no request; otherwise suggestions arrive later
        // through mAutoCompletedListener.
        if (TextUtils.isEmpty(key)){
            showHistory(true);
        } else {
            ComRequest.requestAutoCompleted(key, mAutoCompletedListener);
        }
    }

    //联想词回调
    private ComRequest.OnAutoCompletedListener mAutoCompletedListener = new ComRequest.OnAutoCompletedListener() {
        @Override
        public void onAutoCompleted(List<String> list) {
            // A list that Valid.isListOk rejects falls back to history, so the user never sees a
            // blank suggestion list.
            if (!Valid.isListOk(list)) {
                showHistory(true);
            } else {
                showHistory(false);
                mCompletedAdapter.setList(list);
                mCompletedAdapter.notifyDataSetChanged();
            }
        }
    };

    private void showHistory(boolean show) {
        // The two lists are exclusive: true shows the history list with its header and hides
        // suggestions, and false does the reverse.
        int headerVisibility = show ? View.VISIBLE : View.GONE;
        int completeVisibilty = show ? View.GONE : View.VISIBLE;
        mListView.setVisibility(headerVisibility);
        mAutoCompletedList.setVisibility(completeVisibilty);
    }

    private void searchWithKeyword(String word) {
        // A plain keyword search sends {"kw": word} as arguments, while hot words of type 1 bring
        // their own. This method does not hide the panel.
        try {
            JSONObject args = new JSONObject();
            args.put("kw", word);
            if (mListener != null) {
                mListener.searchWithKeyword(args, word);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showView(boolean isShow) {
        // Opening refreshes history and hot words from the managers, fetches hot words again, and
        // always starts on the history view; hiding only changes visibility.
        if (isShow) {  //显示搜索页面
            reloadData();
            MobclickAgent.onEvent(getContext(), "listing_searchbar_click");
            HotSearchManager.sharedInstance().fetchHotKeywords(this);
            setVisibility(View.VISIBLE);
            showHistory(true);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.clear_history == v.getId()){
            // Clears only the current city's history, then reloads so the empty-history header
            // section is hidden.
            SearchHistoryManager.sharedInstance().cleanHistory(getHistoryName());
            reloadData();
        }
    }

    /**
     * 获取历史记录的name
     * @return
     */
    private String getHistoryName(){
        // History is kept per selected city: a city whose id is 12 gives "12_listing_search", and
        // with no selected city the shared name "listing_search" is used.
        City city = CityManager.shareInstance().getSelectedCity();
        if (city != null){
            return city.getId() + "_listing_search";
        }
        return "listing_search";
    }

    /**
     * 加载数据
     */
    public void reloadData(){
        // Clears the history manager's record cache before reloadHistoryData reads the records
        // below.
        SearchHistoryManager.sharedInstance().clearRecordCache();
        reloadGridData();
        reloadHistoryData();
    }

    /**
     * 重新设置高度
     */
    private void resetGridHeight()  {
        // Sizes the grid to fit all rows instead of letting it scroll inside the header. It
        // measures one cell per row, at every third index for three columns, and adds the vertical
        // spacing for each row; with 7 hot words it measures cells 0, 3 and 6.
        if (mGridView != null && mHotAdapter != null){
            int verticalSpacing = mGridView.getVerticalSpacing();
            int sumHeight = 0;
            for (int i = 0; i <= mGridView.getCount(); i += 3){
                View view = mHotAdapter.getView(i, null, mGridView);
                // The width is capped at the grid's content width and the height is unbounded, so
                // each cell reports its natural height; this relies on the grid having been
                // measured already.
                view.measure(MeasureSpec.makeMeasureSpec(mGridView.getMeasuredWidth()
                                - mGridView.getPaddingLeft() - mGridView.getPaddingRight(),
                        MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED));
                sumHeight += view.getMeasuredHeight() + verticalSpacing;
            }
            ViewGroup.LayoutParams params = mGridView.getLayoutParams();
            params.height = sumHeight + mGridView.getListPaddingBottom() + mGridView.getListPaddingTop();
            mGridView.setLayoutParams(params);
        }
    }

    private void reloadGridData(){
        // The adapter is created and attached once; later calls only swap in the manager's current
        // list and notify.
        mHotList = HotSearchManager.sharedInstance().getList();
        if (mHotAdapter == null){
            mHotAdapter = new HotAdapter(getContext());
            mHotAdapter.setList(mHotList);
            mGridView.setAdapter(mHotAdapter);
        }
        mHotAdapter.setList(mHotList);
        mHotAdapter.notifyDataSetChanged();
    }

    private void reloadHistoryData(){
        String historyName = getHistoryName();
        // Reads the current city's records, so switching city and reloading shows that city's
        // history.
        mHistoryList = SearchHistoryManager.sharedInstance().getRecordList(getHistoryName());
        if (mHistoryAdapter == null){
            mHistoryAdapter = new HistoryAdapter();
            mHistoryAdapter.setList(mHistoryList);
            mListView.setAdapter(mHistoryAdapter);
        }
        mHistoryAdapter.setList(mHistoryList);
        mHistoryAdapter.notifyDataSetChanged();
        String test = String.valueOf(mHistoryList.size());
        //更改View的状态
        if (mHistoryList.size() == 0){
            mHistoryLayout.setVisibility(View.GONE);
        } else {
            mHistoryLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Grid adapter that puts each HotWord's keyword into a hot_word_item cell, using the inflater,
     * context and list fields it inherits from ListAdapter.
     */
    private class HotAdapter extends ListAdapter {
        public HotAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled cell when the grid passes one and inflates a new one only
            // otherwise.
            if (view == null){
                view = mInflater.inflate(R.layout.hot_word_item, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.textview);
            textView.setText(((HotWord) mList.get(i)).getKeyword());
            return view;
        }
    }

    @Override
    public void requestListenerDidSucc() { //热词请求成功
        // Once hot words have loaded, both the grid and the history are refreshed.
        reloadData(); //加载数据
    }

    @Override
    public void requestListenerDidFailed() {

    }
}
