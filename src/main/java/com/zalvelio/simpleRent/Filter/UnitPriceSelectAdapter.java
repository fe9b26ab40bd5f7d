/*
 * Fills the inherited option list from ConfigEngine's unit-price map plus a "不限" entry under key
 * "-1", and formats each entry's comma-separated bounds as a price label.
 */
package com.zalvelio.simpleRent.Filter;

import android.content.Context;

import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.bean.CodeName;

import java.util.Arrays;
import java.util.HashMap;

public class UnitPriceSelectAdapter extends PriceSelectAdapter {

    public UnitPriceSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public void reloadData() {
        mSelectedIndex = -1;

        HashMap<String, String> dic = ConfigEngine.shareInstance().getUnitPriceInfo();
        dic.put("-1", "不限");
        mList.clear();
        Object[] keys = dic.keySet().toArray();
        // Keys sort as strings, so "-1" precedes digit keys and 不限 lands at index 0, which the
        // other methods rely on; "10" sorts before "2".
        Arrays.sort(keys);
        for (Object key : keys) {
            CodeName codeName = new CodeName();
            codeName.setName(dic.get(key));
            codeName.setCode((String) key);
            mList.add(codeName);
        }
    }

    @Override
    public String getTextAtIndex(int index) {
        String value = mList.get(index).getName();
        // "1000,2000" becomes ￥1000~2000 and "5000" becomes ￥5000以上.
        if (index != 0) {
            String[] strings = value.split(",");
            if (strings.length < 2) {
                value = "￥" + strings[0] + "以上";
            } else {
                value = "￥" + strings[0] + "~" + strings[1];
            }
        }
        return value;
    }

    public String getSelectedPriceText() {
        // Covers -1, nothing selected since reloadData, and 0, the 不限 row.
        if (mSelectedIndex <= 0) {
            return "不限";
        } else {
            return getTextAtIndex(mSelectedIndex);
        }
    }
}
