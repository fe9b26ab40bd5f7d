/*
 * Represents a filter option and renders its range name as display text. The name holds one or two
 * numbers separated by a comma. getAreaText, getpNumText and getPriceText all go through
 * getRangeText with a unit and a scale factor. from and to are stored separately, and the text
 * methods do not read them.
 */
package com.zalvelio.simpleRent.bean;

import com.zalvelio.simpleRent.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A filter option: code and name. For range options the name is "from,to" (or only "from" for an
 * open upper end); from and to hold the parsed bounds where the config sets them.
 */
public class CodeName implements Serializable, DecodeInterface {

    public static final long serialVersionUID = 1L;

    public int code;
    public String name;
    public float from;
    public float to;

    public CodeName() {
    }

    public CodeName(JSONObject jsonObject) {
        decode(jsonObject);
    }

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        code = jsonObject.optInt("code");
        name = jsonObject.optString("name");
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * From a config map key, which holds the code as decimal text.
     */
    public void setCode(String code) {
        // Surrounding spaces are trimmed. Text that is not a decimal integer makes parseInt throw
        // NumberFormatException, and a null code throws before that.
        this.code = Integer.parseInt(code.trim());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getFrom() {
        return from;
    }

    public void setFrom(float from) {
        this.from = from;
    }

    public float getTo() {
        return to;
    }

    public void setTo(float to) {
        this.to = to;
    }

    /**
     * 面积文字: "100,200" gives "100-200m²", "0,100" gives "100m²以下", "1000" gives "1000m²以上".
     */
    public String getAreaText() {
        return getRangeText("m²", 1.0f);
    }

    /**
     * 人数文字: "10,20" gives "10-20人", "20" gives "20人以上".
     */
    public String getpNumText() {
        return getRangeText("人", 1.0f);
    }

    /**
     * Price text with the bounds scaled by factor, e.g. "10000,30000" with "万元" and 0.0001 gives
     * "1-3万元".
     */
    public String getFullName(String unit, float factor) {
        return getRangeText(unit, factor);
    }

    /**
     * Price text in the unit of the price filter: unit 1 is a total price shown in 万元, any
     * other unit is shown in 元.
     */
    public String getPriceText(int unit) {
        // Example: unit 1 with name 10000,30000 scales both bounds by 0.0001, so the text is in
        // 万元; any other unit keeps the raw numbers in 元.
        if (unit == 1) {
            return getFullName("万元", 0.0001f);
        }
        return getFullName("元", 1.0f);
    }

    private String getRangeText(String unit, float factor) {
        if (name == null) {
            return "";
        }
        // Only the first two parts are read; anything after a second comma is ignored.
        String[] array = name.split(",");
        float min;
        // max stays 0 when there is no upper part, and the checks below treat that as an open
        // upper end.
        float max = 0;
        try {
            // If either part fails to parse, the name is returned as it is, even when the other
            // part is numeric.
            min = Float.parseFloat(array[0].trim()) * factor;
            if (array.length > 1 && array[1].trim().length() > 0) {
                max = Float.parseFloat(array[1].trim()) * factor;
            }
        } catch (NumberFormatException e) {
            // Not a range, e.g. "不限".
            return name;
        }
        // max is checked first, so 0,0 or 0 gives 0 with 以上. A zero lower bound with a positive
        // upper bound gives the 以下 form, and two positive bounds give the from-to form.
        if (max <= 0) {
            return StringUtil.getDigitText(min) + unit + "以上";
        }
        if (min <= 0) {
            return StringUtil.getDigitText(max) + unit + "以下";
        }
        return StringUtil.getDigitText(min) + "-" + StringUtil.getDigitText(max) + unit;
    }
}
