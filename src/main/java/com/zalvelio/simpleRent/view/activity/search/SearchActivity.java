/*
 * Collects a search keyword and routes it by the "type" extra, a SearchType ordinal (Listing 0,
 * House 1, Search 2, missing means 0). Listing and House start the matching result activity and
 * close this one, while Search returns the keyword to the caller with RESULT_OK. Keywords come
 * from the keyboard's search action or from the hotword layout, which is given this activity as
 * listener. Typed text triggers autocomplete requests, and the keyboard is hidden when the
 * activity finishes or goes back.
 */
package com.zalvelio.simpleRent.view.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zalvelio.control.ClearEditText;
import com.zalvelio.control.SearchToolbar;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;

import java.util.HashMap;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener, SearchToolbar.SearchListener {

    /**
     * Callers pass ordinal() values, so reordering these constants changes which branch of
     * searchWithKeyword runs.
     */
    public enum SearchType {
        Listing,
        House,
        Search,
    }

    public static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * When true, the fade transitions on open and on back are skipped.
     */
    public boolean push = false;
    public int mType;
    public String keyword;
    public ClearEditText mEditText;
    public SearchToolbar mToolbar;
    public HotwordLayout mSearchLayout;
    /**
     * Forwarded only to the listing result activity.
     */
    public int listingType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listing_search_result);
        initToolbar();
        // initToolbarView must run before initView, which takes mEditText from mToolbar.
        initToolbarView();
        initView();

        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("type", 0);
            keyword = intent.getStringExtra("kw");
            push = intent.getBooleanExtra("push", false);
            listingType = intent.getIntExtra("listingType", 0);
            if (keyword != null) {
                mEditText.setText(keyword);
            }
        }

        // Called during onCreate, this puts the fade on the transition that opened this activity.
        if (!push) {
            overridePendingTransition(R.anim.open_alpha_enter, R.anim.close_alpha_exit);
        }
        mSearchLayout.setType(mType);
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back call has already finished the activity, so this replaces its closing animation
        // with the fade.
        if (!push) {
            overridePendingTransition(0, R.anim.close_alpha_exit);
        }
        hiddenKeyboard();
    }

    @Override
    public void finish() {
        // The keyboard is hidden before super.finish, while the edit text still has a window
        // token.
        hiddenKeyboard();
        super.finish();

    }

    /**
     * 初始化ToolbarView
     */
    private void initToolbarView() {
        if (mToolbar == null) {
            mToolbar = new SearchToolbar(this);
            mToolbar.setOnClickListener(this);
            mToolbar.setListener(this);
            mToolbar.showView(true);
        }

        if (getToolbar() != null) {
            getToolbar().setCustomView(mToolbar);
        }
    }

    private void initView() {
        mSearchLayout = (HotwordLayout) findViewById(R.id.search_layout);
        mSearchLayout.setmListener(this);
        mSearchLayout.showView(true);
        mEditText = mToolbar.getEditText();
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key with non-empty text counts; returning false lets
                // the editor go on with its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String kw = mEditText.getText().toString();
                    if (!TextUtils.isEmpty(kw)) {
                        mSearchLayout.addHistoryKeyword(kw);
                        searchWithKeyword(null, kw);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hiddenKeyboard() {
        mToolbar.getEditText().clearFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    @Override
    public void clearSearch() {

    }

    @Override
    public void cancelSearch() {
        onBackPressed();
    }

    @Override
    public void endSearchFocus() {

    }

    @Override
    public void didSearchFocus() {

    }

    @Override
    public void searchWithKeyword(HashMap<String, String> filter, String keyword) {
        // Example: type 1 opens HouseSearchResultActivity with the keyword and finishes; a type
        // outside 0 to 2 does nothing.
        if (mType == SearchType.Listing.ordinal()) {
            Intent intent = new Intent(this, ListingSearchResultActivity.class);
            intent.putExtra("listingType", listingType);
            intent.putExtra("kw", keyword);
            startActivity(intent);
            finish();
        } else if (mType == SearchType.House.ordinal()) {
            Intent i = new Intent(this, HouseSearchResultActivity.class);
            i.putExtra("kw", keyword);
            startActivity(i);
            finish();
        } else if (mType == SearchType.Search.ordinal()) {
            mSearchLayout.addHistoryKeyword(keyword);
            Intent i = new Intent();
            i.putExtra("kw", keyword);
            setResult(RESULT_OK, i);
            // The result set above is delivered when onBackPressed finishes this activity, which
            // also plays the fade unless push is set.
            onBackPressed();
        }
    }

    private void initListener() {
        mEditText.setClearListener(new ClearEditText.ClearEditTextListener() {
            @Override
            public void clearEditTextDidClear() {

            }

            @Override
            public void clearEditTextDidChange(String str) {
                // Empty text, such as after clearing the field, sends no autocomplete request.
                if (!TextUtils.isEmpty(str)) {
                    mSearchLayout.requestAutoCompleted(str);
                }
            }

            @Override
            public void clearEditTextDidFocus(boolean bFocus) {

            }
        });
    }
}
