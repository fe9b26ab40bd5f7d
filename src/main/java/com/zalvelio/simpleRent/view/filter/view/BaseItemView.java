/*
 * Provides the shared base for filter panels: each keeps a string-to-string map of query
 * parameters and a public listener through which it reports selections, while subclasses supply
 * reloadData and getText. show and dismiss toggle visibility. The BaseLinearLayout hooks default
 * to no-ops and resource 0, so a subclass overrides resourceName and initView to inflate and bind
 * its own layout.
 */
package com.zalvelio.simpleRent.view.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.view.control.BaseLinearLayout;
import com.zalvelio.simpleRent.view.filter.FilterItemInterface;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseItemView extends BaseLinearLayout {
    public FilterItemInterface interfacer;
    /**
     * Each constructor starts this as an empty HashMap; getParams hands out this live map, so a
     * caller's edits change the view's state.
     */
    public Map<String,String> params;

    public BaseItemView(Context context){
        super(context);
        params = new HashMap<>();
    }

    public BaseItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        params = new HashMap<>();
    }

    public BaseItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        params = new HashMap<>();
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        params = new HashMap<>();
    }

    public abstract void reloadData();
    public abstract String getText ();

    public void dismiss (){
        setVisibility(GONE);
    }

    public void show(){
        setVisibility(VISIBLE);
    }
    /**
     * Does nothing here; subclasses override it to empty their params and reset their selection.
     */
    public void clearParams(){
    }

    @Override
    public void initView(View view) {}
    @Override
    public void initView(View view, AttributeSet attrs) {}
    @Override
    public void updateData(Object object) {}
    @Override
    public int resourceName() {return 0;}

    /* Parameter */
    public Map<String, String> getParams() {
        return params;
    }


    public void setParams(Map<String, String> paramsData) {
        // Copies into a fresh map so later edits to the caller's map do not reach this view, and a
        // null argument leaves params empty rather than null.
        Map<String,String> newParams = new HashMap<>();
        if(paramsData!=null)newParams.putAll(paramsData);
        params = newParams;
    }


}
