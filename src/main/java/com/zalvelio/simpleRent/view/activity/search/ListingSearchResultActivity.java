/*
 * Shows listing results for a keyword and lets the user run another search from the toolbar. The
 * keyword is read from the "kw" extra into the inherited keyword and shown in SearchResultToolbar.
 * Searching or clearing starts SearchActivity in Search mode for a result. A RESULT_OK reply swaps
 * in the new keyword, drops the current filters and schedules a pull-to-refresh of the inherited
 * list.
 */
package com.zalvelio.simpleRent.view.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zalvelio.control.SearchResultToolbar;
import com.zalvelio.simpleRent.view.activity.listing.ListingListActivity;

/**
 * ListingListActivity的search结果子类，主要处理点击了search后的消息
 */
public class ListingSearchResultActivity extends ListingListActivity implements SearchResultToolbar.SearchResultToolbarListener {

    public SearchResultToolbar mSearchToolbar;
    public final int REQUEST_CODE_SEARCH = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBefore() {
        // The toolbar is created once; later calls only re-read the keyword from the intent and
        // show it again.
        if (mSearchToolbar == null) {
            mSearchToolbar = new SearchResultToolbar(this);
            mSearchToolbar.setListener(this);
            if (getToolbar() != null) {
                getToolbar().setCustomView(mSearchToolbar);
            }
        }
        Intent intent = getIntent();
        if (intent != null){
            keyword = intent.getStringExtra("kw");
            mSearchToolbar.setText(keyword);
        }
    }

    @Override
    public void SearchResultToolbarDidSearch() {
        mFilterView.dismiss();

        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("kw", keyword);
        intent.putExtra("type", SearchActivity.SearchType.Search.ordinal());
        startActivityForResult(intent, REQUEST_CODE_SEARCH);
    }

    @Override
    public void SearchResultToolbarDidClear() {
        // Restores the current keyword in the toolbar and opens SearchActivity empty, so
        // cancelling there keeps the results for the old keyword.
        mSearchToolbar.setText(keyword);

        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("kw", "");
        intent.putExtra("type", SearchActivity.SearchType.Search.ordinal());
        startActivityForResult(intent, REQUEST_CODE_SEARCH);
    }

    @Override
    public void SearchResultToolbarDidBack() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from SearchActivity without a search gives RESULT_CANCELED and a null data, so
        // nothing is changed then.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == RESULT_OK && data != null) {
            String kw = data.getStringExtra("kw");
            mSearchToolbar.setText(kw);
            keyword = kw;
            clearFilterParams();
            // The refresh is posted with zero delay, so it runs on this thread after
            // onActivityResult has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setRefreshing();
                }
            }, 0);
        }
    }
}
