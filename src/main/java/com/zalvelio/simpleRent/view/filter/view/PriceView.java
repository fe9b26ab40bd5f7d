/*
 * Lets the user set a price filter in one of two modes: unit price (unit 0, amounts in 元) or total
 * price (unit 1, shown in 万 but stored in params multiplied by 10000). The user either taps a
 * preset range in the grid or types a minimum and maximum and presses done. selectAtUnit restyles
 * the two mode tabs, sets the GridAdapter's unit label, factor and highlight, and reloads the grid
 * with that mode's list from ConfigEngine. Grid taps and the done button rebuild the shared params
 * map and pass it, with the label from getText, to interfacer.filterItemWithParams; setParams
 * rebuilds the view's state from such a map.
 */
package com.zalvelio.simpleRent.view.filter.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.CodeName;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.util.StringUtil;
import com.zalvelio.simpleRent.view.filter.adapter.GridAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceView extends BaseItemView implements AdapterView.OnItemClickListener, TextWatcher, View.OnClickListener {

    public GridView       mGridView;
    public TextView       mUnitTextView;
    public TextView       mTotalTextView;
    public TextView       doneTextView;

    public GridAdapter       mAdapter;
    public View mUnitView;
    public View mUnitTotalView;

    /**
     * Picks the grid list in getDataList, the 元 or 万元 label and factor in getText, and which param
     * keys the done button writes.
     */
    public int unit; // 0 为单价 1 为总价

    public EditText minEditText;
    public EditText maxEditText;

    /**
     * Preset chosen from the grid, or restored from an index key in setParams. It is null when the
     * range came from the edit fields, and getText uses it before the typed values.
     */
    public CodeName mCodeName;

    public PriceView(Context context) {
        super(context);
    }

    public PriceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PriceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.filter_price_view;
    }

    /**
     * Clearing the fields fires their watchers, which hide the done button. setParams then gets an
     * empty map, so the unit stays as it is, params becomes a fresh empty map, and the tabs are
     * restyled.
     */
    @Override
    public void clearParams() {

        minEditText.setText("");
        maxEditText.setText("");

        params.clear();
        setParams(params);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mUnitView = view.findViewById(R.id.unit_view);
        mUnitTotalView = view.findViewById(R.id.unit_total_view);

        mGridView = (GridView) findViewById(R.id.grid_view);

        mUnitTextView = (TextView) findViewById(R.id.unit_text);
        mTotalTextView = (TextView) findViewById(R.id.total_text);

        minEditText = (EditText) view.findViewById(R.id.min_text);
        maxEditText = (EditText) view.findViewById(R.id.max_text);

        mUnitTextView.setOnClickListener(this);
        mTotalTextView.setOnClickListener(this);

        doneTextView = (TextView) view.findViewById(R.id.done_btn);
        doneTextView.setOnClickListener(this);

        // Both fields share one rule: the done button shows as soon as either field holds text.
        minEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkDoneBtnVisible();
            }
        });

        maxEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkDoneBtnVisible();
            }
        });

        // Starts in total-price mode. On this first call mAdapter is still null, so the adapter
        // setup in selectAtUnit is skipped and its closing reloadData creates the adapter.
        selectAtUnit(1);
        reloadData();
    }

    private void checkDoneBtnVisible() {
        String min = minEditText.getText().toString().trim();
        String max = maxEditText.getText().toString().trim();
        // Hidden only when neither trimmed field passes Valid.isStringOk, so the done handler's
        // own blank check is a second guard.
        if (!Valid.isStringOk(min) && !Valid.isStringOk(max)) {
            doneTextView.setVisibility(GONE);
        } else {
            doneTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns quietly if either argument is null. Otherwise it asks the input method service to
     * hide the keyboard for the window the field is attached to.
     */
    public static void hideSoftKeyboard(EditText editText,Context context){
        if (editText==null||context==null){
            return;
        }
        InputMethodManager imm = (InputMethodManager)context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
    }

    public void hiddenKeyboard() {
        hideSoftKeyboard(minEditText, getContext());
        hideSoftKeyboard(maxEditText, getContext());
    }

    /**
     * Both branches build the same two tab labels and differ only in which tab gets the highlight
     * colour on white and which gets gray on pg_color_gray_6. They also differ in the adapter's
     * unit and factor and in the params key that keeps a preset highlighted.
     */
    private void selectAtUnit(int unit) {
        if (unit == 0) {
            this.unit = 0;
            String unitText = ConfigEngine.shareInstance().getUnitText();
            String tip = String.format("单价 %s", unitText);
            // Index where the unit text starts, so the bold span covers just the leading "单价 " (3
            // characters) and the smaller coloured span covers the unit text after it.
            int unitLength = tip.indexOf(unitText);

            SpannableStringBuilder s = new SpannableStringBuilder(tip);
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, unitLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.NORMAL), unitLength, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.fp_color1)), unitLength, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(11, true), unitLength, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mUnitTextView.setText(s);
            mUnitTextView.setTextColor(getResources().getColor(R.color.fp_color1));
            mUnitTextView.setBackgroundColor(getResources().getColor(R.color.white));


            s = new SpannableStringBuilder("总价 万元/月");
            // Fixed label: characters 0–3 are "总价 " and 3–7 are the 4 characters "万元/月", which get
            // the normal style, colour and 11dp size.
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.NORMAL), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.pg_color_gray_4)), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(11, true), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTotalTextView.setText(s);
            mTotalTextView.setTextColor(getContext().getResources().getColor(R.color.pg_color_gray_1));
            mTotalTextView.setBackgroundColor(getResources().getColor(R.color.pg_color_gray_6));

            if (mAdapter != null) {
                mAdapter.setUnit("元");
                mAdapter.setFactor(1f);
                // A preset stays highlighted only if params still holds this mode's index key and
                // a preset is held. Otherwise -1 clears the highlight.
                if (params.containsKey("indexUnitPrice") && mCodeName != null) {
                    mAdapter.setCodeName(mCodeName.getCode());
                } else {
                    mAdapter.setCodeName(-1);
                }
                mAdapter.notifyDataSetChanged();
            }

            // Swaps the grid to this mode's list and notifies the adapter.
            reloadData();
        } else {
            this.unit = 1;
            String unitText = ConfigEngine.shareInstance().getUnitText();
            String tip = String.format("单价 %s", unitText);
            int unitLength = tip.indexOf(unitText);

            SpannableStringBuilder s = new SpannableStringBuilder(tip);
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, unitLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.NORMAL), unitLength, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.pg_color_gray_4)), unitLength, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(11, true), unitLength, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mUnitTextView.setText(s);
            mUnitTextView.setTextColor(getResources().getColor(R.color.pg_color_gray_1));
            mUnitTextView.setBackgroundColor(getResources().getColor(R.color.pg_color_gray_6));


            s = new SpannableStringBuilder("总价 万元/月");
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.NORMAL), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.fp_color1)), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(11, true), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTotalTextView.setText(s);
            mTotalTextView.setTextColor(getContext().getResources().getColor(R.color.fp_color1));
            mTotalTextView.setBackgroundColor(getResources().getColor(R.color.white));

            if (mAdapter != null) {
                mAdapter.setUnit("万");
                // A preset of 50000 元 therefore shows as 5 万.
                mAdapter.setFactor(0.0001f); //以元为单位的 要转换为以万为单位的 乘以0.0001
                if (params.containsKey("IndexTotalAmount") && mCodeName != null) {
                    mAdapter.setCodeName(mCodeName.getCode());
                } else {
                    mAdapter.setCodeName(-1);
                }
            }

            reloadData();
        }
    }

    /**
     * Only stores the value. Tabs, adapter and grid are not updated until selectAtUnit runs.
     */
    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getUnit() {
        return this.unit;
    }

    /**
     * Hides the unit view, shows the total view and forces total-price mode.
     */
    public void reloadBusiness() {
        mUnitView.setVisibility(GONE);
        mUnitTotalView.setVisibility(VISIBLE);
        selectAtUnit(1);
    }

    @Override
    public void reloadData() {
        // The adapter is created once, and this view is registered as its click listener. Later
        // calls only replace the list for the current mode.
        if (mAdapter == null) {
            mAdapter = new GridAdapter(getContext());
            mAdapter.setUnit("元");
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(this);
        }
        mAdapter.setList(getDataList());
        mAdapter.notifyDataSetChanged();
    }

    public String getDefaultText() {
        return "";
    }

    @Override
    public String getText() {

        // In total mode a preset's amounts in 元 are scaled by 0.0001 and labelled 万元.
        float factor = 1.0f;
        String unitText = "元";
        if (this.unit == 1) {
            factor = 0.0001f;
            unitText = "万元";
        }


        if (mCodeName != null) {
            // A preset whose code is 0 yields the empty default text rather than a range.
            if (mCodeName.getCode() == 0) {
                return getDefaultText();
            }
            return mCodeName.getFullName(unitText, factor);
        }

        // Typed values are already in display units (元 or 万元), so no factor is applied to them.
        // Text that Float.valueOf cannot parse throws NumberFormatException.
        String min = minEditText.getText().toString().trim();
        String max = maxEditText.getText().toString().trim();

        if (!Valid.isStringOk(min) && !Valid.isStringOk(max)) {
            return getDefaultText();
        }
        float minp = 0.0f;
        float maxp = 0.0f;
        if (Valid.isStringOk(min)) {
            minp = Float.valueOf(min);
        }

        if (Valid.isStringOk(max)) {
            maxp = Float.valueOf(max);
        }

        // With only one bound the label is open-ended: "X元以下" for a maximum alone, "X元以上" for a
        // minimum alone.
        if (!Valid.isStringOk(min)) {
            return String.format("%s%s以下",StringUtil.getDigitText(maxp) , unitText);
        }

        if (!Valid.isStringOk(max)) {
            return String.format("%s%s以上",StringUtil.getDigitText(minp) , unitText);
        }

        // Reversed input is shown in order. For example, min 8000 and max 3000 in unit-price mode
        // become 3000 and 8000 and take the min-max form ending in 元.
        if (minp > maxp) {
            float temp = minp;
            minp = maxp;
            maxp = temp;
        }

        // A lower bound of 0 is treated as no lower bound, so 0 and 5 read as "5…以下".
        if (minp == 0.0f) {
            return String.format("%s%s以下",StringUtil.getDigitText(maxp) , unitText);
        }

        if (maxp == minp) {
            return String.format("%s%s", StringUtil.getDigitText(minp),unitText);
        }

        return String.format("%s-%s%s",StringUtil.getDigitText(minp) ,StringUtil.getDigitText(maxp) , unitText);
    }

    public List<CodeName> getDataList() {
        if (unit == 0) {
            return ConfigEngine.shareInstance().getPriceUnitList();
        }

        return ConfigEngine.shareInstance().getTotalPriceList();
    }

    @Override
    public void setParams(Map<String, String> params) {

        Map<String, String> param = new HashMap<>();

        // An explicit "unit" key wins, parsed with Integer.valueOf. Otherwise any total-price key
        // forces mode 1, and with neither the current mode is kept.
        if (params.containsKey("unit")) {
            this.unit = Integer.valueOf(params.get("unit"));
        } else if (params.containsKey("IndexTotalAmount")
                || params.containsKey("totalAmountFrom")
                || params.containsKey("totalAmountTo")) {
            this.unit = 1;  // 默认总价格选项
        }

        if (this.unit == 1) { // 总价
            selectAtUnit(1);
            if (params.containsKey("IndexTotalAmount")) {
                param.put("IndexTotalAmount", params.get("IndexTotalAmount"));
                Integer index = Integer.valueOf(params.get("IndexTotalAmount"));
                // The stored value is used as a position in the total-price list to get back the
                // preset.
                mCodeName = ConfigEngine.shareInstance().getTotalPriceList().get(index);
                if (mAdapter != null) {
                    mAdapter.setCodeName(mCodeName.getCode());
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                if (params.containsKey("totalAmountFrom")) {
                    // Stored totals are in 元 and are shown in 万. For example, "50000" is divided
                    // by 10000 and displays as 5.
                    float from = Float.valueOf(params.get("totalAmountFrom")) / 10000;
                    minEditText.setText(StringUtil.getDigitText(from));
                    param.put("totalAmountFrom", params.get("totalAmountFrom"));
                }

                if (params.containsKey("totalAmountTo")) {
                    float to = Float.valueOf(params.get("totalAmountTo")) / 10000;
                    maxEditText.setText(StringUtil.getDigitText(to));
                    param.put("totalAmountTo", params.get("totalAmountTo"));
                }
            }

        } else { // 单价
            if (params.containsKey("indexUnitPrice")) {
                param.put("indexUnitPrice", params.get("indexUnitPrice"));
                Integer index = Integer.valueOf(params.get("indexUnitPrice"));
                // The stored value is used as a position in the unit-price list.
                mCodeName = ConfigEngine.shareInstance().getPriceUnitList().get(index);
                if (mAdapter != null) {
                    mAdapter.setCodeName(mCodeName.getCode());
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                if (params.containsKey("pricefrom")) {
                    // Unit prices are stored and shown in the same unit, so the raw string is
                    // copied into the field.
                    minEditText.setText(params.get("pricefrom"));
                    param.put("pricefrom", params.get("pricefrom"));
                }
                if (params.containsKey("priceTo")) {
                    maxEditText.setText(params.get("priceTo"));
                    param.put("priceTo", params.get("priceTo"));
                }
            }
        }

        // Only the keys recognised above are carried into the new map. Any other entries in the
        // incoming map are dropped.
        this.params = param;
        // This runs after params is replaced, so the highlight check in selectAtUnit sees the
        // restored index key.
        selectAtUnit(this.unit);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Only null resets the view: unit-price mode, no preset, empty params. Any non-null data is
     * ignored.
     */
    @Override
    public void updateData(Object data) {

        if (data == null) {
            this.unit = 0;
            mCodeName = null;
            this.params.clear();
            selectAtUnit(unit);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Switching tabs clears the fields, then refills them from the range already applied in
        // that mode. Setting the text fires the watchers, so the done button follows.
        if (R.id.unit_text == id) {

            minEditText.setText("");
            maxEditText.setText("");


            if (params.containsKey("pricefrom")) {
                float min = Float.valueOf(params.get("pricefrom"));
                minEditText.setText(StringUtil.getDigitText(min));
            }

            if (params.containsKey("priceTo")) {
                float max = Float.valueOf(params.get("priceTo"));
                maxEditText.setText(StringUtil.getDigitText(max));
            }

            selectAtUnit(0);
        } else if (R.id.total_text == id) {

            minEditText.setText("");
            maxEditText.setText("");

            if (params.containsKey("totalAmountFrom")) {
                float min = Float.valueOf(params.get("totalAmountFrom"));
                // Converts stored 元 back to 万 for display: 50000 becomes 5.
                minEditText.setText(StringUtil.getDigitText(min / 10000.0));
            }

            if (params.containsKey("totalAmountTo")) {
                float max = Float.valueOf(params.get("totalAmountTo"));
                maxEditText.setText(StringUtil.getDigitText(max / 10000.0));
            }

            selectAtUnit(1);
        } else if (R.id.done_btn == id) { //完成

            String min = minEditText.getText().toString().trim();
            String max = maxEditText.getText().toString().trim();
            // Nothing is applied when both fields are blank.
            if (!Valid.isStringOk(min) && !Valid.isStringOk(max)) {
                return;
            }

            // Clearing the preset first makes getText below build the label from the typed values
            // rather than from an earlier grid choice.
            mCodeName = null;
            params.clear();
            reloadData();

            if (!Valid.isStringOk(min)) {
                float maxp = Float.valueOf(max);
                if (unit == 1) {
                    // Typed totals are in 万 and stored in 元: typing 5 stores the digit text of
                    // 50000. Unit prices with one bound are stored as typed.
                    params.put("totalAmountTo", StringUtil.getDigitText(maxp * 10000));
                } else {
                    params.put("priceTo", max);
                }

            } else if (!Valid.isStringOk(max)) {
                float minp = Float.valueOf(min);
                if (unit == 1) {
                    params.put("totalAmountFrom", StringUtil.getDigitText(minp * 10000));
                } else {
                    params.put("pricefrom", min);
                }
            } else {
                float minp = Float.valueOf(min);
                float maxp = Float.valueOf(max);
                if (minp > maxp) {
                    float temp = minp;
                    minp = maxp;
                    maxp = temp;
                }
                // The fields are rewritten in ascending order so that they match the stored range.
                minEditText.setText(StringUtil.getDigitText(minp));
                maxEditText.setText(StringUtil.getDigitText(maxp));

                if (unit == 1) {
                    params.put("totalAmountFrom", StringUtil.getDigitText(minp * 10000));
                    params.put("totalAmountTo", StringUtil.getDigitText(maxp * 10000));
                } else {
                    params.put("pricefrom", StringUtil.getDigitText(minp));
                    params.put("priceTo", StringUtil.getDigitText(maxp));
                }

            }


            hideSoftKeyboard(minEditText,getContext());
            hideSoftKeyboard(maxEditText,getContext());
            /**
             * 将单价 总价的选择去除
             */
            mAdapter.setCodeName(-1);
            mAdapter.notifyDataSetChanged();

            if (this.interfacer != null) {
                // Reports the new params and the label built from the edit fields to the listener.
                this.interfacer.filterItemWithParams(this, params, getText(), true);
            }
            dismiss();


        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same mode list that reloadData gave the adapter.
        CodeName temp = getDataList().get(position);

        mAdapter.setCodeName(temp.getCode());
        mAdapter.notifyDataSetChanged();
        mCodeName = temp;

        // Picking a preset discards any typed range. Clearing the fields fires their watchers,
        // which hide the done button.
        minEditText.setText("");
        maxEditText.setText("");
        params.clear();

        // A code of 0 or less sends empty params, and with code 0 getText gives the empty default
        // label.
        if (temp.getCode() > 0) {
            if (unit == 0) {
                // In unit-price mode only the preset's code is stored. In total mode its from and
                // to amounts are stored.
                params.put("indexUnitPrice", String.valueOf(temp.getCode()));
            } else {
                params.put("totalAmountFrom", String.valueOf(temp.getFrom()));

                // A preset with no positive upper bound is open-ended, so only its lower bound is
                // stored.
                if (temp.getTo() > 0) {
                    params.put("totalAmountTo", String.valueOf(temp.getTo()));
                }
            }
        }

        hiddenKeyboard();
        dismiss();
        if (this.interfacer != null) {
            this.interfacer.filterItemWithParams(this, params, getText(), true);
        }
    }
}
