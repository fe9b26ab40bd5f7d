/*
 * Lets the user choose an area or people-count filter by tapping a preset in a grid or typing a
 * minimum and maximum, and reports the resulting parameter map and summary label through
 * interfacer. initView must run before setUnit, setParams or reloadData, which touch the views it
 * finds. mSelectedCode ties grid, fields and getText together: a positive value is a preset code,
 * 0 means typed bounds, -1 means nothing chosen. unit (1 people, 2 area) picks the FilterParams
 * keys, the list loaded and the label suffix.
 */
package com.zalvelio.simpleRent.view.filter.view;

import app.text.format.util.RangeTextFormatter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.CodeName;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.view.filter.FilterItemInterface;
import com.zalvelio.simpleRent.view.filter.FilterParams;
import com.zalvelio.simpleRent.view.filter.adapter.AreaAdapter;

import java.util.List;
import java.util.Map;

public class AreaView extends BaseItemView implements AdapterView.OnItemClickListener, TextWatcher, View.OnClickListener {

    public GridView mGridView;

    public EditText mMinEditText;

    public EditText mMaxEditText;

    public TextView mTitleTextView;

    public TextView mDoneTextView;

    public AreaAdapter mAdapter;

    /**
     * -1 equals the code of the 不限 row added in reloadData, so that row shows as selected at start
     * and after clearParams; 0 highlights no preset unless the loaded list has code 0.
     */
    public int mSelectedCode = -1;

    public int unit = 2 ;//1: people count, 2: area

    public AreaView(Context context) {
        super(context);
    }

    public AreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AreaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.filter_area_view;
    }

    /**
     * Label suffix for getText: 人 for unit 1, m² for any other value.
     */
    private String getUnitText(){
        String text = "m²";
        if(unit==1){
            text = "人";
        }
        return text;
    }

    /**
     * Done submits typed bounds, both fields toggle the done button as they change, and grid taps
     * submit a preset.
     */
    @Override
    public void initView(View view) {
        mGridView = (GridView)view.findViewById(R.id.grid_view);
        mMinEditText = (EditText)view.findViewById(R.id.et_min);
        mMaxEditText = (EditText)view.findViewById(R.id.et_max);
        mTitleTextView = (TextView)view.findViewById(R.id.title_textView);

        mDoneTextView = (TextView)view.findViewById(R.id.done_textView);
        mDoneTextView.setOnClickListener(this);

        mMinEditText.addTextChangedListener(this);
        mMaxEditText.addTextChangedListener(this);

        mGridView.setOnItemClickListener(this);
    }

    /**
     * Grid tap: repaints only if the code changed, clears the fields, rebuilds params and reports
     * with dismiss true. Example with unit 2: a row with code 3 gives {indexarea=3}; the 不限 row
     * gives an empty map and an empty label.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CodeName codeName = (CodeName)mAdapter.getList().get(position);
        if(mGridView==parent){
            if(mSelectedCode!=codeName.getCode()){
                mSelectedCode = codeName.getCode();
                reloadData();
            }
            // Must precede getText below: with code -1 the label comes from the fields, so old
            // typed bounds would leak into it. It also fires onTextChanged, which hides the done
            // button.
            mMinEditText.setText("");
            mMaxEditText.setText("");
            params.clear();
            // Only positive codes become a key; -1 leaves params empty.
            if(codeName.getCode()>0){
                if(unit==1){
                    params.put(FilterParams.PnumIndex,String.valueOf(codeName.getCode()));
                }else{
                    params.put(FilterParams.AreaIndex,String.valueOf(codeName.getCode()));
                }
            }

            if(interfacer!=null){
                interfacer.filterItemWithParams(this,params,getText(),true);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shared by both fields, so it checks both instead of s: the done button shows while either
     * has text and hides when both are empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(TextUtils.isEmpty(mMinEditText.getText())&&TextUtils.isEmpty(mMaxEditText.getText())){
            mDoneTextView.setVisibility(GONE);
        }else{
            mDoneTextView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Done tap: setting the selection to 0 makes getText read the fields; params get only positive
     * bounds, are reported with dismiss true even when empty, then the keyboard is hidden.
     */
    @Override
    public void onClick(View v) {
        if(R.id.done_textView==v.getId()){
            //清除选择
            mSelectedCode = 0;
            //重置params
            params.clear();

            String minString = mMinEditText.getText().toString().trim();
            String maxString = mMaxEditText.getText().toString().trim();
            if(TextUtils.isEmpty(minString)&&TextUtils.isEmpty(maxString)){

            }else if (TextUtils.isEmpty(minString)){
                // Max only: a positive value becomes the To key, e.g. max 200 with unit 2 gives
                // areaTo=200; 0 or less adds nothing.
                int i = Integer.parseInt(maxString);
                if(i>0){
                    if(unit==1){
                        params.put(FilterParams.PnumTo,maxString);
                    }else{
                        params.put(FilterParams.AreaTo,maxString);
                    }
                }
            }else if (TextUtils.isEmpty(maxString)){
                int i = Integer.parseInt(minString);
                if(i>0){
                    if(unit==1){
                        params.put(FilterParams.PnumFrom,minString);
                    }else{
                        params.put(FilterParams.AreaFrom,minString);
                    }
                }
            }else{
                // after the swap "max" holds the smaller value and "min" the larger one
                int max = Integer.parseInt(maxString);
                int min = Integer.parseInt(minString);
                if(max>min){
                    int temp = min;
                    min = max;
                    max = temp;
                }
                // Equal bounds: a positive value fills both From and To, e.g. 50 and 50 give From
                // 50, To 50; 0 or less blanks both fields and adds nothing.
                if(max==min){
                    if(max>0){
                        if(unit==1){
                            params.put(FilterParams.PnumFrom,maxString);
                            params.put(FilterParams.PnumTo,minString);
                        }else{
                            params.put(FilterParams.AreaFrom,maxString);
                            params.put(FilterParams.AreaTo,minString);
                        }

                    }else{
                        mMinEditText.setText("");
                        mMaxEditText.setText("");
                    }
                }else if(max>=0){
                    if(max == 0){
                        if(unit==1){
                            params.put(FilterParams.PnumTo,String.valueOf(min));
                        }else{
                            params.put(FilterParams.AreaTo,String.valueOf(min));
                        }

                    }else{
                        if(unit==1){
                            params.put(FilterParams.PnumFrom,String.valueOf(max));
                            params.put(FilterParams.PnumTo,String.valueOf(min));
                        }else{
                            params.put(FilterParams.AreaFrom,String.valueOf(max));
                            params.put(FilterParams.AreaTo,String.valueOf(min));
                        }
                    }
                }
            }
            if(interfacer!=null){
                interfacer.filterItemWithParams(this,params,getText(),true);
            }
            InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mMaxEditText.getWindowToken(), 0); //隐藏键盘
            imm.hideSoftInputFromWindow(mMinEditText.getWindowToken(), 0); //隐藏键盘
        }
    }

    /**
     * Creates and attaches the adapter once, fills it only while it is empty, then pushes unit and
     * selection and repaints. Since filling happens once, the list keeps the kind loaded first
     * even if unit changes later; a unit other than 1 or 2 leaves it empty.
     */
    @Override
    public void reloadData() {
        if(mAdapter==null){
            mAdapter = new AreaAdapter(this.getContext());
            mGridView.setAdapter(mAdapter);
        }
        if(mAdapter.getCount()==0){
            if(unit==2){
                List<CodeName> list = ConfigEngine.shareInstance().getAreaList();

                // A 不限 row with code -1 goes to index 0 of the ConfigEngine list before the
                // adapter receives it.
                CodeName codeName = new CodeName();
                codeName.setCode(-1);
                codeName.setName("不限");

                list.add(0,codeName);
                mAdapter.setList(list);
            }else{
                if(unit==1){
                    List<CodeName> list = ConfigEngine.shareInstance().getPnumList();

                    CodeName codeName = new CodeName();
                    codeName.setCode(-1);
                    codeName.setName("不限");

                    list.add(0,codeName);
                    mAdapter.setList(list);
                }
            }
        }

        mAdapter.setUnit(unit);
        mAdapter.setSelectedCode(mSelectedCode);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Copies each known area and people-count key found in the argument into this.params, switches
     * to people-count mode when listingType is 2, then restores the selection and fields from the
     * argument alone, not from earlier state.
     */
    @Override
    public void setParams(Map<String, String> params) {
        if(params.containsKey(FilterParams.PnumIndex)){
            this.params.put(FilterParams.PnumIndex,params.get(FilterParams.PnumIndex));
        }
        if(params.containsKey(FilterParams.PnumFrom)){
            this.params.put(FilterParams.PnumFrom,params.get(FilterParams.PnumFrom));
        }
        if(params.containsKey(FilterParams.PnumTo)){
            this.params.put(FilterParams.PnumTo,params.get(FilterParams.PnumTo));
        }

        if(params.containsKey(FilterParams.AreaIndex)){
            this.params.put(FilterParams.AreaIndex,params.get(FilterParams.AreaIndex));
        }
        if(params.containsKey(FilterParams.AreaFrom)){
            this.params.put(FilterParams.AreaFrom,params.get(FilterParams.AreaFrom));
        }
        if(params.containsKey(FilterParams.AreaTo)){
            this.params.put(FilterParams.AreaTo,params.get(FilterParams.AreaTo));
        }

        // listingType must parse as an integer; only 2 changes unit, nothing here resets it to 2,
        // and the field is set directly, so setUnit's title and hints are not applied.
        if(params.containsKey("listingType")){
            int listing = Integer.valueOf(params.get("listingType"));
            if(listing==2){
                this.unit = 1;
            }
        }

        if(unit==1){
            String index = params.get(FilterParams.PnumIndex);
            // An index wins over bounds: pnumIndex=4 with pnumTo=10 sets the selection to 4 and
            // leaves the fields untouched.
            if(index!=null){
                mSelectedCode = Integer.valueOf(index);
            }else{
                // Bounds set the selection to 0; filling a field fires onTextChanged, which shows
                // the done button.
                if(params.containsKey(FilterParams.PnumFrom)){
                    mSelectedCode = 0;
                    mMinEditText.setText(String.valueOf(params.get(FilterParams.PnumFrom)));
                }
                if(params.containsKey(FilterParams.PnumTo)){
                    mSelectedCode = 0;
                    mMaxEditText.setText(String.valueOf(params.get(FilterParams.PnumTo)));
                }
            }
        }else{
            String index = params.get(FilterParams.AreaIndex);
            if(index!=null){
                mSelectedCode = Integer.valueOf(index);
            }else{
                if(params.containsKey(FilterParams.AreaFrom)){
                    mSelectedCode = 0;
                    mMinEditText.setText(String.valueOf(params.get(FilterParams.AreaFrom)));
                }
                if(params.containsKey(FilterParams.AreaTo)){
                    mSelectedCode = 0;
                    mMaxEditText.setText(String.valueOf(params.get(FilterParams.AreaTo)));
                }
            }
        }


    }

    /**
     * Resets params, fields and selection to -1 so reloadData highlights the 不限 row; interfacer is
     * not notified.
     */
    @Override
    public void clearParams() {
        if(params!=null){
            params.clear();
            mMinEditText.setText("");
            mMaxEditText.setText("");
            mSelectedCode = -1;
            reloadData();
        }
    }

    /**
     * A positive preset code is looked up by its string form in ConfigEngine's area or
     * people-count map and formatted with the same CodeName text methods the grid rows use;
     * otherwise the label follows the same field rules as onClick. Anything that yields no label
     * returns an empty string.
     */
    @Override
    public String getText() {
        if(mSelectedCode>0){
            String idx = null;
            if(unit==1){
                idx = (String) ConfigEngine.shareInstance().getpNumberIndex().get(String.valueOf(mSelectedCode));
            }else{
                idx = (String) ConfigEngine.shareInstance().getAreaInfo().get(String.valueOf(mSelectedCode));
            }
            CodeName codeName = new CodeName();
            codeName.setCode(mSelectedCode);
            codeName.setName(idx);
            if(unit==1){
                return codeName.getpNumText();
            }else{
                return codeName.getAreaText();
            }
        }else{
            String minString = mMinEditText.getText().toString().trim();
            String maxString = mMaxEditText.getText().toString().trim();
            if(TextUtils.isEmpty(minString)&&TextUtils.isEmpty(maxString)){
            }else if (TextUtils.isEmpty(minString)){
                 // Max only: a positive value is formatted with the unit suffix and 以下, while min
                 // only below uses 以上; 0 or less gives an empty string.
                 int i = Integer.parseInt(maxString);
                if(i>0){
                    StringBuilder text = RangeTextFormatter.builder(maxString);
                    return RangeTextFormatter.format(text,getUnitText(),"以下");
                }
            }else if (TextUtils.isEmpty(maxString)){
                int i = Integer.parseInt(minString);
                if(i>0){
                    StringBuilder text = RangeTextFormatter.builder(minString);
                    return RangeTextFormatter.format(text,getUnitText(),"以上");
                }
            }else{
                // after the swap "max" holds the smaller value and "min" the larger one
                int max = Integer.parseInt(maxString);
                int min = Integer.parseInt(minString);
                if(max>min){
                    int temp = min;
                    min = max;
                    max = temp;
                }
                // For unit 2: 50 and 50 give RangeTextFormatter's builder text for 50 followed by
                // m²; min 30, max 100 swap and give 30~100m²; min 0, max 100 give the 100 以下 form;
                // 0 and 0 give an empty string.
                if(max==min){
                    if(max>0){
                        return RangeTextFormatter.builder(maxString).append(getUnitText()).toString();
                    }
                }else if(max>=0){
                     if(max == 0){
                        return RangeTextFormatter.format(new StringBuilder().append(String.valueOf(min)),getUnitText(),"以下");
                    }else{
                         return String.valueOf(max)+"~"+String.valueOf(min)+getUnitText();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Needs initView first, since it writes mTitleTextView. Hints change only for unit 1, and the
     * grid is not reloaded here.
     */
    public void setUnit(int unit) {
        this.unit = unit;
        if (this.unit == 1){
            mTitleTextView.setText("人数");
            mMinEditText.setHint("最小工位数");
            mMaxEditText.setHint("最大工位数");
        } else {
            mTitleTextView.setText("面积");
        }
    }

    public int getUnit() {
        return unit;
    }
}
