/*
 * Shows the decoration choices from ConfigEngine in a grid and tracks the one chosen code, writing
 * it into params under the key "decoration". initView binds the grid and click listener, and
 * reloadData then lazily builds the adapter and fills it, so initView must run first. A click
 * updates the selection, rebuilds params and reports the change with its label to the interfacer.
 * mSelectedCode is shared by the click handler, getText, setParams and clearParams, with -1
 * meaning nothing chosen.
 */
package com.zalvelio.simpleRent.view.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.CodeName;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.view.filter.FilterItemInterface;
import com.zalvelio.simpleRent.view.filter.adapter.DecorationAdapter;

import java.util.List;
import java.util.Map;

public class DecorationView extends BaseItemView implements AdapterView.OnItemClickListener{
    public GridView mGridView;
    public DecorationAdapter mAdapter;
    /**
     * -1 marks no selection, and getText only resolves codes above zero.
     */
    public int mSelectedCode = -1;

    public DecorationView(Context context) {
        super(context);
    }

    public DecorationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DecorationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DecorationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.filter_decoration_view;
    }

    @Override
    public void clearParams() {
        Map<String, String> params = this.params;
        if(params!=null){
            params.clear();
            mSelectedCode = -1;
            BaseAdapter adapter = mAdapter;
            if(adapter!=null)adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getText() {
        String result = "";
        // A code of 0 or below gives an empty label; code 3, for example, looks up the key "3" in
        // the decoration map.
        if(mSelectedCode>0){
            result = (String) ConfigEngine.shareInstance().getDecoration().get(String.valueOf(mSelectedCode));
        }
        return result;
    }

    @Override
    public void initView(View view) {
        mGridView = (GridView) view.findViewById(R.id.grid_view);
        mGridView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter's list by grid position before the parent check, so
        // the params update below can use it too.
        CodeName item = (CodeName)mAdapter.getList().get(position);
        if(mGridView==parent) {
            // Reloads only when the selection actually changes, which pushes the new code to the
            // adapter for highlighting.
            if(mSelectedCode!=item.getCode()){
                mSelectedCode = item.getCode();
                reloadData();
            }
        }

        if(interfacer!=null) {
            // Params hold only the latest choice: the map is emptied, then a code of zero or more
            // is written as its decimal string, e.g. code 2 becomes decoration=2.
            params.clear();
            if(item.getCode()>=0){
                params.put("decoration",String.valueOf(item.getCode()));
            }
            FilterItemInterface filterItemInterface = interfacer;
            // Passing true for asInput makes FilterView close after forwarding the merged params.
            if(filterItemInterface!=null)filterItemInterface.filterItemWithParams(this,params,getText(),true);
        }
    }

    @Override
    public void reloadData() {
        // The adapter is created on first load and attached to mGridView, which initView must
        // already have set.
        if(mAdapter==null){
            mAdapter = new DecorationAdapter(getContext());
            mGridView.setAdapter(mAdapter);
        }

        // The list is fetched only while the adapter is empty, so later reloads keep the loaded
        // list and only refresh the highlight.
        if(mAdapter.getCount()==0) {
            List<CodeName> dataList = ConfigEngine.shareInstance().getDecorationList();
            mAdapter.setList(dataList);
        }

        mAdapter.setSelectedCode(mSelectedCode);
        mAdapter.notifyDataSetChanged();
    }

    public void resetData(){
        reloadData();
    }

    @Override
    public void setParams(Map<String,String> paramsData) {
        // Unlike the base version this merges into the existing params instead of replacing them,
        // and a missing key keeps the previous selection; "4" sets mSelectedCode to 4, and a
        // non-integer value throws NumberFormatException.
        String decorationCode = paramsData.get("decoration");
        if(paramsData.containsKey("decoration")) params.put("decoration",paramsData.get("decoration"));
        if(decorationCode!=null){
            mSelectedCode = Integer.valueOf(decorationCode);
        }
        BaseAdapter adapter = mAdapter;
        // The adapter is only notified here; it receives the new code through setSelectedCode in
        // reloadData.
        if(adapter!=null)adapter.notifyDataSetChanged();
    }
}
