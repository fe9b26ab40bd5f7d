/*
 * Hosts four filter panels (region, area, price, decoration), acts as their common listener, and
 * shows one of them at a time according to selectedIndex. initView binds the children and sets
 * itself as each one's interfacer, so it must run before any method that touches them. When a
 * child reports a choice, filterItemWithParams merges every child's params and forwards them to
 * filterInterface, closing the view for input events. setParams fans incoming params out to the
 * children and mirrors their labels onto the filterToolView tabs, while show, dismiss and
 * resetData keep visibility and the showing flag in step.
 */
package com.zalvelio.simpleRent.view.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalvelio.control.FilterToolLayout;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.view.filter.FilterInterface;
import com.zalvelio.simpleRent.view.filter.FilterItemInterface;

import java.util.HashMap;
import java.util.Map;

public class FilterView extends BaseItemView implements FilterItemInterface {
    public RegionView regionView;
    public AreaView mAreaView;
    public PriceView mPriceView;
    public DecorationView mDecorationView;

    /**
     * Values outside 0 to 3 make getCurrentItemView return null, so show then displays no panel.
     */
    public int selectedIndex;
    /**
     * show, dismiss and resetData keep this in step with visibility; setShowing changes only the
     * flag.
     */
    public boolean showing = false;

    public boolean showMetro = true;
    /**
     * setUnit pushes this to the price and area panels; assigning the field directly does not
     * reach them.
     */
    public int unit = 2;

    public FilterInterface filterInterface;

    public FilterToolLayout filterToolView;

    public FilterView(Context context) {
        super(context);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowMetro() {
        return showMetro;
    }

    public RegionView getRegionView() {
        return regionView;
    }

    @Override
    public int resourceName() {
        return R.layout.filter_view;
    }

    @Override
    public void initView(View view) {
        regionView = (RegionView) view.findViewById(R.id.region_layout);
        mAreaView = (AreaView) view.findViewById(R.id.area_layout);
        mPriceView = (PriceView) view.findViewById(R.id.price_layout);
        mDecorationView = (DecorationView) view.findViewById(R.id.decoration_layout);

        regionView.interfacer = this;
        mAreaView.interfacer= this;
        mPriceView.interfacer = this;
        mDecorationView.interfacer = this;
    }


    @Override
    public void reloadData() {
    }

    public void setFilterInterface(FilterInterface filterInterface) {
        this.filterInterface = filterInterface;
    }

    @Override
    public void setParams(Map<String, String> paramsData) {
        // Every child receives the same full map and picks out its own keys.
        regionView.setParams(paramsData);
        mAreaView.setParams(paramsData);
        mPriceView.setParams(paramsData);
        mDecorationView.setParams(paramsData);

        if(filterToolView!=null){
            // tab positions: region, area, price, decoration
            filterToolView.resetText();
            filterToolView.setTextAt(0,regionView.getText());
            filterToolView.setTextAt(1,mAreaView.getText());
            filterToolView.setTextAt(2,mPriceView.getText());
            filterToolView.setTextAt(3,mDecorationView.getText());
            filterToolView.checkText();
        }
    }

    @Override
    public void clearParams() {
        // Clearing also hides every panel and the whole view, not just the params.
        resetData();
    }

    @Override
    public HashMap<String, String> getParams() {
        // A new map is built on each call, so editing it leaves the children untouched; children
        // merge in the order region, area, price, decoration, so a key present in several takes
        // the last one's value.
        HashMap<String,String> result = new HashMap<>();
        Map<String,String> regionViewParams = regionView.getParams();
        Map<String, String> areaViewParams = mAreaView.getParams();
        Map<String, String> priceViewParams = mPriceView.getParams();
        Map<String, String> decorationViewParams = mDecorationView.getParams();

        if(regionViewParams!=null)result.putAll(regionViewParams);
        if(areaViewParams!=null) result.putAll(areaViewParams);
        if(priceViewParams!=null) result.putAll(priceViewParams);
        if(decorationViewParams!=null) result.putAll(decorationViewParams);
        return result;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void dismiss(){
        showing = false;
        setVisibility(View.GONE);
    }

    @Override
    public void show(){
        showing = true;
        setVisibility(View.VISIBLE);

        // All panels are hidden first so only the selected one ends up visible; with selectedIndex
        // 2, only the price panel is reloaded and shown.
        hiddenAll();

        BaseItemView item = getCurrentItemView();

        if(item!=null){
            // Reloading before showing lets the panel fill or refresh its data; DecorationView,
            // for one, loads its grid on its first reload.
            item.reloadData();
            getCurrentItemView().setVisibility(View.VISIBLE);
        }

    }

    /**
     * Clears only the region panel; visibility and the other panels stay as they are.
     */
    public void clearRegion(){
        regionView.clearParams();
    }

    public void resetData(){
        // Each child empties its params and selection, then all panels and this view are hidden
        // and showing is cleared.
        regionView.clearParams();
        mAreaView.clearParams();
        mPriceView.clearParams();
        mDecorationView.clearParams();

        hiddenAll();

        showing = false;
        setVisibility(View.GONE);
    }

    // index order: region, area, price, decoration
    public BaseItemView getCurrentItemView(){
        BaseItemView result = null;
        if(selectedIndex==0){
            result = regionView;
        }else if (selectedIndex ==1){
            result = mAreaView;
        }else if(selectedIndex ==2){
            result = mPriceView;
        }else if(selectedIndex ==3) {
            result = mDecorationView;
        }
        return result;
    }
    @Override
    public String getText() {
        // Region text is left out; non-empty labels are joined with " | ", so area "A", no price
        // and decoration "C" give "A | C".
        StringBuilder result = new StringBuilder();
        String areaText = mAreaView.getText();
        String priceText = mPriceView.getText();
        String decorationText = mDecorationView.getText();

        if(areaText!=null && !areaText.isEmpty()){
            if(result.length()>0) result.append(" | ");
            result.append(areaText);
        }

        if(priceText!=null && !priceText.isEmpty()){
            if(result.length()>0) result.append(" | ");
            result.append(priceText);
        }

        if(decorationText!=null && !decorationText.isEmpty()){
            if(result.length()>0) result.append(" | ");
            result.append(decorationText);
        }

        return result.toString();
    }

    public void hiddenAll(){
        regionView.setVisibility(View.GONE);
        mAreaView.setVisibility(View.GONE);
        mPriceView.setVisibility(View.GONE);
        mDecorationView.setVisibility(View.GONE);
    }

    public void setShowMetro(boolean showMetro) {
        this.showMetro = showMetro;
        // Forwarded so the region panel holds the same setting.
        regionView.setShowMetro(showMetro);
    }

    public void reloadBusiness(){
        // Only the price panel is reloaded.
        mPriceView.reloadBusiness();
    }



    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
        mPriceView.setUnit(unit);
        mAreaView.setUnit(unit);
    }

    public void setFilterToolView(FilterToolLayout filterToolView) {
        this.filterToolView = filterToolView;
    }

    /* FilterItemInterface delegate */
    @Override
    public void filterItemWithParams(View view, Map<String, String> params, String text, boolean asInput) {
        // The reporting view's own params and its asInput flag are not forwarded: filterInterface
        // gets the merged params of all four panels, the child's text and true.
        if(filterInterface!=null){
            filterInterface.filterWithParams(getParams(),text,true);
        }

        // Only input-driven reports close the view, which also clears showing.
        if(asInput){
            dismiss();
        }
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    @Override
    public void updateData(Object object) {

    }
}
