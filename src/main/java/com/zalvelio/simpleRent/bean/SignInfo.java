/*
 * Decodes sign statistics. Three summary values come from a "totalNum" object, and per-person
 * records come from the "datalist" array. Each record holds its own counts plus an embedded user
 * profile decoded by UserInfo. Counts are kept as strings from optString, so a missing key becomes
 * an empty string rather than 0.
 */
package com.zalvelio.simpleRent.bean;

import com.zalvelio.simpleRent.util.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONArray;
import org.json.JSONObject;

@Getter
@Setter
public class SignInfo  implements Serializable, DecodeInterface {
    public String total;
    public String thirty;
    public String signNum;
    /**
     * decode appends to this list instead of replacing it. Decoding twice into the same instance
     * therefore adds the records again after the earlier ones.
     */
    public ArrayList<SignData> dataList = new ArrayList();

    @Override
    public void decode(JSONObject object) {
        if (object == null) {
            return;
        }
        JSONObject totalNum = object.optJSONObject("totalNum");
        JSONArray dataArray = object.optJSONArray("datalist");
        if (totalNum != null) {
            total = totalNum.optString("total");
            thirty = totalNum.optString("thirty");
            signNum = totalNum.optString("signNum");
        }
        if (dataArray != null) {
            // Entries are added only when the decoded list is non-null, so a failed array decode
            // leaves dataList unchanged.
            List<SignData> arrayList = JSONUtil.decodeJSONArray(dataArray, SignData.class);
            if (arrayList != null) {
                dataList.addAll(arrayList);
            }
        }
    }

    public List<SignData> getDataList() {
        return dataList;
    }

    @Getter
    @Setter
    public static class SignData implements DecodeInterface {
        public String orderTotal;
        public String houseCount;
        public String signTotal;
        public String signBuilding;
        public String createdTxt;
        public String houseAreaTxt;
        public UserInfo userInfo;

        @Override
        public void decode(JSONObject object) {
            if (object == null) {
                return;
            }
            if (object == null) {
                return;
            }
            orderTotal = object.optString("orderTotal");
            houseCount = object.optString("houseCount");
            signTotal = object.optString("signTotal");
            signBuilding = object.optString("signBuilding");
            createdTxt = object.optString("createdTxt");
            houseAreaTxt = object.optString("houseAreaTxt");
            // The profile is decoded only when "userInfo" is a JSON object. Otherwise userInfo
            // keeps its previous value, which is null on a fresh record.
            JSONObject userInfoObject = object.optJSONObject("userInfo");
            if (userInfoObject != null) {
                userInfo = JSONUtil.decodeJSONObject(userInfoObject, UserInfo.class);
            }
        }
    }

    @Getter
    @Setter
    public static class UserInfo implements DecodeInterface {
        public long id;
        public String realName;
        public String mobile;
        public String score2;
        public String score;
        public String avatarURL;
        public String rankText;

        @Override
        public void decode(JSONObject object) {
            if (object == null) {
                return;
            }
            // optLong returns 0 when "id" is missing or not numeric.
            id = object.optLong("id");
            realName = object.optString("realName");
            avatarURL = object.optString("avatarURL");
            score = object.optString("score");
            score2 = object.optString("score2");
            mobile = object.optString("mobile");
            // This key is read in snake_case ("rank_text"), unlike the camelCase keys around it.
            rankText = object.optString("rank_text");
        }
    }
}
