/*
 * Screen that lists listings viewed on the map, with a clear button in the toolbar and a view
 * shown when the list is empty. onCreate loads the list, sets up the toolbar button, and binds the
 * XListView with pull-refresh and load-more turned off. reloadData pushes mList into the
 * FilterAdapter and toggles the empty view. Clearing needs confirmation in a dialog: it empties
 * the local list, refreshes the list, the empty view and the toolbar button, and then posts the
 * notification.
 */
package com.zalvelio.simpleRent.tab.map;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telrara.pulltorefresh.widget.XListView;
import com.zalvelio.simpleRent.Filter.FilterAdapter;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.buildingdetail.BuildingDetailControl;
import com.zalvelio.simpleRent.view.common.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * Lists the listings viewed on the map. The list is taken from retrieveData, and clearing it is
 * posted under "com.zalvelio.simpleRent.clearHistory".
 */
public class HistoryActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private XListView mListView;
    private LinearLayout noDataLayout;
    private FilterAdapter mAdapter;
    /**
     * The one list handed to the adapter; clearing it in place shows up on the next
     * notifyDataSetChanged.
     */
    private List<Listing> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_no_history);
        initToolbar();
        initToolbarView();
        getToolbar().setTitle("地图浏览历史");

        // Unchecked cast of the passed data; a null result becomes an empty list, so the later
        // size checks never meet null.
        mList = (List<Listing>) retrieveData();
        if (mList == null){
            mList = new ArrayList<>();
        }

        // Must run after mList is set, since it reads its size.
        reloadRightNavBar();
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        mListView = (XListView) findViewById(R.id.listview);
        // Both pull gestures are off because the list is fixed and has nothing to refresh or page.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setOnItemClickListener(this);
        reloadData();
    }

    private void initToolbarView(){
        getToolbar().getRightView().setOnClickListener(this);
    }

    /**
     * 重新加载右侧NavBar
     */
    private void reloadRightNavBar(){
        // The clear button and its icon appear only when there is something to clear; INVISIBLE
        // keeps its space in the toolbar.
        if (mList.size() > 0){
            getToolbar().getRightView().setVisibility(View.VISIBLE);
            getToolbar().setRightImage(R.drawable.history_clean);
        } else {
            getToolbar().getRightView().setVisibility(View.INVISIBLE);
        }
    }

    public void showNoDataViewIfNeeds() {
        if (mList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Properties metrics = new Properties();
        metrics.setProperty("viewSource", "mapHistory");
        HashMap<String, String> metrics1 = new HashMap<>();
        metrics1.put("viewSource", "mapHistory");
        MobclickAgent.onEvent(this, "ViewListing", metrics1);
        // Header rows are subtracted from the position: with one header, tapping position 1 opens
        // mList.get(0).
        BuildingDetailControl.startBuildingDetailActivity(this, mList.get(position - mListView.getHeaderViewsCount()));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.right_view){
            final android.content.DialogInterface.OnClickListener onClickListener = new android.content.DialogInterface.OnClickListener() { //确认清除操作
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the list, refreshes the adapter and empty view, hides the button, and
                    // then posts the clear notification.
                    mList.clear();
                    reloadData();
                    reloadRightNavBar();
                    postNotification(null, "com.zalvelio.simpleRent.clearHistory");
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
            builder.setTitle(R.string.alert_clear_history);
            builder.setPositiveButton(R.string.alert_positive_button_text, onClickListener);
            // The negative button has no listener, so cancelling only dismisses the dialog.
            builder.setNegativeButton(R.string.alert_negative_button_text, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }


    /**
     * 再次加载数据－重新加载
     */
    public void reloadData() {
        // The adapter is created on the first call only; later calls reuse it.
        if (mAdapter == null) {
            mAdapter = new FilterAdapter(this);
            mAdapter.setList(mList);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
        showNoDataViewIfNeeds();
    }
}
