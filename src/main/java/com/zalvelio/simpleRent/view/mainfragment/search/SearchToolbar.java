/*
 * Provides a two-state search toolbar: a search layout with an edit text, and a result layout
 * showing the last keyword. Pressing the keyboard's search or enter key reads the keyword, clears
 * the field, sends the keyword as JSON to the SearchListener, records it in per-city search
 * history and switches to the result layout. Switching layouts also shows or hides the soft
 * keyboard and tells the listener that search focus began or ended. showView(true) opens search by
 * logging an analytics event and focusing the edit text.
 */
package com.zalvelio.simpleRent.view.mainfragment.search;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.control.ClearEditText;
import com.zalvelio.control.ClearTextView;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.util.SearchHistoryManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchToolbar extends FrameLayout {

    private ViewGroup search_layout;
    private ViewGroup result_layout;
    private SearchListener mListener;
    /**
     * Kept from the constructor and used to look up the input method service and to log analytics
     * events.
     */
    private Context mContext;
    private ClearTextView mSearchText;
    private ClearEditText mEditText;
    private LinearLayout cancel_layout;
    private ImageView img_cancel;
    private ImageView img_switch;

    public void setListener(SearchListener l) {
        this.mListener = l;
    }

    public SearchToolbar(Context context) {
        super(context);
        this.mContext = context;
        init(null);
    }

    public SearchToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs);
    }

    public SearchToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The layout is inflated with this view as parent but not attached. That way the root's
        // XML layout parameters are built for this FrameLayout before addView attaches it.
        View view = CommonUtil.inflateView(getContext(), R.layout.search_toolbar, this, false);
        if(view != null) {
            initView(view);
            addView(view);
        }
    }

    private void initView(View view) {
        mEditText = (ClearEditText) view.findViewById(R.id.editText);
        mSearchText = (ClearTextView) view.findViewById(R.id.name_text);
        cancel_layout = (LinearLayout)view.findViewById(R.id.cancel_layout);
        img_cancel = (ImageView) view.findViewById(R.id.img_cancel);
        img_switch = (ImageView) view.findViewById(R.id.img_switch);
        search_layout = (ViewGroup) view.findViewById(R.id.search_bar);
        result_layout = (ViewGroup) view.findViewById(R.id.search_bar2);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Read before searchWithKeyword clears the field, so the history record below
                // still gets the typed text. An empty keyword is searched and recorded as well.
                String keyword = mEditText.getText().toString();
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    // A hardware enter key arrives as IME_NULL with a key event for both press and
                    // release. Only ACTION_DOWN triggers a search; the release is consumed so it
                    // does nothing more.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    searchWithKeyword(keyword);
                    SearchHistoryManager.sharedInstance().addNewRecord(keyword, getHistoryName());
                    result = true;
                }
                return result;
            }
        });
    }

    public void setTitle(String title) {
        mSearchText.setText(title);
    }

    public TextView getNameTextView() {
        return mSearchText;
    }


    private void searchWithKeyword(String keyword) {
        mEditText.setText("");
        JSONObject json = new JSONObject();
        try {
            // The query sent to the listener has the single key kw, so typing pizza gives
            // {"kw":"pizza"}.
            json.put("kw", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mListener != null) {
            mListener.searchWithKeyword(json, keyword);
        }
        showResultLayout();
        mSearchText.setText(keyword);
    }

    public void showSearchLayout() {
        search_layout.setVisibility(VISIBLE);
        result_layout.setVisibility(GONE);
        showKeyboard(true);
    }

    public ClearEditText getEditText(){
        return mEditText;
    }

    public void showResultLayout() {
        search_layout.setVisibility(GONE);
        result_layout.setVisibility(VISIBLE);
        showKeyboard(false);
    }

    public void showKeyboard(boolean status) {
        if (status) {
            // new Handler() binds to the calling thread's Looper. Posting defers the input method
            // call to a later turn of that queue, after the focus and visibility changes made in
            // this turn. The listener, by contrast, is notified right away.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(mEditText,0);
                }
            });
            if (mListener != null) {
                mListener.didSearchFocus();
            }
        } else {
            mEditText.clearFocus();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
            });
            if (mListener != null) {
                mListener.endSearchFocus();
            }
        }
    }

    private String getHistoryName() {
        // History is kept per city. A selected city with id 12 gives 12_listing_search, and with
        // no selected city the shared name listing_search is used.
        City city = CityManager.shareInstance().getSelectedCity();
        if (city != null) {
            return city.getId() + "_" + "listing_search";
        } else {
            return "listing_search";
        }
    }

    public void showView(boolean status) {
        if (status) {
            MobclickAgent.onEvent(mContext,"listing_searchbar_click");
            showKeyboard(true);
            // showKeyboard(true) has only posted its runnable at this point, so the edit text is
            // already focusable and focused by the time showSoftInput runs.
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
        } else {
            showKeyboard(false);
        }
    }




    /**
     * Callbacks fired for a submitted search and for search focus starting or ending. All of them
     * are skipped when no listener is set.
     */
    public interface SearchListener {
        void searchWithKeyword(JSONObject whereJson, String keyword);
        void didSearchFocus();
        void endSearchFocus();
    }



}
